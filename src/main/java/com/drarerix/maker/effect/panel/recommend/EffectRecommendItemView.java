/*
 * Builds one row of the recommendation list in code and keeps it showing whichever sticker it was
 * last given. bind loads the icon, sets the collected mark and the download look, and wires tap
 * and long press. updateCollection and updateDownloadStatus later refresh the same views and
 * replace the held sticker. The download look goes through one status listener, which the row also
 * hands out, so statuses reported from elsewhere drive the same progress bar and icon alpha.
 */
package com.drarerix.maker.effect.panel.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drarerix.maker.common.effectstg.EffectInfo;
import com.lemon.faceu.libeffect.R;
import com.lm.components.imagecache.ImageCache;

/**
 * One row of the recommendation list: the sticker's icon, a mark when it is collected and a
 * progress bar while it downloads. A tap selects it, a long press collects it.
 */
public class EffectRecommendItemView extends FrameLayout {

    private final ImageView iconView;
    private final ImageView collectView;
    private final ProgressBar progressBar;

    /**
     * The sticker the row shows now. The load callback and both touch listeners read it when they
     * fire, so they follow the latest update rather than the sticker first bound.
     */
    private EffectInfo effectInfo;

    /** Told of taps (select) and long presses (collect) on the row. */
    public interface ItemListener {
        void onItemSelected(long effectId, int index);

        void onCollect(EffectInfo info);
    }

    /**
     * The row's own stored-state updates call this listener too, so any status given to it sets
     * the same two views.
     */
    private final EffectRecommendView.DownloadStatusListener downloadStatusListener = new EffectRecommendView.DownloadStatusListener() {
        @Override
        public void onStatusChanged(int status, EffectInfo info) {
            // 1 downloading, 2 failed, 3 downloaded.
            progressBar.setVisibility(status == 1 ? VISIBLE : GONE);
            // Any status but 3 dims the icon to half alpha, e.g. the 0 that updateDownloadStatus
            // passes for a sticker not yet downloaded.
            iconView.setAlpha(status == 3 ? 1f : 0.5f);
        }
    };

    public EffectRecommendItemView(Context context) {
        super(context);
        // The icon fills a square of the row height; the progress bar takes half of each side and
        // sits centered over it.
        int size = (int) context.getResources().getDimension(R.dimen.rec_effect_item_height);
        iconView = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(size, size);
        iconParams.gravity = Gravity.CENTER;
        addView(iconView, iconParams);
        collectView = new ImageView(context);
        collectView.setImageResource(R.drawable.effecthost_ic_collected);
        collectView.setVisibility(GONE);
        LayoutParams collectParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        collectParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(collectView, collectParams);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(size / 2, size / 2);
        progressParams.gravity = Gravity.CENTER;
        addView(progressBar, progressParams);
    }

    /** Shows the sticker at the index; taps and long presses go to the listener. */
    public void bind(final EffectInfo info, final int index, final ItemListener listener) {
        this.effectInfo = info;
        if (!TextUtils.isEmpty(info.getIconUrl())) {
            ImageCache.loadBitmap(getContext().getApplicationContext(), info.getIconUrl(), new ImageCache.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // The row may have been given another sticker before the bitmap arrives; a
                    // bitmap for an older icon url is dropped.
                    if (url.equals(effectInfo.getIconUrl())) {
                        iconView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        }
        updateCollection(info);
        updateDownloadStatus(info);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the one from this bind call, while the id comes from the held
                // sticker at tap time.
                listener.onItemSelected(effectInfo.getEffectId(), index);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onCollect(effectInfo);
                return true;
            }
        });
    }

    public long getEffectId() {
        // -1 stands for a row not yet bound.
        return effectInfo == null ? -1L : effectInfo.getEffectId();
    }

    public EffectRecommendView.DownloadStatusListener getDownloadStatusChangedLsn() {
        return downloadStatusListener;
    }

    /** The sticker's collected state changed. */
    public void updateCollection(EffectInfo info) {
        effectInfo = info;
        collectView.setVisibility(info.getCollectionTime() > 0 ? VISIBLE : GONE);
    }

    /** The sticker's stored download state changed. */
    public void updateDownloadStatus(EffectInfo info) {
        effectInfo = info;
        // Only stored status 3 passes through; every other stored value becomes 0, which hides the
        // progress bar and dims the icon.
        downloadStatusListener.onStatusChanged(info.getDownloadStatus() == 3 ? 3 : 0, info);
    }
}
