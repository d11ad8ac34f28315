/*
 * Two outcome callbacks: one for a completed purchase and one for an error.
 */
package it.qualebex.qualebex.ui.listener;

/** Told how a store purchase started by a PayBillingCtrl ended. */
public interface ProductsEventListener
{
    void onSubscriptionComplete();

    void onSubscriptionError();
}
