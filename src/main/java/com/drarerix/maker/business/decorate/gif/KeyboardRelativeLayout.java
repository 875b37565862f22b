/*
 * Reports soft-keyboard show and hide by comparing the window's visible frame with the screen
 * height on each global layout pass. startListening switches the window to adjust-resize, so that
 * the visible frame shrinks when the keyboard opens, and registers the listener. stopListening
 * restores the saved input mode and unregisters the same listener instance, so the two are meant
 * to be called as a pair.
 */
package com.drarerix.maker.business.decorate.gif;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.drarerix.maker.common.display.ScreenMetrics;

public class KeyboardRelativeLayout extends RelativeLayout {
    private boolean keyboardShown = false;
    private int keyboardHeight = 0;
    private KeyboardListener keyboardListener;
    /**
     * Holds -1 until startListening saves the window's current mode.
     */
    private int savedSoftInputMode = -1;
    // the same instance is needed to unregister the listener again
    private final GlobalLayoutListener globalLayoutListener = new GlobalLayoutListener();

    public KeyboardRelativeLayout(Context context) {
        this(context, null);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startListening(Activity activity) {
        savedSoftInputMode = activity.getWindow().getAttributes().softInputMode;
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void stopListening(Activity activity) {
        activity.getWindow().setSoftInputMode(savedSoftInputMode);
        getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    public KeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public static interface KeyboardListener {
        void onKeyboardChanged(boolean isVisible, int keyboardHeight);
    }

    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindowVisibleDisplayFrame(r);

            int screenHeight = ScreenMetrics.getScreenHeight();
            int heightDiff = screenHeight - r.bottom;
            boolean wasOpened = false;
            // A gap larger than a quarter of the screen counts as an open keyboard. For example,
            // with screen 1920 and frame bottom 1100, the diff is 820 > 480, so it is shown with
            // height 820. A bottom of 1800 gives 120 and is treated as hidden.
            if (Math.abs(heightDiff) > screenHeight / 4) {
                wasOpened = true;
                // Updated only while the keyboard is open, so getKeyboardHeight keeps the last
                // open height after it hides.
                keyboardHeight = heightDiff;
            }

            keyboardShown = wasOpened;
            if (keyboardListener != null) {
                // The raw difference is passed even when the keyboard is hidden, so the height
                // argument can be non-zero then.
                keyboardListener.onKeyboardChanged(wasOpened, heightDiff);
            }
        }
    }
}
