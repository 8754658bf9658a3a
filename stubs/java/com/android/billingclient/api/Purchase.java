// Stand-in for com.android.billingclient.api.Purchase. a() is the purchased product id (SKU).
// The stand-in billing answers unpaid, so it never makes one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String a() {
        return sku;
    }

    /** What queryPurchases answers: a response code and the purchases found. */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
