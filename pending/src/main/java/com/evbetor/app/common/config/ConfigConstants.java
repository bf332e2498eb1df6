package com.evbetor.app.common.config;

public class ConfigConstants {

    public static final String primaryEndpoint = "";

    public static final String dnsPreloadHost = "";

    public static final String secondaryEndpoint = "";

    public static final String webHost = "";
}
