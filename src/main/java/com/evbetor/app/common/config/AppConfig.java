/*
 * Holds static settings for the whole process: storage paths, the device identity, the version
 * name and code, and the channel values used for analytics and request headers. init sets up
 * analytics, reads the package version and preloads the HTTP DNS cache. initIdentity fills in the
 * directory paths and then asks IdentityStore for the device id. That lookup itself goes through
 * getExternalDir, so the paths must be set first. getIdentity treats the empty initial identity as
 * not yet loaded and loads it on demand.
 */
package com.evbetor.app.common.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.meituan.android.walle.WalleChannelReader;
import com.evbetor.thirdparty.httpdns.DnsCache;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

public class AppConfig {

    public static String externalDirPath;
    public static String cacheDirPath;
    public static String identity = "";

    public static int versionCode;
    public static String versionName;
    /**
     * Set by initAnalytics to the flag after '&' in the stored installation value, or to empty
     * when either value does not split in two.
     */
    public static String channel;
    public static String channelFlag;

    public static File getExternalDir() {
        File dir = new File(externalDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheSubDir(String dirName) {
        File dir = new File(cacheDirPath, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void init(Context context) {
        initAnalytics(context);
        loadVersionInfo(context);
        initDns(context);
    }

    public static void initIdentity(Context context) {
        initDirs(context);
        identity = IdentityStore.getDeviceId();
    }

    public static String getIdentity(Context context) {
        if ("".equals(identity)) {
            initIdentity(context);
        }
        return identity;
    }

    private static void initAnalytics(Context context) {
        String originChannel = "Official&1";

        originChannel = WalleChannelReader.getChannel(context, originChannel);
        // The installation file keeps the first channel string ever passed in, so its flag
        // reflects the first launch, while originChannel reflects the package now installed.
        String installationId = IdentityStore.getInstallationId(context, originChannel);

        String newChannel;
        String newChannelFlag;
        String installationFlag;
        String[] originSplit = originChannel.split("&");
        String[] installationSplit = installationId.split("&");

        // Each value needs exactly one '&' with text after it, because split drops trailing empty
        // parts. For example, "Official&1" with a stored "Store&2" gives channel "2", channelFlag
        // "1" and analytics channel "Official".
        if (installationSplit.length == 2 && originSplit.length == 2) {
            newChannel = originSplit[0];
            installationFlag = installationSplit[1];
            newChannelFlag = originSplit[1];
        } else {
            installationFlag = "";
            newChannelFlag = "1";
            newChannel = "Official";
        }

        channel = installationFlag;
        channelFlag = newChannelFlag;

        UMConfigure.init(context, "", newChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setEncryptEnabled(true);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private static void initDns(Context context) {
        DnsCache.CACHE.init(context);
        DnsCache.CACHE.preLoad(ConfigConstants.dnsPreloadHost);
    }

    private static void loadVersionInfo(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the trace is printed and versionName stays null and versionCode
            // 0.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    private static void initDirs(Context context) {
        File cacheDir;

        cacheDir = context.getCacheDir();
        // cacheDirPath is the cache root, not the hai/cache folder created below, so
        // getCacheSubDir resolves its names against the root.
        cacheDirPath = cacheDir.getAbsolutePath();

        cacheDir = new File(cacheDir, "hai/cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // An empty child name resolves to the external storage directory itself.
        File externalDir = new File(Environment.getExternalStorageDirectory(), "");
        if (!externalDir.exists()) {
            externalDir.mkdirs();
        }
        externalDirPath = externalDir.getAbsolutePath();
    }
}
