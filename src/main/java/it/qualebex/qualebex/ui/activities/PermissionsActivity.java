/*
 * Runs runtime permission requests and shows the location and storage prompt dialogs. A caller
 * builds a PermissionRequest with its permissions and result callback, then passes it to
 * requestPermissions, directly or through requestPermissionCallback. If everything is already
 * granted, or the platform has no runtime permissions, the callback fires at once. Otherwise the
 * system prompt opens and the request waits in pendingRequests under its code.
 * onRequestPermissionsResult then matches that code, removes the request and reports true only if
 * every requested permission came back granted.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dialog.DialogActivity;
import it.qualebex.qualebex.ui.listener.PermissionRequestListener;

import java.util.HashMap;

public class PermissionsActivity extends DialogActivity implements PermissionRequestListener {

      /**
       * Each new request takes the next code from a static counter that is pre-incremented from
       * 10. The first request gets 11, the next 12, and so on.
       */
      public abstract static class PermissionRequest {

            public final int requestCode;
            public String[] permissions;

            public static int nextRequestCode = 10;

            public PermissionRequest(String[] permissions) {
                  this.permissions = permissions;
                  requestCode = ++nextRequestCode;
            }

            /**
             * Receives true only when every listed permission is granted.
             */
            public abstract void onPermissionsResult(boolean granted);
      }

      /**
       * Requests waiting for the system's answer, keyed by request code. An entry is removed when
       * its answer arrives.
       */
      public final HashMap<Integer, PermissionRequest> pendingRequests = new HashMap<>();

      public void requestPermissions(PermissionRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  // Skips the system prompt when every permission is already held. A single
                  // missing permission is enough to ask for the whole set.
                  boolean permissionsAlreadyGranted = true;
                  for (String permission : request.permissions) {
                        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                              permissionsAlreadyGranted = false;
                              break;
                        }
                  }
                  if (permissionsAlreadyGranted) {
                        request.onPermissionsResult(true);
                  } else {
                        requestPermissions(request.permissions, request.requestCode);
                        // The answer arrives later through onRequestPermissionsResult, which looks
                        // the request up by this code.
                        pendingRequests.put(request.requestCode, request);
                  }
            } else {
                  // Below Android 6.0 permissions are granted at install time, so the request
                  // succeeds immediately.
                  request.onPermissionsResult(true);
            }
      }

      @Override
      public boolean isGpsEnabled() {
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only the GPS provider counts, so network-based location being on still yields false.
            return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
      }

      @Override
      public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // Codes this class did not issue are ignored.
            if (!pendingRequests.containsKey(requestCode)) {
                  return;
            }

            PermissionRequest request = pendingRequests.remove(requestCode);

            if (request != null) {
                  boolean permissionGranted = true;
                  // A permission counts as granted only if it appears in the returned array with
                  // PERMISSION_GRANTED. A permission missing from the result, as when the prompt
                  // is cancelled and the arrays come back empty, counts as denied. Example: asking
                  // for A and B and getting A granted and B denied reports false.
                  for (String permissionToGrant : request.permissions) {
                        boolean isGranted = false;
                        for (int i = 0; i < permissions.length; ++i) {
                              if (permissions[i].equals(permissionToGrant)) {
                                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                          isGranted = true;
                                    }
                                    break;
                              }
                        }
                        if (!isGranted) {
                              permissionGranted = false;
                              break;
                        }
                  }
                  request.onPermissionsResult(permissionGranted);
            }
      }

      @Override
      public void requestPermissionCallback(@NonNull PermissionRequest permissionRequest) {
            // Same as calling requestPermissions directly; it lets listener holders start a
            // request through this activity.
            requestPermissions(permissionRequest);
      }

      @Override
      public void showGpsDialog(DialogActivity.DialogEventListener listener) {
            // On confirm, the system location settings open and the caller's listener is not told.
            // Only a dismissal is forwarded, and only when a listener was given.
            super.showDialog(
                    ContextCompat.getDrawable(getContext(), R.drawable.marker),
                    String.format("%s %s %s", getString(R.string.gps_dialog_title_1), "MetroDaily", getString(R.string.gps_dialog_title_2)),
                    getString(R.string.gps_dialog_desc),
                    getString(R.string.gps_dialog_confirm_btn),
                    getString(R.string.gps_dialog_skip_btn),
                    new DialogActivity.DialogEventListener() {
                          @Override
                          public void onConfirm() {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                          }

                          @Override
                          public void onDismiss() {
                                if (listener != null) {
                                      listener.onDismiss();
                                }
                          }
                    }
            );
      }

      @Override
      public void showGpsPermissionDialog(DialogActivity.DialogEventListener listener) {
            // Uses the same icon and buttons as the GPS dialog but the permission title, and
            // passes the caller's listener straight through for both buttons.
            super.showDialog(
                    ContextCompat.getDrawable(getContext(), R.drawable.marker),
                    String.format("%s %s %s", getString(R.string.permission_dialog_title_1), "MetroDaily", getString(R.string.permission_dialog_title_2)),
                    getString(R.string.gps_dialog_desc),
                    getString(R.string.gps_dialog_confirm_btn),
                    getString(R.string.gps_dialog_skip_btn),
                    listener
            );
      }

      @Override
      public void showStoragePermissionDialog(DialogActivity.DialogEventListener listener) {
            // Camera icon, permission title and an empty description, reusing the GPS button
            // labels.
            super.showDialog(
                    ContextCompat.getDrawable(getContext(), R.drawable.camera_black),
                    String.format("%s %s %s", getString(R.string.permission_dialog_title_1), "MetroDaily", getString(R.string.permission_data_dialog_title_2)),
                    "",
                    getString(R.string.gps_dialog_confirm_btn),
                    getString(R.string.gps_dialog_skip_btn),
                    listener
            );
      }
}
