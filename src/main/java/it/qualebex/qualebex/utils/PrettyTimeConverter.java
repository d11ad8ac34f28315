/*
 * Formats how long ago a time was as Italian text. The long version takes seconds or milliseconds
 * and picks the largest unit, with 30-day months and 365-day years. The string version accepts
 * digits, an ISO date-time with offset, or one without offset read in the device zone, and returns
 * "" when none of these parse.
 */
package it.qualebex.qualebex.utils;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;

/******************************************************************************************
 * Turns a creation time into "N minuti fa"-style text.
 ******************************************************************************************/
public final class PrettyTimeConverter {

    private PrettyTimeConverter() {
    }

    /******************************************************************************************
     * time is a Unix time in seconds (values above 10^11 are taken as milliseconds).
     ******************************************************************************************/
    public static String timeFromNow(long time) {
        // Current Unix seconds are near 1.7 billion, far below 10^11, while milliseconds are near
        // 1.7 trillion. For example, 1700000000 is multiplied to 1700000000000.
        long millis = time > 100_000_000_000L ? time : time * 1000L;
        // A time in the future is clamped to zero and so shows as "adesso".
        long seconds = Math.max(0, (System.currentTimeMillis() - millis) / 1000L);
        if (seconds < 60) return "adesso";
        if (seconds < 3600) return unit(seconds / 60, "minuto", "minuti");
        if (seconds < 86400) return unit(seconds / 3600, "ora", "ore");
        // Each step divides by the unit below the next limit. For example, 90 seconds gives "1
        // minuto fa", 7200 gives "2 ore fa", and 31 days gives "1 mese fa".
        if (seconds < 30 * 86400L) return unit(seconds / 86400, "giorno", "giorni");
        if (seconds < 365 * 86400L) return unit(seconds / (30 * 86400L), "mese", "mesi");
        return unit(seconds / (365 * 86400L), "anno", "anni");
    }

    /******************************************************************************************
     * created is Unix seconds or an ISO-8601 date-time ("2024-05-01T10:00:00Z"); "" if unreadable.
     ******************************************************************************************/
    public static String timeFromNow(String created) {
        if (created == null || created.isEmpty()) return "";
        try {
            // Digits are read as a number, and one too large for a long throws, falling through to
            // the "" path.
            if (created.matches("\\d+")) return timeFromNow(Long.parseLong(created));
            // The epoch millis passed on are above 10^11, so the long version keeps them as
            // milliseconds.
            return timeFromNow(OffsetDateTime.parse(created).toInstant().toEpochMilli());
        } catch (RuntimeException e) {
            try {
                // A date-time without an offset fails the first parse and is taken here in the
                // device's zone.
                return timeFromNow(LocalDateTime.parse(created).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            } catch (RuntimeException ignored) {
                return "";
            }
        }
    }

    private static String unit(long n, String one, String many) {
        // Only 1 takes the singular form, so 0 would read as the plural.
        return n + " " + (n == 1 ? one : many) + " fa";
    }
}
