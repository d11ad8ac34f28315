/*
 * Changes only the progress handling: each progress event builds a TaskRunnable with kind 1 and
 * runs it at once on the calling thread, instead of setting the bar here; the reply and completion
 * handling are inherited.
 */
package app.callbacks;

import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import android.content.Context;

import it.qualebex.qualebex.ui.activities.TaskRunnable;

import net.gotev.uploadservice.data.UploadInfo;

/** Observes the e-mail or phone sign-up sent with its picture (see SignUpUploadCallback). */
public final class EmailSignUpUploadCallback extends SignUpUploadCallback {
    public EmailSignUpUploadCallback(SignUpProfileFragment fragment, String[] responseHolder) {
        super(fragment, responseHolder);
    }

    @Override
    public void onProgress(Context context, UploadInfo uploadInfo) {
        new TaskRunnable(this, uploadInfo, 1).run();
    }
}
