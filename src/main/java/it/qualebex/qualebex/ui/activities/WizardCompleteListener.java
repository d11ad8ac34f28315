/*
 * Handles the wizard-completion request only by writing a debug log tagged with the class's simple
 * name: on success the result is appended to "Wizard complete", and on error the error's message
 * is appended. Nothing on screen changes.
 */
package it.qualebex.qualebex.ui.activities;

import android.util.Log;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

/**
 * Logs the response of the wizard completion request
 */
public final class WizardCompleteListener extends CoreResponseListener {

    @Override
    public void onSuccess(Object object) {
        // A non-Boolean result throws ClassCastException here.
        Boolean success = (Boolean) object;
        Log.d(WizardCompleteListener.class.getSimpleName(),
                String.format("%s %s", "Wizard complete", success));
    }

    @Override
    public void onError(VolleyError error) {
        Log.d(WizardCompleteListener.class.getSimpleName(),
                String.format("%s %s", "Wizard complete", error.getMessage()));
    }
}
