/*
 * Lets controllers reach the context of the screen they serve.
 */
package it.qualebex.network.uielements;

import android.content.Context;

/**
 * A screen that controllers send requests for: it gives them its context.
 */
public interface VolleyUi
{
    Context getContext();
}
