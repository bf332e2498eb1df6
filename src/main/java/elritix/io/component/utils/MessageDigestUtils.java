/*
 * Hashes an input stream to its end with MD5 or SHA-1 and returns the digest as a lowercase hex
 * string, or null when the algorithm is unavailable or reading fails.
 */
package elritix.io.component.utils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MessageDigestUtils {

    public enum ALGORITHM {
        MD5("md5"),
        SHA_1("sha-1");

        private String name;

        ALGORITHM(String name)
        {
            this.name = name;
        }


    }

    public static String digest(InputStream inputStream, ALGORITHM algorithm) {
        String md5Hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm.name);
            int bytesRead;
            byte[] bytes = new byte[1024];
            // Reads in 1024-byte chunks; the stream is left open, so closing it stays with the
            // caller.
            while ((bytesRead = inputStream.read(bytes)) != -1) {
                digest.update(bytes, 0, bytesRead);
            }
            // Padding to twice the digest length keeps leading zero bytes: MD5 gives 16 bytes and
            // the format "%032x", so a digest starting with 0x0a still prints all 32 digits.
            md5Hash = String.format("%0" + 2 * digest.getDigestLength() + "x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return md5Hash;
    }

}
