package com.drarerix.maker.business.tips;

import android.graphics.Color;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lemon.faceu.uimodule.view.DialogTipsTextView;
import com.lm.components.utils.DensityUtils;
import com.drarerix.maker.common.database.PreferenceStore;

/**
 * First-use tips of the camera's bottom buttons, each a bubble above its button: 1 the effect
 * button, 2 the filter button, 3 the beauty button. A tip is shown once per install: cancelling it
 * (the user opened its panel, or took a shot) removes the bubble and remembers it as seen.
 */
public class TipsController {
    /** Cancels every tip on screen. */
    public static final int ALL = 0;
    public static final int EFFECT = 1;
    public static final int FILTER = 2;
    public static final int BEAUTY = 3;

    private final View rootView;
    private final SparseArray<View> shownTips = new SparseArray<>();

    public TipsController(View rootView) {
        this.rootView = rootView;
    }

    /** Whether the tip was seen already (shown and cancelled) on this install. */
    boolean isSeen(int tipId) {
        return PreferenceStore.getInstance().getInt(prefKey(tipId), 0) == 1;
    }

    /**
     * Shows text in a bubble above the view anchorId of the root, and above the view clearOfId too
     * where that lies between them (the camera's mode row, whose words stay readable); nothing
     * when the anchor is missing.
     */
    void show(int tipId, int anchorId, int clearOfId, String text) {
        final View anchor = rootView.findViewById(anchorId);
        final View clearOf = rootView.findViewById(clearOfId);
        if (!(rootView instanceof ViewGroup) || anchor == null || shownTips.get(tipId) != null) {
            return;
        }
        final DialogTipsTextView tips = new DialogTipsTextView(rootView.getContext());
        tips.setText(text);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        tips.setTextColor(Color.WHITE);
        int padding = DensityUtils.dpToPx(8f);
        tips.setPadding(padding, padding, padding, padding);
        tips.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        final ViewGroup.MarginLayoutParams params = rootView instanceof RelativeLayout
                ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tips.setVisibility(View.INVISIBLE);
        ((ViewGroup) rootView).addView(tips, params);
        shownTips.put(tipId, tips);
        // The camera places its bottom buttons and mode row again after the tip is added and on a
        // ratio or mode change, so the tip takes its place before each draw.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (tips.getParent() == null) {
                            rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                        // A panel opening over the bottom buttons hides them; the tip shows only while its button does.
                        tips.setVisibility(anchor.isShown() ? View.VISIBLE : View.INVISIBLE);
                        int[] rootLoc = new int[2];
                        int[] anchorLoc = new int[2];
                        rootView.getLocationInWindow(rootLoc);
                        anchor.getLocationInWindow(anchorLoc);
                        int left = Math.max(0, anchorLoc[0] - rootLoc[0] + anchor.getWidth() / 2 - tips.getMeasuredWidth() / 2);
                        int bottom = anchorLoc[1] - rootLoc[1] - DensityUtils.dpToPx(4f);
                        if (clearOf != null && clearOf.isShown()) {
                            int[] clearLoc = new int[2];
                            clearOf.getLocationInWindow(clearLoc);
                            int clearLeft = clearLoc[0] - rootLoc[0];
                            int clearTop = clearLoc[1] - rootLoc[1];
                            if (clearTop < bottom && clearTop + clearOf.getHeight() > bottom - tips.getMeasuredHeight()
                                    && clearLeft < left + tips.getMeasuredWidth() && clearLeft + clearOf.getWidth() > left) {
                                bottom = clearTop;
                            }
                        }
                        int top = Math.max(0, bottom - tips.getMeasuredHeight());
                        if (params.leftMargin == left && params.topMargin == top) {
                            return true;
                        }
                        params.setMargins(left, top, 0, 0);
                        tips.setLayoutParams(params);
                        // Drawn at its new place in the next pass.
                        return false;
                    }
                });
                rootView.invalidate();
            }
        });
    }

    /**
     * Removes the tip (ALL: every tip on screen) and marks it seen; a single tip counts as seen
     * even when it is not on screen, as its panel was opened.
     */
    public void cancel(int tipId) {
        if (tipId != ALL) {
            PreferenceStore.getInstance().setInt(prefKey(tipId), 1);
        }
        for (int i = shownTips.size() - 1; i >= 0; i--) {
            int id = shownTips.keyAt(i);
            if (tipId == ALL || id == tipId) {
                View tips = shownTips.valueAt(i);
                ((ViewGroup) rootView).removeView(tips);
                shownTips.removeAt(i);
                PreferenceStore.getInstance().setInt(prefKey(id), 1);
            }
        }
    }

    private static String prefKey(int tipId) {
        return "sys_camera_tips_seen_" + tipId;
    }
}
