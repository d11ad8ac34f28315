/*
 * Carries a job code and two untyped arguments, so one Runnable type can drive the feed wizard's
 * loading bar, two upload progress bars and the channel map's address label. The caller picks the
 * thread: kind 0 sleeps and the geocoding branch blocks on Geocoder, both on whatever thread runs
 * this. Failures are absorbed within the job: an interrupt fills the wizard bar, and an
 * IOException from geocoding is logged.
 */
package it.qualebex.qualebex.ui.activities;

import android.location.Address;
import android.util.Log;

import app.callbacks.EmailSignUpUploadCallback;
import app.callbacks.ProfileImageUploadCallback;

import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.ui.map.ChannelMapActivity;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.gotev.uploadservice.data.UploadInfo;

/**
 * Runs one of several small jobs picked by kind. parent and data are cast to the types that
 * kind expects, so a mismatched pair fails with ClassCastException when run.
 */
public final class TaskRunnable implements Runnable {

    /**
     * kind selects the branch: 0, 1 and 2 are named cases, and any other value geocodes.
     */
    public final int kind;

    /**
     * parent owns the views that are updated; data is the per-job value: a counter, an UploadInfo
     * or a LatLng.
     */
    public final Object parent;
    public final Object data;

    public TaskRunnable(Object parent, Object data, int kind) {
        this.kind = kind;
        this.parent = parent;
        this.data = data;

    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                FeedWizardActivity thisWizard = (FeedWizardActivity) parent;
                final AtomicInteger progressStatus = (AtomicInteger) data;

                try {
                    // The counter is shared across runs, so steps grow: starting from 0, runs add
                    // 0, 5, 10 and 15, leaving the bar at 0, 5, 15 and 30.
                    thisWizard.loadingProgressBar.incrementProgressBy(progressStatus.get());
                    progressStatus.set(progressStatus.get() + 5);

                    Thread.sleep(25);

                } catch (InterruptedException e) {

                    // An interrupted sleep jumps the bar straight to 100.
                    thisWizard.loadingProgressBar.setProgress(100);
                }

                break;
            // Kinds 1 and 2 copy the upload percentage from UploadInfo into the owning fragment's
            // upload bar.
            case 1:
                EmailSignUpUploadCallback emailSignUpUploadCallback = (EmailSignUpUploadCallback) parent;
                UploadInfo uploadInfo = (UploadInfo) data;
                emailSignUpUploadCallback.fragment.uploadProgressBar.setProgress(uploadInfo.getProgressPercent());
                break;
            case 2:
                ProfileImageUploadCallback profileImageUploadCallback = (ProfileImageUploadCallback) parent;
                UploadInfo profileUploadInfo = (UploadInfo) data;
                profileImageUploadCallback.fragment.uploadProgressBar.setProgress(profileUploadInfo.getProgressPercent());
                break;

            // Any other kind reverse-geocodes the LatLng in data. Up to 5 results are
            // requested, but only the first is read.
            default:
                ChannelMapActivity channelMapActivity = (ChannelMapActivity) parent;
                LatLng source = (LatLng) data;

                List<Address> locationsFromAddresses;

                try {
                    // At most 5 results are requested; the result may be null or empty, and both
                    // cases are checked below.
                    locationsFromAddresses = channelMapActivity.geocoder.getFromLocation(source.latitude, source.longitude, 5);
                    if (locationsFromAddresses != null && locationsFromAddresses.size() > 0) {
                        Address address = locationsFromAddresses.get(0);
                        if (address != null) {

                            String value = address.getThoroughfare();
                            // The street name is preferred, with the sub-administrative area as
                            // fallback; if both are null, the label keeps its old text.
                            if (value == null) {
                                value = address.getSubAdminArea();
                            }
                            if (value != null) {
                                channelMapActivity.locationText.setText(value);
                            }
                        }
                    }

                } catch (IOException e) {
                    // The failure is only logged, and the label is left unchanged.
                    Log.e("ChannelMapActivity", "Unable to get location from Geocoder", e);

                }
        }
    }
}
