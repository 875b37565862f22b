/*
 * Settings row with a subtitle and a forward arrow, built from layout_text_arrow_preference. The
 * subtitle is stored in a field and written on each bind, so setSubtitle only has to store it and
 * call notifyChanged.
 */
package com.drarerix.maker.setting.general.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lemon.faceu.uimodule.R;
import com.drarerix.maker.common.utlis.ViewLabelHelper;

public class TextArrowPreference extends Preference {

    private boolean mShowArrow = true;
    private View mView;
    private TextView subtitleText;
    private String subtitle;
    private Context mContext;
    private ImageView arrowImage;

    public TextArrowPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public TextArrowPreference(Context context) {
        this(context, null);
    }

    public TextArrowPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        mView = super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the row falls back to the base preference view.
        if (inflater == null) {
            return mView;
        }
        mView = inflater.inflate(R.layout.layout_text_arrow_preference, parent, false);
        return mView;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (null != view) {
            subtitleText = (TextView) view.findViewById(R.id.tv_sub_title);
        }

        // A null subtitle leaves whatever text the layout already has.
        if (null != subtitle && null != subtitleText) {
            subtitleText.setText(subtitle);
        }

        arrowImage = (ImageView) view.findViewById(R.id.iv_next);
        arrowImage.setVisibility(View.VISIBLE);
        // mShowArrow starts true, so the arrow shows unless that field is changed.
        arrowImage.setVisibility(mShowArrow ? View.VISIBLE : View.GONE);
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyChanged();
    }

    /**
     * Labels the view from the latest onCreateView, so it should be called after the row has been
     * created.
     */
    public void setDescription(String desc) {
        ViewLabelHelper.setLabel(mView, desc);
    }
}
