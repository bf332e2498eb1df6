package com.evbetor.app.common.jsbridge;

import com.evbetor.app.common.config.ConfigConstants;

public class BridgeConstants {
    public static final String bridgeHost = ConfigConstants.webHost;
    // scheme of the pages' bridge calls: evbetor://MethodCall/<name>?<callback>#<json>, evbetor://Navigator/...
    public static final String bridgeScheme = "evbetor";
}
