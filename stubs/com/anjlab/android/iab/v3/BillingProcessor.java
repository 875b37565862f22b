// Stand-in for the anjlab in-app billing library: the store answers that nothing is paid.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Talks to the store for in-app products. The stand-in's store is ready at once, knows no
 * purchase, and answers every purchase with "not paid" (error 1, the user cancelled).
 */
public class BillingProcessor {
    /** Response code of a purchase the user did not pay. */
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBillingHandler eventHandler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.eventHandler = handler;
        this.handler.post(() -> {
            if (eventHandler != null) {
                eventHandler.onBillingInitialized();
            }
        });
    }

    public boolean isPurchased(String productId) {
        return false;
    }

    public boolean purchase(Activity activity, String productId) {
        handler.post(() -> {
            if (eventHandler != null) {
                eventHandler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null);
            }
        });
        return true;
    }

    /** Returns whether the result belonged to a purchase flow; the stand-in starts none. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
        eventHandler = null;
    }

    /** Hears the store. */
    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }
}
