package com.iubenda.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the Iubenda consent (CMP) SDK, com.iubenda.iab.IubendaCMP: the members the app
 * calls plus the set-up they need. openPreferences shows a plain consent-preferences dialog.
 */
public final class IubendaCMP {

    private static boolean initialized;

    private IubendaCMP() {
    }

    public static void initialize(Context context) {
        initialized = context != null;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void openPreferences(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Preferenze privacy")
                .setMessage("Gestisci il consenso ai cookie e al trattamento dei dati.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
