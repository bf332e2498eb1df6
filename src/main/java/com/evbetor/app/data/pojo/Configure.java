/*
 * Holds a single exposed int field, pay, mapped under its own name.
 */
package com.evbetor.app.data.pojo;

import com.google.gson.annotations.Expose;

public class Configure {

    @Expose
    public int pay;

}
