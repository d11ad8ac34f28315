package com.google.firebase.installations;

import java.util.Random;

/**
 * Stand-in for Firebase Installations' Utils (Firebase is not served by Maven Central): the clock
 * and the random delay that spreads the retries of many devices.
 */
public final class Utils {
    private static Utils instance;
    private final Random random = new Random();

    private Utils() {
    }

    public static synchronized Utils getInstance() {
        if (instance == null) instance = new Utils();
        return instance;
    }

    public long currentTimeInMillis() {
        return System.currentTimeMillis();
    }

    /** A random delay of up to one second, in milliseconds. */
    public long getRandomDelayForSyncPrevention() {
        return (long) random.nextInt(1000);
    }
}
