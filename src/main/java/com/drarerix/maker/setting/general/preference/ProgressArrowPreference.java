/*
 * Settings row with a title, an optional subtitle, a forward arrow and a loading spinner. Display
 * choices are kept in fields (arrowHidden, subtitleShown, subtitle, titleColor) and applied in
 * onBindView, so they survive when the list rebinds or recreates the row. The public setters can
 * be called off the main thread, because each one posts its view work to the main looper.
 * setSubtitle goes through notifyChanged so that the next bind shows the new text.
 */
package com.drarerix.maker.setting.general.preference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lemon.faceu.uimodule.R;
import com.drarerix.maker.common.utlis.ViewLabelHelper;

public class ProgressArrowPreference extends Preference {
    private static final String TAG = "a";
    private View mView;
    private TextView subtitleText;
    private String subtitle;
    ImageView arrowImage;
    ProgressBar loadingBar;
    private Context mContext;
    int titleColor = 0xffffffff;
    private TextView titleText;

    public ProgressArrowPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public ProgressArrowPreference(Context context) {
        this(context, null);
    }

    public ProgressArrowPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    boolean arrowHidden = false;
    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The base view is discarded in favour of layout_tips_preference. That layout must contain
        // the title, tv_sub_title, iv_next and pb_loading views looked up in onBindView.
        mView = inflater.inflate(R.layout.layout_tips_preference, parent, false);
        return mView;
    }

    boolean subtitleShown = false;
    Handler mUiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        titleText = (TextView) view.findViewById(android.R.id.title);
        subtitleText = (TextView) view.findViewById(R.id.tv_sub_title);
        // Cleared first so a recycled view never keeps an old subtitle. It is only refilled when
        // subtitleShown is set.
        subtitleText.setText("");
        titleText.setTextColor(mContext.getResources().getColor(com.drarerix.maker.setting.R.color.app_text));
        // 0xffffffff works as the "no custom color" marker. While titleColor holds it, the
        // app_text color stays, so opaque white itself cannot be chosen as an override.
        if (titleText != null && titleColor != 0xffffffff) {
            titleText.setTextColor(titleColor);
        }
        arrowImage = (ImageView) view.findViewById(R.id.iv_next);
        loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);


        if (arrowHidden) {
            arrowImage.setVisibility(View.INVISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
        }
        if (subtitleShown) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(subtitle);
        } else {
            subtitleText.setVisibility(View.GONE);
        }
        view.setVisibility(View.VISIBLE);
        ViewLabelHelper.setLabel(view, titleText.getText().toString());
    }

    /**
     * The flag covers future binds; the posted change covers the view already on screen, if there
     * is one.
     */
    public void hideArrow() {
        arrowHidden = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (null != arrowImage) {
                    arrowImage.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    public void setSubtitle(String subtitle) {
        subtitleShown = true;
        this.subtitle = subtitle;
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyChanged();
            }
        });
    }


    public void resetSizeText() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != loadingBar) {
                    loadingBar.setVisibility(View.GONE);
                    // Shows 0.0M straight on the current view and also stores it, but only when a
                    // spinner is bound. subtitleShown is left as is, so a later bind shows this
                    // text only if a subtitle had been set before.
                    subtitle = "0.0M";
                    subtitleText.setText(subtitle);
                }
            }
        });

    }

    public void showLoading() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != loadingBar) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        });

    }


}
