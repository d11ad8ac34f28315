/*
 * Reads the town and phone-prefix lists from raw resources as trimmed, non-blank UTF-8 lines. An
 * instance keeps a map from lower-cased town name to province, filled once in the constructor. The
 * static methods reread the files on every call.
 */
package it.qualebex.qualebex.utils;

import android.content.Context;

import it.qualebex.qualebex.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The towns the app knows with their province (res/raw/towns.txt, "Town;PR" lines) and the
 * phone prefixes (res/raw/phone_prefixes.txt).
 */
public class CityHelper
{
    private final Map<String, String> provinces = new LinkedHashMap<>();

    private CityHelper(Context context) throws IOException
    {
        for (String line : readLines(context, R.raw.towns)) {
            String[] parts = line.split(";");
            // Lines without exactly one ';' are skipped. A repeated town keeps the later province
            // but its first place in the map's order.
            if (parts.length == 2) provinces.put(parts[0].trim().toLowerCase(), parts[1].trim());
        }
    }

    public static CityHelper newInstance(Context context)
    {
        try {
            return new CityHelper(context);
        } catch (IOException e) {
            // A read failure turns into an unchecked exception, so callers of newInstance do not
            // handle IOException.
            throw new IllegalStateException("towns list unreadable", e);
        }
    }

    /** The province code of a town (any case), or null when unknown. */
    public String getProvinceForCity(String city)
    {
        // Lookup trims and lower-cases the name the same way the keys were built, so "  ROMA "
        // matches "Roma".
        return city == null ? null : provinces.get(city.trim().toLowerCase());
    }

    public static ArrayList<String> getPrefixList(Context context) throws IOException
    {
        return readLines(context, R.raw.phone_prefixes);
    }

    public static ArrayList<String> getTowns(Context context) throws IOException
    {
        ArrayList<String> towns = new ArrayList<>();
        for (String line : readLines(context, R.raw.towns)) {
            String[] parts = line.split(";");
            // Only the part before the first ';' is kept, whatever follows it.
            if (!parts[0].trim().isEmpty()) towns.add(parts[0].trim());
        }
        return towns;
    }

    private static ArrayList<String> readLines(Context context, int raw) throws IOException
    {
        ArrayList<String> lines = new ArrayList<>();
        try (InputStream in = context.getResources().openRawResource(raw);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Blank lines are dropped and surrounding spaces are trimmed before storing.
                if (!line.trim().isEmpty()) lines.add(line.trim());
            }
        }
        return lines;
    }
}
