package app.auth;

import java.util.regex.Pattern;

/**
 * Input format checks of the account screens.
 */
public class InputValidator {

    /** Mainland mobile number: 1 followed by 10 digits. */
    public static final Pattern PHONE = Pattern.compile("^1[0-9]{10}$");
    public static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** SMS or verify code. */
    public static final Pattern CAPTCHA = Pattern.compile("^[0-9a-zA-Z]{4,8}$");
    /** 4 to 20 of letters, digits, '-' and '_' (the rule of USS-0170). */
    public static final Pattern PASSWORD = Pattern.compile("^[0-9a-zA-Z_-]{4,20}$");

    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text).matches();
    }

    public static boolean isValidAccount(String account) {
        return isValidPhone(account) || matches(EMAIL, account);
    }

    public static boolean isValidPhone(String phone) {
        return matches(PHONE, phone);
    }

    public static boolean isValidCaptcha(String captcha) {
        return matches(CAPTCHA, captcha);
    }

    public static boolean isValidPassword(String password) {
        return matches(PASSWORD, password);
    }

    /** An account name in e-mail form. */
    public static boolean matchesPrimaryFormat(String name) {
        return matches(EMAIL, name);
    }

    /** An account name in phone form. */
    public static boolean matchesSecondaryFormat(String name) {
        return isValidPhone(name);
    }
}
