package com.evbetor.app.util;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtils {
    public enum ALGORITHM {
        MD5("md5"), SHA_1("sha-1");

        ALGORITHM(String n) {
            this.name = n;
        }

        private String name;
    }

    /**
     * Reads the stream to its end, leaving it open for the caller to close, and returns the digest
     * as lowercase hex; returns null on an unknown algorithm or a read error.
     */
    public static String computeDigest(InputStream inputStream, ALGORITHM digestALGORITHM) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(digestALGORITHM.name);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, bytesRead);
            }
            // Signum 1 keeps the value positive; leading zeros are padded back, so the string always
            // has the digest's full 32 (MD5) or 40 (SHA-1) hex digits.
            return String.format("%0" + 2 * messageDigest.getDigestLength() + "x", new BigInteger(1, messageDigest.digest()));
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
