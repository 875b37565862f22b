package com.lemon.faceu.filter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lemon.faceu.libfilter.R;
import com.lemon.faceu.uimodule.view.ImageTextBtn;
import com.lm.components.thread.event.EventCenter;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.events.DeepLinkEvent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * The camera's filter button: icon and label, a dot while the filter panel has not been opened
 * yet, and in its place the server's operation icon when one is pushed.
 */
public class FilterBtnView extends ImageTextBtn {
    /** The preference the filter panel sets once opened (see FilterController.setTipsRead). */
    public static final String KEY_FILTER_TIPS_READ = "sys_filter_panel_tips_read";

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String tipsKey;
    private final int iconWhite;
    private final int iconBlack;
    private boolean fullScreen = true;
    private boolean dynamicIcon;
    private boolean serverIconShown;
    private boolean needShakeAnim;

    public FilterBtnView(Context context) {
        this(context, null);
    }

    public FilterBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, KEY_FILTER_TIPS_READ, R.drawable.filter_ic_filter_w, R.drawable.filter_ic_filter_b,
                R.string.str_filter_btn);
    }

    protected FilterBtnView(Context context, AttributeSet attrs, String tipsKey, int iconWhite, int iconBlack,
                            int label) {
        super(context, attrs);
        this.tipsKey = tipsKey;
        this.iconWhite = iconWhite;
        this.iconBlack = iconBlack;
        dotPaint.setColor(Color.parseColor("#FF5A7A"));
        setWillNotDraw(false);
        setBtnText(label);
        setFullScreenStyle(true);
    }

    /** INVISIBLE keeps the button's place in the bar. */
    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
        if (needShakeAnim) {
            showShakeGuide();
        }
    }

    public void setBtnTextVisible(boolean visible) {
        mBtnTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The button must already have layout params. */
    public void setImageTextWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        setLayoutParams(lp);
    }

    /** Over a full-screen preview: white icon and label with a shadow; otherwise black. */
    public void setFullScreenStyle(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (!serverIconShown) {
            setBtnImageRes(fullScreen ? iconWhite : iconBlack);
        }
        setBtnTextColor(fullScreen);
        setBtnTextShader(fullScreen);
    }

    /** Whether the dot shows: the panel was never opened. */
    public boolean hasTips() {
        return PreferenceStore.getInstance().getInt(tipsKey, 0) == 0;
    }

    /** Whether the server's operation icon may replace the button's own; off brings that back. */
    public void setDynamicIcon(boolean dynamic) {
        dynamicIcon = dynamic;
        if (!dynamic && serverIconShown) {
            clearServerIcon();
        }
    }

    /** Shows the operation icon at this address (only while dynamic icons are on) once it has loaded. */
    public void setServerIcon(String iconUrl) {
        if (!dynamicIcon || TextUtils.isEmpty(iconUrl)) {
            return;
        }
        Picasso.with(getContext()).load(iconUrl).noPlaceholder().into(mBtnIv, new Callback.EmptyCallback() {
            @Override
            public void onSuccess() {
                serverIconShown = true;
            }
        });
    }

    /**
     * Called on a tap: with the operation icon up, the tap belongs to it (its deep link,
     * "sys_filter_board_icon_deeplink", is opened and the own icon comes back) and true is
     * returned; otherwise false and the tap opens the panel.
     */
    public boolean isIconClicked() {
        if (!serverIconShown) {
            return false;
        }
        String deeplink = PreferenceStore.getInstance().getString("sys_filter_board_icon_deeplink", "none");
        clearServerIcon();
        if (TextUtils.isEmpty(deeplink) || "none".equals(deeplink)) {
            return false;
        }
        EventCenter.getInstance().post(new DeepLinkEvent(Uri.parse(deeplink)));
        return true;
    }

    /** Shakes the button once to point the user at it. */
    public void showShakeGuide() {
        animate().cancel();
        setRotation(0f);
        animate().rotation(15f).setDuration(80).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().rotation(-15f).setDuration(160).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animate().rotation(0f).setDuration(80).start();
                    }
                }).start();
            }
        }).start();
    }

    /** While set, the button shakes each time it is shown again. */
    public void setNeedShowShakeAnim(boolean need) {
        needShakeAnim = need;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hasTips()) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(mBtnIv.getRight() + radius, mBtnIv.getTop() + radius, radius, dotPaint);
        }
    }

    private void clearServerIcon() {
        serverIconShown = false;
        setBtnImageRes(fullScreen ? iconWhite : iconBlack);
    }
}
