/*
 * Request body pairing a phone number with its verification code for bindPhone.
 */
package com.evbetor.app.data.source.remote.bean;

public class BindPhone {
    public String phone;
    public String code;

    public BindPhone(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
