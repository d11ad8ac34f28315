/*
 * Base of the controllers: each is tied to a VolleyUi screen and sends its requests through one
 * Volley queue shared by all of them.
 */
package it.qualebex.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import it.qualebex.network.uielements.VolleyUi;

public class CoreController
{
    /**
     * The answer of a controller request, already parsed: the result or an error message.
     */
    public interface ParsedResponse<T>
    {
        void onSuccess(T result);

        void onError(String message);
    }

    /**
     * Static, so every controller of every screen adds to the same queue.
     */
    private static RequestQueue queue;

    private final VolleyUi view;

    public CoreController(VolleyUi view)
    {
        this.view = view;
    }

    public VolleyUi getView()
    {
        return view;
    }

    /**
     * The app's one Volley queue, made on first use from the application context.
     */
    public static synchronized RequestQueue getRequestQueue(Context context)
    {
        if (queue == null) {
            // The application context keeps the shared queue from holding on to any one screen.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }

    public <T> Request<T> addToQueue(Request<T> request)
    {
        // Needs the screen's context to be non-null at the time of the call; returns the request
        // as the queue's add returns it.
        return getRequestQueue(view.getContext()).add(request);
    }
}
