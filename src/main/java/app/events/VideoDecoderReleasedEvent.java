package app.events;

import android.widget.Toast;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.util.ListenerSet;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.fragments.UploadFragment;
import it.qualebex.qualebex.utils.UriResolver;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Event used to tunnel between UriResolver and UploadFragment logic
 */
public final class VideoDecoderReleasedEvent implements ListenerSet.Event, UriResolver.OnResolveEnds {

    /**
     * Holds an EventTime for invoke, or the UploadFragment for onResolve.
     */
    public final Object eventTime;
    /**
     * Holds the decoder name for invoke, or a mutable list of strings that onResolve appends to.
     */
    public final Object decoderName;

    /**
     * Constructor for VideoDecoderReleasedEvent
     *
     * @param eventTime   EventTime
     * @param decoderName List<String>
     */
    @SuppressWarnings("WeakerAccess")
    public VideoDecoderReleasedEvent(Object eventTime, Object decoderName) {

        this.eventTime = eventTime;
        this.decoderName = decoderName;
    }

    /**
     * Sends the event invocation to the given target in order to run the code
     * present in one of the listener methods in the given listener.
     *
     * @param listener The listener to handle the event.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void invoke(Object listener) {

        EventTime eventTime = (EventTime) this.eventTime;
        String decoderName = (String) this.decoderName;

        ((AnalyticsListener) listener).onVideoDecoderReleased(eventTime, decoderName);
    }

    /**
     * At the end of the resolve data handles the logic
     *
     * @param data resolved from all media file
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResolve(List data) {

        UploadFragment uploadFragment = (UploadFragment) eventTime;

        List<String> dataResolved = (List) decoderName;

        Objects.requireNonNull(uploadFragment);

        // An empty result skips straight to hiding the progress indicator.
        if (data.size() != 0) {

            Iterator<String> iterator = data.iterator();

            while (iterator.hasNext()) {

                String resolvedValue = iterator.next();

                // Matching ignores case, and each unsupported entry shows its own toast, so three
                // unsupported files show three toasts.
                if (!resolvedValue.equalsIgnoreCase("FILE_NOT_SUPPORTED")) {

                    dataResolved.add(resolvedValue);
                }
                else {

                    Toast.makeText(uploadFragment.getContext(), R.string.error_generic_file_type, Toast.LENGTH_LONG).show();
                }
            }

            // The list may already hold earlier entries, which are passed along with the new ones.
            if (!dataResolved.isEmpty()){

                uploadFragment.addAttachments(dataResolved);
            }

        }

        // Runs on every path, so the progress indicator never stays visible.
        uploadFragment.progressCallback.showProgress(false);
    }
}
