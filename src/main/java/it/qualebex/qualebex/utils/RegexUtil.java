/*
 * Validates sign-in input with precompiled patterns; every check returns false for null instead of
 * throwing.
 */
package it.qualebex.qualebex.utils;

import java.util.regex.Pattern;

public class RegexUtil
{
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** Digits with optional spaces, 6 to 15 digits in all. */
    private static final Pattern PHONE = Pattern.compile("^[0-9 ]+$");
    /** At least one letter and one digit. */
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*[0-9]).+$");

    public static boolean isValidEmail(String email)
    {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    public static boolean isValidPhoneNumber(String number)
    {
        if (number == null || !PHONE.matcher(number).matches()) {
            return false;
        }
        // Spaces are not counted: "333 123 4567" has 10 digits and passes, "12 34" has 4 and
        // fails.
        int digits = number.replace(" ", "").length();
        return digits >= 6 && digits <= 15;
    }

    public static boolean isValidPassword(String password)
    {
        // There is no length limit beyond the two lookaheads: "a1" passes, "abc" fails.
        return password != null && PASSWORD.matcher(password).matches();
    }
}
