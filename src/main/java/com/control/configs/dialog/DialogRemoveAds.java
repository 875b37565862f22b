/*
 * Shows the remove-ads purchase dialog and keeps one BillingProcessor in a static field shared by
 * every instance. Each onCreate releases the previous processor before building a new one. Both a
 * fresh purchase and a restored earlier purchase set the stored remove-ads flag. The host reaches
 * the processor through getBillingProcess until onDestroyRemoveAds releases it.
 */
package com.control.configs.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.control.configs.ToolsAll;
import com.control.configs.preferences.PreferenUtils;

/**
 * Offers the remove-ads purchase. The billing processor lives until the host activity's
 * onDestroy calls onDestroyRemoveAds; the host forwards its activity results to it.
 */
public class DialogRemoveAds extends Dialog {
    private static final String PRODUCT_ID = "remove_ads";
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";

    /**
     * The field is static so the host activity can reach the processor without holding the dialog,
     * and only one processor exists at a time.
     */
    private static BillingProcessor billingProcessor;

    private final Activity activity;

    public DialogRemoveAds(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /** The processor of the last dialog opened; null before any or after onDestroyRemoveAds. */
    public static BillingProcessor getBillingProcess() {
        return billingProcessor;
    }

    /**
     * The field is cleared after release, so a second call, or a call before any dialog was
     * opened, does nothing.
     */
    public static void onDestroyRemoveAds() {
        if (billingProcessor != null) {
            billingProcessor.release();
            billingProcessor = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ToolsAll.getIdLayout(activity, "dialog_remove_ads"));

        // Releases a processor left by an earlier dialog before replacing it, so opening the
        // dialog twice keeps only one processor live.
        onDestroyRemoveAds();
        billingProcessor = new BillingProcessor(activity, LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                PreferenUtils.setPurchaseRemoveAds(activity, true);
                Toast.makeText(activity, "Ads removed", Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onPurchaseHistoryRestored() {
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Toast.makeText(activity, "Purchase not completed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBillingInitialized() {
                // A purchase made earlier (another install) is restored here.
                if (billingProcessor != null && billingProcessor.isPurchased(PRODUCT_ID)) {
                    PreferenUtils.setPurchaseRemoveAds(activity, true);
                }
            }
        });

        findViewById(ToolsAll.findViewId(activity, "btn_buy_remove_ads")).setOnClickListener(v -> {
            if (billingProcessor != null) {
                billingProcessor.purchase(activity, PRODUCT_ID);
            }
        });
        findViewById(ToolsAll.findViewId(activity, "btn_cancel_remove_ads")).setOnClickListener(v -> dismiss());
    }
}
