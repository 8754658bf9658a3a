// Test code only: the answers a store gives once the user has paid. The billing stand-in always
// answers unpaid; the splash tests hand these to the app's purchase listener themselves.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class SplashPaidStore {

    private SplashPaidStore() {
    }

    public static BillingResult ok() {
        return new BillingResult(BillingClient.BillingResponseCode.OK);
    }

    public static List<Purchase> bought(String sku) {
        return Collections.singletonList(new Purchase(sku));
    }
}
