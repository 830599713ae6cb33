/*
 * Stand-in for Play Billing ('com.android.billingclient.api'): a billing service cannot run here. Only
 * the members the app calls.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
