/*
 * Permission and GPS services a hosting activity offers its fragments. ChannelMapFragment casts
 * its context to this type on attach, so its host must implement it.
 */
package it.qualebex.qualebex.ui.listener;

import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.activities.PermissionsActivity;

/**
 * A screen that asks runtime permissions for its fragments and shows the GPS and permission
 * explanations.
 */
public interface PermissionRequestListener
{
    boolean isGpsEnabled();

    void requestPermissionCallback(PermissionsActivity.PermissionRequest permissionRequest);

    /**
     * Each dialog method reports the user's answer through the given DialogEventListener.
     */
    void showGpsDialog(DialogActivity.DialogEventListener listener);

    void showGpsPermissionDialog(DialogActivity.DialogEventListener listener);

    void showStoragePermissionDialog(DialogActivity.DialogEventListener listener);
}
