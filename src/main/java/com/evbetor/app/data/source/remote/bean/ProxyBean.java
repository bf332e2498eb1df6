/*
 * Body for proxyRequest; the constructor stores path in the field action.
 */
package com.evbetor.app.data.source.remote.bean;

public class ProxyBean {

    public String action;
    public String params;

    public ProxyBean(String path, String params) {
        this.action = path;
        this.params = params;
    }

}
