package com.drarerix.maker.core.camera.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.lemon.faceu.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The row of camera types under the shutter: GIF, photo and long video. A tap or a scroll picks
 * one and tells the camera.
 */
public class CameraTypeView extends LinearLayout {
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_GIF = 1;
    public static final int TYPE_LONG_VIDEO = 3;
    /** Report names of the types. */
    public static final Map<Integer, String> TYPE_NAMES = new HashMap<>();
    /** The types by position in the row. */
    private static final int[] TYPES = {TYPE_GIF, TYPE_PHOTO, TYPE_LONG_VIDEO};
    /** The labels the user sees, by position in the row. */
    private static final int[] LABELS = {R.string.camera_type_gif, R.string.camera_type_photo,
            R.string.camera_type_long_video};
    /** Preference set once the follow-shot guide on the long-video type was seen. */
    private static final String KEY_GUIDE_SHOWN = "camera_type_follow_shot_guide_shown";

    static {
        TYPE_NAMES.put(TYPE_PHOTO, "normal");
        TYPE_NAMES.put(TYPE_GIF, "gif");
        TYPE_NAMES.put(TYPE_LONG_VIDEO, "long_video");
    }

    private OnCameraTypeChangeListener listener;
    private int position = 1;
    private int prePosition = 1;
    private boolean switchable = true;
    private boolean touchable = true;
    private boolean guideVisible;

    public CameraTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < TYPES.length; i++) {
            final int type = TYPES[i];
            TextView label = new TextView(context);
            label.setText(LABELS[i]);
            label.setPadding(20, 0, 20, 0);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (touchable) {
                        selectType(type);
                    }
                }
            });
            addView(label);
        }
        guideVisible = !PreferenceStore.getInstance().getBoolean(KEY_GUIDE_SHOWN, false);
        updateSelection();
    }

    public void setChooseCameraTypeLsn(OnCameraTypeChangeListener listener) {
        this.listener = listener;
    }

    public int getCameraType() {
        return TYPES[position];
    }

    public int getPreCameraType() {
        return TYPES[prePosition];
    }

    public int getCurrentPosition() {
        return position;
    }

    /**
     * Picks a type and tells the listener; ignored while switching is locked. While the page is
     * still being built (the row is in no window yet) the listener is told once the row is shown.
     */
    public void selectType(final int type) {
        if (!switchable) {
            return;
        }
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                prePosition = position;
                position = i;
                updateSelection();
                if (listener != null) {
                    Runnable tell = new Runnable() {
                        @Override
                        public void run() {
                            listener.onCameraTypeChanged(type);
                        }
                    };
                    if (isAttachedToWindow()) {
                        tell.run();
                    } else {
                        post(tell);
                    }
                }
            }
        }
    }

    /** Scrolls to a type, as a swipe does. */
    public void scrollToType(int type) {
        selectType(type);
    }

    /** Restores the position saved with the fragment; an unknown position keeps the photo type. */
    public void setDefaultSelection(int position) {
        if (position >= 0 && position < TYPES.length) {
            this.position = position;
            this.prePosition = position;
            updateSelection();
        }
    }

    public void setSwitchAble(boolean switchable) {
        this.switchable = switchable;
    }

    public void setTouchAble(boolean touchable) {
        this.touchable = touchable;
    }

    /** Recolours the row; the colour follows the ratio the camera applied (CommonConfig). */
    public void setFullScreenStyle(boolean fullScreen) {
        updateTextColor();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateTextColor();
    }

    /**
     * Dark on the white bottom bar, light over the picture or the dark strip under it (a short
     * screen at 3:4 has no white bottom bar).
     */
    private void updateTextColor() {
        int barTop = ((View) getParent()).getHeight() - CommonConfig.getBottomMaskHeight();
        boolean onWhiteBar = !CommonConfig.isFullScreenRatio() && CommonConfig.getBottomMaskHeight() > 0
                && getTop() + getPaddingTop() >= barTop;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setShadowLayer(onWhiteBar ? 0f : 2f, 0f, 0f, 0x66000000);
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(onWhiteBar
                    ? R.color.uimodule_btn_text_dark : R.color.uimodule_btn_text_light));
        }
    }

    public void setCompactMode(boolean compact) {
        setScaleX(compact ? 0.85f : 1f);
        setScaleY(compact ? 0.85f : 1f);
    }

    public void setTextMarginTop(int marginTop) {
        setPadding(getPaddingLeft(), marginTop, getPaddingRight(), getPaddingBottom());
    }

    public boolean hasFollowShotGuide() {
        return guideVisible;
    }

    public void hideFollowShotGuide() {
        guideVisible = false;
    }

    public void markGuideShown() {
        PreferenceStore.getInstance().setBoolean(KEY_GUIDE_SHOWN, true);
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // The chosen mode's word is bold, so it reads as chosen on either background.
            ((TextView) getChildAt(i)).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** Told when the camera type changes. */
    public interface OnCameraTypeChangeListener {
        void onCameraTypeChanged(int type);
    }
}
