package com.drarerix.maker.effect;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarerix.maker.effect.panel.ui.BaseEffectPanelView;
import com.drarerix.maker.effect.panel.ui.EffectView;
import com.lemon.faceu.libeffect.R;

/**
 * The place of the sticker panel on the camera and the editors: the panel (panel.ui.EffectView,
 * made on first use, which loads the catalogue once attached), a line with the applied sticker's
 * tips and the edit button of text stickers above it. EffectController drives it.
 */
public class EffectManagerLayout extends FrameLayout {

    private static final long ANIM_DURATION = 200L;

    private final LinearLayout column;
    private final TextView tipsView;
    private final TextView editView;
    private EffectView effectView;
    private int fromScene = 1;

    public EffectManagerLayout(Context context) {
        this(context, null);
    }

    public EffectManagerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectManagerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        tipsView = new TextView(context);
        tipsView.setVisibility(GONE);
        column.addView(tipsView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editView = new TextView(context);
        editView.setText(R.string.effecthost_edit_text);
        editView.setVisibility(GONE);
        column.addView(editView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(column, params);
        setVisibility(GONE);
    }

    /** 1 on the camera; the panel reports and applies by it. */
    public void setFromScene(int fromScene) {
        this.fromScene = fromScene;
        if (effectView != null) {
            effectView.setFromScene(fromScene);
        }
    }

    /** The sticker panel, made and added on the first call. */
    public EffectView getEffectView() {
        if (effectView == null) {
            effectView = new EffectView(getContext());
            effectView.setFromScene(fromScene);
            column.addView(effectView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return effectView;
    }

    public boolean hasEffectView() {
        return effectView != null;
    }

    /** The panel's loading and error view, or null before the panel exists. */
    @Nullable
    public BaseEffectPanelView getLoadStateView() {
        if (effectView == null) {
            return null;
        }
        View view = effectView.findViewById(R.id.effect_load_error_tip_view);
        return view instanceof BaseEffectPanelView ? (BaseEffectPanelView) view : null;
    }

    /** Slides the panel in from the bottom (or shows it at once). */
    public void showPanel(boolean animate) {
        getEffectView();
        setVisibility(VISIBLE);
        column.animate().cancel();
        if (animate) {
            column.setTranslationY(column.getHeight() > 0 ? column.getHeight() : getResources().getDisplayMetrics().heightPixels / 3f);
            column.animate().translationY(0f).setDuration(ANIM_DURATION).start();
        } else {
            column.setTranslationY(0f);
        }
    }

    /** Slides the panel out (or hides it at once). */
    public void hidePanel(boolean animate) {
        column.animate().cancel();
        if (animate) {
            column.animate().translationY(column.getHeight()).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }).start();
        } else {
            setVisibility(GONE);
        }
    }

    /** Height of the panel with its tip lines, 0 before it was laid out. */
    public int getPanelHeight() {
        return column.getHeight();
    }

    /** Keeps the panel above the given space at the bottom. */
    public void setBottomHeight(int bottomHeight) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomHeight);
    }

    /** Shows the tips line, or hides it for empty tips. */
    public void setTips(@Nullable String tips) {
        tipsView.setText(tips);
        tipsView.setVisibility(tips == null || tips.isEmpty() ? GONE : VISIBLE);
    }

    /** The edit button of the applied text sticker. */
    public TextView getEditView() {
        return editView;
    }
}
