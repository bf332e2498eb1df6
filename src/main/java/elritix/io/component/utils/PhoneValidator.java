package elritix.io.component.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {


    /**
     * Accepts 11-digit numbers that start with 1 followed by 3, 5, 6, 7, 8 or 9.
     */
    public static boolean isValidPhone(String phone){
        // matches() needs the whole string to fit, so surrounding spaces or any prefix make it
        // fail.
        Pattern pattern = Pattern.compile("1[356789]\\d{9}");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }
}
