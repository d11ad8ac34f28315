/*
 * Adds nothing to SignInUserDataListener: it wraps the sign-in listener and reports the user-data
 * reply through that listener's callback.
 */
package it.qualebex.qualebex.dataControllers;

import it.qualebex.network.rest.CoreDefaultErrorResponseListener;

/** User data asked for after a Google sign-in (see SignInUserDataListener). */
public final class GoogleUserDataListener extends SignInUserDataListener
{
    public GoogleUserDataListener(CoreDefaultErrorResponseListener signInListener)
    {
        super(signInListener);
    }
}
