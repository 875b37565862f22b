package com.drarerix.maker.business.operation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lm.components.imagecache.ImageCache;
import com.drarerix.maker.business.operation.model.OperationItem;
import com.drarerix.maker.common.helper.BitmapFileSaver;

/**
 * The operation banner at the bottom of the picture editor: it shows the banner's image once
 * loaded, and a tap saves the picture (action type 1) or opens the banner's deep link; the close
 * mark dismisses it. After a save it shows the saved picture.
 */
public class OperationBannerView extends RelativeLayout {

    /** What the editor does for the banner. */
    public interface BannerCallback {
        /** The rotation in degrees of the pictures the editor saves. */
        int getOrientation();

        void onBannerShown();

        void onBannerHidden();

        void onBannerSave();

        void onBannerDismissed();
    }

    private final ImageView imageView;
    private BannerCallback callback;
    private OperationItem item;
    private Activity activity;

    public OperationBannerView(Context context) {
        this(context, null);
    }

    public OperationBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick();
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBannerDismissed();
                    callback.onBannerHidden();
                }
            }
        });
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(closeView, closeParams);
    }

    public void setBannerCallback(BannerCallback callback) {
        this.callback = callback;
    }

    /** Loads the banner's image; the banner is shown when it arrives, hidden when it fails. */
    public void bind(Activity activity, OperationItem item) {
        this.activity = activity;
        this.item = item;
        ImageCache.INSTANCE.loadBitmap(getContext(), item.getImageUrl(), new ImageCache.ImageLoadCallback() {
            @Override
            public void onSuccess(@NonNull String url, @NonNull Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onBannerShown();
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onBannerHidden();
                }
            }
        });
    }

    /** Shows the picture saved at path, turned upright by the callback's orientation. */
    public void showSavedPicture(String path) {
        Bitmap bitmap = BitmapFileSaver.loadScaledBitmap(path, Math.max(getWidth(), 1), true);
        if (bitmap == null) {
            return;
        }
        int degree = callback == null ? 0 : callback.getOrientation();
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        imageView.setImageBitmap(bitmap);
    }

    private void onBannerClick() {
        if (item == null) {
            return;
        }
        if (item.actionType == 1) {
            if (callback != null) {
                callback.onBannerSave();
            }
        } else if (activity != null && !TextUtils.isEmpty(item.getDeeplink())) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getDeeplink())));
        }
    }
}
