/*
 * Lazily creates, persists and caches two identifiers. The device id is a random UUID kept in the
 * IDENTITY file under the external directory. The installation id is the channel string passed on
 * the first call, kept in the INSTALLATION file in the app's private files directory. Both getters
 * are synchronized, so concurrent first calls create the file only once. After caching, the
 * channel argument of later calls is ignored. Any I/O failure is rethrown as a RuntimeException.
 */
package com.evbetor.app.common.config;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class IdentityStore {

    private static String deviceId, installationId;

    private static String readFile(File file) throws IOException {
        RandomAccessFile reader = new RandomAccessFile(file, "r");
        // The whole file is read into one buffer sized from its length and decoded with the
        // platform default charset.
        byte[] buffer = new byte[(int) reader.length()];
        reader.readFully(buffer);
        reader.close();
        return new String(buffer);
    }

    private static void writeFile(File file, String content) throws IOException {
        FileOutputStream writer = new FileOutputStream(file);
        writer.write(content.getBytes());
        writer.close();
    }

    public synchronized static String getDeviceId() {
        if (deviceId == null) {
            File installation = new File(AppConfig.getExternalDir(), "IDENTITY");
            try {
                // The file is written only when absent and is then read back, so a value stored on
                // an earlier run wins over a new UUID.
                if (!installation.exists()) {
                    writeFile(installation, UUID.randomUUID().toString());
                }
                deviceId = readFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return deviceId;
    }

    public synchronized static String getInstallationId(Context context, String channel) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()) {
                    writeFile(installation, channel);
                }
                installationId = readFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }
}
