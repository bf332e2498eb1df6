/*
 * Stand-in for walle's WalleChannelReader (com.meituan.android.walle), which no registry serves:
 * this build carries no channel, so the given default is returned.
 */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
