/*
 * Stores the dark theme switch in its own preferences file. It applies the choice app-wide at once
 * through AppCompatDelegate's default night mode.
 */
package it.qualebex.qualebex.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import it.qualebex.qualebex.R;
import it.qualebex.network.uielements.CoreActivity;

/**
 * UI options: the dark theme, kept in the preferences and applied at once.
 */
public class PreferenceActivity extends CoreActivity
{
    public static final String PREFS = "ui_options";
    public static final String DARK_THEME = "dark_theme";

    public static void start(Context context) {
        context.startActivity(new Intent(context, PreferenceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preference);
        setTitle(R.string.ui_options_title);
        final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        SwitchCompat darkTheme = findViewById(R.id.preference_dark_theme);
        // A missing key reads as false, so the switch starts off until the user turns it on.
        darkTheme.setChecked(prefs.getBoolean(DARK_THEME, false));
        // setChecked runs before the listener is attached, so loading the stored value neither
        // writes it back nor changes the night mode.
        darkTheme.setOnCheckedChangeListener((button, checked) -> {
            // apply writes in the background, and the night mode below switches without waiting
            // for the write.
            prefs.edit().putBoolean(DARK_THEME, checked).apply();
            // Changing the default night mode makes AppCompat recreate its running activities,
            // this one included, so the new theme shows at once.
            AppCompatDelegate.setDefaultNightMode(checked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        });
    }
}
