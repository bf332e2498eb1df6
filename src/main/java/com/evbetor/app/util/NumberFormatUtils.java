/*
 * Shortens counts for display, using Chinese magnitude suffixes for thousands and ten-thousands
 * and keeping at most one decimal.
 */
package com.evbetor.app.util;

import java.text.DecimalFormat;

public class NumberFormatUtils {
    public static String formatCount(int count) {
        int gear = 0;
        float realCount = count;
        // 12345 becomes 1.2345 and prints as 1.2万, while 1500 prints as 1.5千. Below 1000,
        // negatives included, the number is printed as is.
        if (count >= 10000) {
            gear = 10000;
            realCount = count / 10000f;
        } else if (count >= 1000) {
            gear = 1000;
            realCount = count / 1000f;
        }

        String pattern = "####.#";
        DecimalFormat df = new DecimalFormat(pattern);
        // The pattern already drops a zero fraction, and the regex strips any trailing ".0" that
        // is left.
        String countStr = df.format(realCount).replaceFirst("\\.[0]+$","");
        switch (gear) {
            case 10000:
                countStr += "万";
                break;
            case 1000:
                countStr += "千";
                break;
        }
        return countStr;
    }

    /**
     * formatNumber and format both just return formatCount.
     */
    public static String formatNumber(int count) {
        return formatCount(count);
    }

    public static String format(int count) {
        return formatCount(count);
    }
}
