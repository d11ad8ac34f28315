/*
 * Derives the initials shown in place of a user's picture from their name.
 */
package it.qualebex.qualebex.ui.profile;

/**
 * Helpers for showing users.
 */
public final class UserUtils
{
    private UserUtils()
    {
    }

    /** The initials shown instead of a missing picture: first letters of the first two words. */
    public static String getAuthorPlaceholder(String name)
    {
        if (name == null) return "";
        StringBuilder initials = new StringBuilder();
        // Trimming first stops a leading space from making an empty first word. For example, "
        // red fox jr" gives "RF". A one-word name gives one letter, and null or an empty name
        // gives "".
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty() && initials.length() < 2) initials.appendCodePoint(word.codePointAt(0));
        }
        return initials.toString().toUpperCase();
    }
}
