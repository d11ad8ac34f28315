/* Stand-in for Google Play Billing (com.android.billingclient): not served by Maven Central. Written from the app's calls only. */
package com.android.billingclient.api;

/** The buyer's ids the app passed into the purchase flow. */
public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
