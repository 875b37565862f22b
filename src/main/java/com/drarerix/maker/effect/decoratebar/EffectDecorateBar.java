package com.drarerix.maker.effect.decoratebar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarerix.maker.common.effectstg.EffectInfo;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lm.components.imagecache.ImageCache;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The link bar of a business sticker (its icon and text) at the bottom of the camera or the
 * editor; a tap opens the sticker's deep link. Its distance from the bottom comes from the host,
 * which is told that level so its tips stand above the bar.
 */
public class EffectDecorateBar {

    private final RelativeLayout root;
    private final Function1<String, Unit> openLink;
    private final Function0<Integer> bottomLevel;
    private final Function0<Boolean> canShow;
    private final Function1<Integer, Unit> onLevelChanged;

    private LinearLayout barView;
    private ImageView iconView;
    private TextView textView;
    private EffectInfo effectInfo;
    private String enterFrom;

    public EffectDecorateBar(RelativeLayout root, Function1<String, Unit> openLink, Function0<Integer> bottomLevel,
                             Function0<Boolean> canShow, Function1<Integer, Unit> onLevelChanged) {
        this.root = root;
        this.openLink = openLink;
        this.bottomLevel = bottomLevel;
        this.canShow = canShow;
        this.onLevelChanged = onLevelChanged;
    }

    /** Shows the bar of the business sticker; enterFrom ("sticker", "save") goes with its reports. */
    public void bind(EffectInfo info, String enterFrom) {
        this.effectInfo = info;
        this.enterFrom = enterFrom;
        if (barView == null) {
            createBar();
        }
        textView.setText(info.getBusinessText());
        iconView.setImageDrawable(null);
        if (!TextUtils.isEmpty(info.getBusinessIcon())) {
            ImageCache.loadBitmap(root.getContext().getApplicationContext(), info.getBusinessIcon(), new ImageCache.ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (effectInfo != null && url.equals(effectInfo.getBusinessIcon())) {
                        iconView.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        }
        textView.setVisibility(View.VISIBLE);
        report("show_business_sticker_link");
        show();
    }

    private void createBar() {
        barView = new LinearLayout(root.getContext());
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(root.getContext());
        int iconSize = (int) (24 * root.getResources().getDisplayMetrics().density);
        barView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        textView = new TextView(root.getContext());
        barView.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        barView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (effectInfo != null && !TextUtils.isEmpty(effectInfo.getBusinessDeeplink())) {
                    report("click_business_sticker_link");
                    openLink.invoke(effectInfo.getBusinessDeeplink());
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        barView.setVisibility(View.GONE);
        root.addView(barView, params);
    }

    /** Shows the bar of the bound sticker, when the host allows it, at the host's level. */
    public void show() {
        if (barView == null || effectInfo == null || !canShow.invoke()) {
            return;
        }
        int level = bottomLevel.invoke();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barView.getLayoutParams();
        params.bottomMargin = level;
        barView.setLayoutParams(params);
        barView.setVisibility(View.VISIBLE);
        int height = barView.getHeight();
        if (height == 0) {
            barView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height = barView.getMeasuredHeight();
        }
        onLevelChanged.invoke(level + height);
    }

    public void hide() {
        if (barView != null) {
            barView.setVisibility(View.GONE);
        }
    }

    /** The sticker is no business sticker any more: the bar goes. */
    public void clear() {
        effectInfo = null;
        hide();
    }

    /** Shows or hides the bar again as the host now allows. */
    public void refreshState() {
        if (canShow.invoke()) {
            show();
        } else {
            hide();
        }
    }

    /** Only the icon stays. */
    public void collapse() {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    public void onPageShow() {
        show();
    }

    public void onPageHide() {
        hide();
    }

    /** Fades the bar in as the sticker panel opens, or null without a shown bar. */
    @Nullable
    public Animator createEnterAnimator() {
        if (barView == null || barView.getVisibility() != View.VISIBLE) {
            return null;
        }
        return ObjectAnimator.ofFloat(barView, View.ALPHA, 0f, 1f);
    }

    /** Fades the bar out as the sticker panel closes, or null without a shown bar. */
    @Nullable
    public Animator createExitAnimator() {
        if (barView == null || barView.getVisibility() != View.VISIBLE) {
            return null;
        }
        return ObjectAnimator.ofFloat(barView, View.ALPHA, barView.getAlpha(), 0f);
    }

    public void resetAnimation() {
        if (barView != null) {
            barView.setAlpha(1f);
        }
    }

    private void report(String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sticker_id", String.valueOf(effectInfo.getEffectId()));
        params.put("sticker", effectInfo.getName());
        params.put("enter_from", enterFrom);
        DataReportManager.getInstance().report(event, params);
    }
}
