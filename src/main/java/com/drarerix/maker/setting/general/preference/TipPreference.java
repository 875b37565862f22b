/*
 * Adds a tip badge and a divider line to ProgressArrowPreference rows. The badge state is kept in
 * tipShown and reapplied from onBindView. The divider is shown unless this preference's key
 * matches lineKey, in which case showLine decides.
 */
package com.drarerix.maker.setting.general.preference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lemon.faceu.uimodule.R;

public class TipPreference extends ProgressArrowPreference {

    ImageView tipImage;
    boolean tipShown = false;
    private String lineKey;
    private boolean showLine;
    private View lineBar;

    public TipPreference(Context context) {
        this(context, null);
    }

    public TipPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        tipImage = (ImageView) view.findViewById(R.id.iv_tip);
        lineBar = view.findViewById(R.id.app_line_bar);
        // TextUtils.equals treats two nulls as equal. While lineKey and showLine keep their
        // defaults, a preference with no key takes the first branch and hides its divider, while
        // one keyed "x" shows it.
        if (TextUtils.equals(this.getKey(), lineKey)) {
            if (showLine) {
                lineBar.setVisibility(View.VISIBLE);
            } else {
                lineBar.setVisibility(View.GONE);
            }
        } else {
            lineBar.setVisibility(View.VISIBLE);
        }
        setTipShown(tipShown);
    }

    /**
     * The visibility change is posted to the main thread, so it lands after the current bind
     * finishes, and this method can be called from any thread.
     */
    public void setTipShown(boolean shown) {
        if (shown) {
            tipShown = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != tipImage) {
                        tipImage.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            tipShown = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (null != tipImage) {
                        tipImage.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
}
