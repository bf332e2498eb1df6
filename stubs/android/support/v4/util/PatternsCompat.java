// Stand-in for android.support.v4.util.PatternsCompat (support-compat): the framework's
// android.util.Patterns under the support name.
package android.support.v4.util;

import android.util.Patterns;

import java.util.regex.Pattern;

public final class PatternsCompat {
    public static final Pattern IP_ADDRESS = Patterns.IP_ADDRESS;
    public static final Pattern DOMAIN_NAME = Patterns.DOMAIN_NAME;
    public static final Pattern WEB_URL = Patterns.WEB_URL;
    public static final Pattern EMAIL_ADDRESS = Patterns.EMAIL_ADDRESS;

    private PatternsCompat() {
    }
}
