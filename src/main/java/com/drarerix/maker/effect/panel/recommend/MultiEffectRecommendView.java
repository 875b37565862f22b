package com.drarerix.maker.effect.panel.recommend;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarerix.maker.common.effectstg.EffectInfo;
import com.lemon.faceu.libeffect.R;
import com.lemon.faceu.uimodule.base.UiFragment;

/**
 * The camera's recommendation strip above the sticker panel: the recommended stickers of the
 * applied sticker (an EffectRecommendView) and a "more" button that opens the sticker's group.
 * It shows only while the panel is open, no music sticker is applied and the sticker has
 * recommendations.
 */
public class MultiEffectRecommendView extends FrameLayout {

    private final EffectRecommendView recommendView;
    private final TextView moreView;

    private RecommendClickCallback recommendClickCallback;
    private long sourceEffectId = -413L;
    private boolean musicEffectSticker;

    /** Told when "more" is tapped for the sticker the recommendations belong to. */
    public interface RecommendClickCallback {
        void onRecommendClick(long effectId);
    }

    public MultiEffectRecommendView(Context context) {
        this(context, null);
    }

    public MultiEffectRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiEffectRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recommendView = new EffectRecommendView(context);
        LayoutParams listParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        listParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(recommendView, listParams);
        moreView = new TextView(context);
        moreView.setText(R.string.effecthost_more_effects);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommendClickCallback != null) {
                    recommendClickCallback.onRecommendClick(sourceEffectId);
                }
            }
        });
        LayoutParams moreParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        moreParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(moreView, moreParams);
        setVisibility(GONE);
    }

    public void setRecommendClickCallBack(RecommendClickCallback callback) {
        this.recommendClickCallback = callback;
    }

    public void setFragment(UiFragment fragment) {
        recommendView.setFragment(fragment);
    }

    /** Builds the list for the sticker and shows it above a panel of the given height. */
    public void showForEffect(long effectId, int panelHeight) {
        recommendView.updateRecommendations(effectId, false);
        if (recommendView.isRecommendVisible()) {
            sourceEffectId = effectId;
            recommendView.reportShowSticker(String.valueOf(effectId));
        }
        place(panelHeight);
    }

    /** A sticker was applied: a row of the list keeps the list, any other sticker rebuilds it. */
    public void onEffectApplied(long effectId, boolean needDownload, boolean panelOpen, int panelHeight) {
        if (!panelOpen) {
            setRecommendVisible(false);
            return;
        }
        if (recommendView.isRecommendVisible() && recommendView.containsEffect(effectId)) {
            place(panelHeight);
            return;
        }
        showForEffect(effectId, panelHeight);
    }

    /** The preview ratio changed: the list moves with the panel. */
    public void onRatioChanged(int ratio, boolean panelOpen, long effectId, int panelHeight) {
        if (panelOpen) {
            place(panelHeight);
        } else {
            setRecommendVisible(false);
        }
    }

    /** A music sticker takes the list's place. */
    public void setMusicEffectSticker(boolean musicEffectSticker) {
        this.musicEffectSticker = musicEffectSticker;
        if (musicEffectSticker) {
            setRecommendVisible(false);
        }
    }

    public void setRecommendVisible(boolean visible) {
        setVisibility(visible && recommendView.isRecommendVisible() && !musicEffectSticker ? VISIBLE : GONE);
    }

    /**
     * The sticker to apply for the id: the source sticker when the selected recommendation is
     * chosen again, else null (see EffectRecommendView.resolveEffectInfo).
     */
    @Nullable
    public EffectInfo getEffectInfo(long effectId) {
        return recommendView.resolveEffectInfo(effectId);
    }

    private void place(int panelHeight) {
        LayoutParams moreParams = (LayoutParams) moreView.getLayoutParams();
        moreParams.bottomMargin = panelHeight;
        moreView.setLayoutParams(moreParams);
        LayoutParams listParams = (LayoutParams) recommendView.getLayoutParams();
        listParams.bottomMargin = panelHeight + moreView.getMeasuredHeight();
        listParams.height = recommendView.getItemsHeight();
        recommendView.setLayoutParams(listParams);
        setRecommendVisible(true);
    }
}
