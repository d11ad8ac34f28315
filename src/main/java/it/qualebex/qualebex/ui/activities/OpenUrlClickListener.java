/*
 * Click handler for a dialog button on SplashActivity. It dismisses the dialog, then opens the
 * given URL with an ACTION_VIEW intent. If no app on the device can handle the intent, it shows a
 * short server-error toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import it.qualebex.qualebex.R;

import java.util.Objects;

public final class OpenUrlClickListener implements View.OnClickListener {

    public final SplashActivity activity;
    public final AlertDialog dialog;
    public final String url;

    public OpenUrlClickListener(SplashActivity activity, AlertDialog dialog, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        SplashActivity activity = this.activity;
        Dialog dialog = this.dialog;
        String url = this.url;
        String onBoardingKey = SplashActivity.SHOWED_ON_BOARDING;
        Objects.requireNonNull(activity);
        // The dialog is dismissed before the launch, so it is gone even when no app is found.
        dialog.dismiss();
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
        }
    }
}
