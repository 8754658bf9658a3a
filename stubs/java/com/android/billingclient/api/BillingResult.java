// Stand-in for com.android.billingclient.api.BillingResult: a response code
// (see BillingClient.BillingResponseCode).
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
