/*
 * String helpers for display and decoding. They mask phone numbers, count leading digits, unpack
 * base64 gzip text, render byte counts in a single binary unit and normalise paragraph breaks.
 */
package com.evbetor.app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import elritix.io.component.utils.StreamUtils;

public class StringUtils {

    private static final String STRING_GB = "GB";
    private static final String STRING_MB = "MB";
    private static final String STRING_KB = "KB";

    /**
     * Matches a run of line breaks, or the start of the text, together with any following
     * full-width or ASCII spaces used as a paragraph indent.
     */
    private static final String STRING_REGEX_PARAGRAPH = "([\\r|\\n]+|^)[\\u3000|\\u0020]*";

    private static final int BASE_GB = 1024 * 1024 * 1024;
    private static final int BASE_MB = 1024 * 1024;
    private static final int BASE_KB = 1024;

    public static String maskPhoneNumber(String phoneNumber) {
        String mobileRegex = "(\\d{3})\\d{4}(\\d{4})";
        // Each 11-digit run keeps its first three and last four digits, so 13812345678 becomes
        // 138****5678. phoneNumber must not be null.
        return phoneNumber.replaceAll(mobileRegex, "$1****$2");
    }

    public static int leadingDigitsLength(CharSequence value) {
        for (int i = 0; i < value.length(); i++) {
            // "123abc" gives 3, and an empty string or a non-digit first character gives 0.
            if (!Character.isDigit(value.charAt(i))) return i;
        }
        return value.length();
    }

    public static String gunzipBase64(String base64String) throws IOException {
        // Null or empty input returns an empty string instead of failing.
        if (base64String == null || base64String.length() == 0) { return ""; }
        String decoded;
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        CharSequence text = StreamUtils.readText(new GZIPInputStream(new ByteArrayInputStream(bytes)));
        // A null read result is reported as an IOException.
        if (text == null) {
            throw new IOException("gzip data could not be read");
        }
        decoded = text.toString();
        return decoded;
    }

    public static String formatFileSize(long size) {
        // Only the largest non-zero unit is shown, truncated. 1536 gives 1KB, 1.5 GB gives 1GB,
        // and anything under 1024 bytes gives 0KB.
        int gb = (int) (size / BASE_GB);
        int mb = (int) ((size % BASE_GB) / BASE_MB);
        int kb = (int) ((size % BASE_MB) / BASE_KB);
        if (gb != 0) {
            return gb + STRING_GB;
        }else {
            if (mb != 0) {
                return mb + STRING_MB;
            }
            else if (kb != 0) {
                return kb + STRING_KB;
            }else {
                return "0" + STRING_KB;
            }
        }
    }

    public static String formatParagraphs(CharSequence s) {
        return s.toString().replaceAll(STRING_REGEX_PARAGRAPH, "\n");
    }

    public static String fileSizeString(long size) {
        return formatFileSize(size);
    }
}
