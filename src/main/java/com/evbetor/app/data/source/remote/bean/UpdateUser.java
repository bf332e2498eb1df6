/*
 * Plain holder of an avatar and a name, with no constructor.
 */
package com.evbetor.app.data.source.remote.bean;

public class UpdateUser {

    public String avatar;
    public String name;
}
