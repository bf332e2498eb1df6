package com.evbetor.app.common.jsbridge;

import com.evbetor.app.common.config.ConfigConstants;

public class BridgeConstants {
    public static final String bridgeHost = ConfigConstants.webHost;
}
