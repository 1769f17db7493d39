package com.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Play billing helper IabHelper (no Play billing here). It answers unpaid: setup
 * succeeds, nothing is owned, and a purchase flow ends not completed ("User canceled"). Only a
 * test's own call, completeNextPurchaseForTest, makes the next purchase flow succeed; that
 * purchase is then owned until it is consumed.
 */
public class IabHelper {
    private static final Inventory owned = new Inventory();
    private static String nextOrderId;
    private static String nextSignature;

    private boolean setupDone;

    /**
     * The key is ignored; the Play billing helper checks purchase signatures with it.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Makes the next purchase flow succeed with this order id and signature. */
    public static synchronized void completeNextPurchaseForTest(String orderId, String signature) {
        nextOrderId = orderId;
        nextSignature = signature;
    }

    /** The stand-in has nothing to log. */
    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setupDone = true;
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            inventory.purchases.putAll(owned.purchases);
        }
        // Answers at once on the caller's thread; the Play billing helper queries in the
        // background.
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        Purchase purchase = null;
        synchronized (IabHelper.class) {
            if (setupDone && nextOrderId != null) {
                purchase = new Purchase(sku, nextOrderId, "", nextSignature);
                owned.purchases.put(sku, purchase);
                nextOrderId = null;
                nextSignature = null;
            }
        }
        // Without setup this reports a cancel, where the Play billing helper throws
        // IllegalStateException.
        if (purchase == null)
            listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
        else
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean consumed;
        synchronized (IabHelper.class) {
            consumed = owned.purchases.remove(purchase.getSku()) != null;
        }
        listener.onConsumeFinished(purchase, consumed
                ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
                : new IabResult(8, "Item not owned: " + purchase.getSku()));
    }

    /** No purchase activity is started here, so no activity result is the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
