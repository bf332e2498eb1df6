/*
 * Body for updateNick; its single field's name is the JSON key user_nick.
 */
package com.evbetor.app.data.source.remote.bean;

public class UpdateNick {

    public String user_nick;

    public UpdateNick(String user_nick) {
        this.user_nick = user_nick;
    }
}
