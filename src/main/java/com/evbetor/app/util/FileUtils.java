package com.evbetor.app.util;

import java.io.File;

public class FileUtils {

    /**
     * Bytes of a file, or of everything under a directory; 0 for a missing file.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        // A directory is the sum of its whole tree. Where listFiles gives null, as for an
        // unreadable directory, it adds 0.
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
