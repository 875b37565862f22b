package com.drarerix.maker.effect;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarerix.maker.common.database.PreferenceStore;
import com.lemon.faceu.libeffect.R;
import com.lm.components.imagecache.ImageCache;

/**
 * The camera's sticker button: icon (or the icon the server configured), label, a red dot for new
 * stickers and a bubble with the face tip.
 */
public class EffectBtnView extends RelativeLayout {
    /** Set by the camera when new stickers are reported; the dot shows until the panel is opened. */
    private static final int KEY_NEW_TIP = 20051;

    private final ImageView iconView;
    private final TextView textView;
    private final ImageView newTipView;
    private final TextView bubbleView;

    private boolean dynamicIcon;
    private String serverIcon;
    private String requestedIcon;
    private boolean needShowFaceTip;
    private boolean needShowShakeAnim;

    public EffectBtnView(Context context) {
        this(context, null);
    }

    public EffectBtnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.effecthost_ic_sticker);
        column.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setText(R.string.effecthost_sticker);
        column.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams columnParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        columnParams.addRule(CENTER_IN_PARENT);
        addView(column, columnParams);

        // An image keeps the dot's own small size; a bare view would take all the room it is offered.
        newTipView = new ImageView(context);
        newTipView.setImageResource(R.drawable.effect_red_point);
        newTipView.setVisibility(PreferenceStore.getInstance().getInt(KEY_NEW_TIP, 0) == 1 ? VISIBLE : GONE);
        LayoutParams tipParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.addRule(ALIGN_PARENT_RIGHT);
        tipParams.addRule(ALIGN_PARENT_TOP);
        addView(newTipView, tipParams);

        bubbleView = new TextView(context);
        bubbleView.setText(R.string.effecthost_face_tip);
        bubbleView.setVisibility(GONE);
        LayoutParams bubbleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bubbleParams.addRule(CENTER_HORIZONTAL);
        addView(bubbleView, bubbleParams);
    }

    /** INVISIBLE keeps the button's space, as the other camera buttons do. */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** The view must already have layout params. */
    public void setImageTextWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        setLayoutParams(lp);
    }

    public void setBtnTextVisible(boolean visible) {
        textView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Whether the icon the server configures may replace the default icon. */
    public void setDynamicIcon(boolean dynamicIcon) {
        this.dynamicIcon = dynamicIcon;
    }

    /** Shows the icon at the url (when dynamic icons are on) until clearServerIcon; it counts once loaded. */
    public void setServerIcon(String url) {
        if (!dynamicIcon || TextUtils.isEmpty(url)) {
            return;
        }
        requestedIcon = url;
        ImageCache.loadBitmap(getContext().getApplicationContext(), url, new ImageCache.ImageLoadCallback() {
            @Override
            public void onSuccess(String loadedUrl, Bitmap bitmap) {
                // Called on the main thread; a later icon or a clear wins over this one.
                if (loadedUrl.equals(requestedIcon)) {
                    serverIcon = loadedUrl;
                    iconView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    public boolean hasServerIcon() {
        return serverIcon != null;
    }

    @Nullable
    public String getServerIcon() {
        return serverIcon;
    }

    /** Back to the default icon. */
    public void clearServerIcon() {
        serverIcon = null;
        requestedIcon = null;
        iconView.setImageResource(R.drawable.effecthost_ic_sticker);
    }

    /** Whether the red dot for new stickers shows. */
    public boolean hasTips() {
        return newTipView.getVisibility() == VISIBLE;
    }

    /** New stickers arrived: the dot shows (not while the panel is open) and the icon shakes once. */
    public void updateNewTip(boolean hasNew, boolean panelShowing) {
        newTipView.setVisibility(hasNew && !panelShowing ? VISIBLE : GONE);
        needShowShakeAnim = hasNew;
    }

    /** The sticker panel opened: the new stickers were seen, so the dot goes until new ones are reported. */
    public void clearNewTip() {
        PreferenceStore.getInstance().setInt(KEY_NEW_TIP, 0);
        newTipView.setVisibility(GONE);
    }

    public boolean getNeedShowShakeAnim() {
        return needShowShakeAnim;
    }

    /** Shakes the icon; the shake is played once per new-sticker tip. */
    public void playShakeAnim() {
        needShowShakeAnim = false;
        show();
        ObjectAnimator shake = ObjectAnimator.ofFloat(iconView, "rotation", 0f, -15f, 15f, -10f, 10f, 0f);
        shake.setDuration(600);
        shake.start();
    }

    public void showNormal() {
        iconView.setRotation(0f);
        show();
    }

    public void setNeedShowFaceTip(boolean needShowFaceTip) {
        this.needShowFaceTip = needShowFaceTip;
    }

    public boolean isFaceTipPending() {
        return needShowFaceTip;
    }

    /** Shows the face tip bubble once. */
    public void showFaceTip() {
        needShowFaceTip = false;
        bubbleView.setVisibility(VISIBLE);
    }

    public void hideBubble() {
        bubbleView.setVisibility(GONE);
    }

    /** The camera's controls were hidden: the bubble goes with them. */
    public void onControlsHidden() {
        hideBubble();
    }

    /** White label on the full-screen preview, black otherwise. */
    public void setFullScreenStyle(boolean fullScreen) {
        textView.setTextColor(ContextCompat.getColor(getContext(), fullScreen ? R.color.white : R.color.common_black));
    }
}
