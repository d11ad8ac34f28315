package it.qualebex.qualebex.core.controllers.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings on this device: which walkthroughs were shown.
 */
public class PreferencesCtrl
{
    public static final String WALKTHROUGH_BOTTOM = "walkthrough_bottom";
    public static final String WALKTHROUGH_TOP = "walkthrough_top";

    private final SharedPreferences prefs;

    public PreferencesCtrl(Context context)
    {
        prefs = context.getApplicationContext().getSharedPreferences("qualebex_preferences", Context.MODE_PRIVATE);
    }

    public boolean isWalkthroughShown(String key)
    {
        return prefs.getBoolean(key, false);
    }

    public void setWalkthroughShown(String key)
    {
        prefs.edit().putBoolean(key, true).apply();
    }
}
