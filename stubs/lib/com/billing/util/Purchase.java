package com.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play billing helper's Purchase: one completed purchase of a product.
 */
public class Purchase {
    private final String sku;
    private final String orderId;
    private final String developerPayload;
    private final String signature;

    Purchase(String sku, String orderId, String developerPayload, String signature) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Builds JSON holding only orderId, productId and developerPayload, where the billing helper
     * returns the purchase JSON it was created from.
     */
    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", sku)
                    .put("developerPayload", developerPayload).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
