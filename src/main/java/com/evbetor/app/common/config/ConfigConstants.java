package com.evbetor.app.common.config;

public class ConfigConstants {

    public static final String primaryEndpoint = "";

    /** The host the HTTP DNS preloads: the API server's, from the setting app.api.url. */
    public static final String dnsPreloadHost = android.net.Uri.parse(baseUrl()).getHost();

    public static final String secondaryEndpoint = "";

    /** The host of the app's own web pages: the API server's, from the setting app.api.url. */
    public static final String webHost = android.net.Uri.parse(baseUrl()).getHost();

    /**
     * Base URL of the app's API server (ending with '/'), taken from the setting app.api.url (a
     * Java system property); blank when the setting is absent.
     */
    public static String baseUrl() {
        return System.getProperty("app.api.url", "");
    }

    /**
     * Address of the HTTP DNS server, taken from the setting app.dns.server; while it is blank no
     * HTTP DNS lookup is made.
     */
    public static String dnsServer() {
        return System.getProperty("app.dns.server", "");
    }

    /**
     * The API base URL as read when this class is loaded.
     */
    public static final String BASE_URL = baseUrl();
}
