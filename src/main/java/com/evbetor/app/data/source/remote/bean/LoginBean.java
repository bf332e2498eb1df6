/*
 * Reply of the login and sign-up calls: an authorization together with the user.
 */
package com.evbetor.app.data.source.remote.bean;

import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.User;

public class LoginBean {

    public Authorization authorization;
    public User user;
}
