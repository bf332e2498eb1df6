/*
 * Stand-in for the umeng common SDK's UMConfigure, which no registry serves: it takes the
 * settings and starts nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "init, channel " + channel);
    }

    public static void setEncryptEnabled(boolean enabled) {
    }
}
