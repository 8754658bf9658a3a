// Stand-in for com.android.billingclient.api.SkuDetails. a() is the product id (SKU), c() its
// price text; no store is asked, so the price is not known and is empty.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String a() {
        return sku;
    }

    public String c() {
        return price;
    }
}
