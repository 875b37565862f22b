/*
 * A compound settings row that inflates its own layout into this RelativeLayout and configures it
 * once from SettingItem XML attributes, in the three-argument constructor. It shows a title, an
 * optional subtitle and tip text, and exactly one trailing control: a choose button, a toggle or
 * an arrow. After construction, callers change state through the setters, which keep toggleChecked
 * and mIsSelected matched to the views, and attach listeners to the toggle or the choose button.
 */
package com.drarerix.maker.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class SettingItem extends RelativeLayout{
    private TextView titleView, subtitleView;
    private ToggleButton toggleButton;
    private Button chooseButton;
    private ImageView arrowView, dividerLine, tipIcon;
    private TextView tipsView;
    private String mTitle;
    private String subTips;
    private boolean toggleChecked;
    private boolean mIsSelected;

    /**
     * The shorter constructors delegate down to the three-argument one, so every creation path
     * runs the same inflation and attribute handling.
     */
    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated children directly to the row, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.item_cameara_setting, this);

        titleView = (TextView) findViewById(R.id.tv_item_title);
        subtitleView = (TextView) findViewById(R.id.tv_item_subtitle);
        toggleButton = (ToggleButton) findViewById(R.id.toggle_btn_switch);
        chooseButton = (Button) findViewById(R.id.btn_choose_item);
        dividerLine = (ImageView) findViewById(R.id.iv_divider_line);
        arrowView = (ImageView) findViewById(R.id.iv_item_arrow);
        tipIcon = (ImageView) findViewById(R.id.iv_tip);
        tipsView = (TextView) findViewById(R.id.tv_tips);

        // Unset attributes fall back to defaults: divider shown, neither switch nor check, zero
        // margins, and a subtitle top margin of 6. getDimensionPixelSize returns that default
        // unchanged, so it means 6 raw pixels, not dp.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItem,
                defStyleAttr, 0);
        try {
            mTitle = ta.getString(R.styleable.SettingItem_setting_item_title);
            subTips = ta.getString(R.styleable.SettingItem_setting_sub_tips);
            String subtitle = ta.getString(R.styleable.SettingItem_subtitle);
            boolean isCheck = ta.getBoolean(R.styleable.SettingItem_isCheck, false);
            boolean isDivider = ta.getBoolean(R.styleable.SettingItem_isDivider, true);
            boolean isSwitch = ta.getBoolean(R.styleable.SettingItem_isSwitch, false);
            int titleMarginLeft = ta.getDimensionPixelSize(R.styleable.SettingItem_titleMarginLft, 0);
            int subTitleMarginTop = ta.getDimensionPixelSize(R.styleable.SettingItem_subTitleMarginTop, 6);
            ta.getDimensionPixelSize(R.styleable.SettingItem_toggleMarginRight, 0);

            // titleMarginLeft doubles as the arrow's right margin, so the arrow sits as far from
            // the right edge as the title does from the left. For example, 16px gives 16px on both
            // sides. The cast requires the arrow's parent to be a RelativeLayout.
            LayoutParams arrowParams = (LayoutParams) arrowView.getLayoutParams();
            arrowParams.setMargins(0, 0, titleMarginLeft, 0);
            arrowView.setLayoutParams(arrowParams);

            if (!TextUtils.isEmpty(subTips)) {
                tipsView.setVisibility(VISIBLE);
                tipsView.setText(subTips);
            } else {
                tipsView.setVisibility(GONE);
            }

            if (TextUtils.isEmpty(subtitle)) {
                subtitleView.setVisibility(GONE);
            } else {
                // The casts here and for the title assume both text views sit inside a
                // LinearLayout in the inflated layout. Giving them a different parent makes these
                // casts fail.
                LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) subtitleView.getLayoutParams();
                subtitleParams.setMargins(titleMarginLeft, subTitleMarginTop, 0, 0);
                subtitleView.setLayoutParams(subtitleParams);

                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(subtitle + "");
            }

            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            titleParams.setMargins(titleMarginLeft, 0, 0, 0);
            titleView.setLayoutParams(titleParams);

            titleView.setText(mTitle != null ? mTitle : "");

            // When isCheck and isSwitch are both true, isCheck wins and only the choose button is
            // shown.
            if (isCheck) {
                chooseButton.setVisibility(VISIBLE);
                toggleButton.setVisibility(GONE);
                arrowView.setVisibility(GONE);
            } else if (isSwitch) {
                chooseButton.setVisibility(GONE);
                toggleButton.setVisibility(VISIBLE);
                arrowView.setVisibility(GONE);
            } else {
                chooseButton.setVisibility(GONE);
                toggleButton.setVisibility(GONE);
                arrowView.setVisibility(VISIBLE);
            }

            if (isDivider) {
                dividerLine.setVisibility(VISIBLE);
            } else {
                dividerLine.setVisibility(GONE);
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * The stored field is updated even when the toggle view is missing.
     */
    public void setToggleChecked(boolean toggleChecked) {
        if (toggleButton != null)
            toggleButton.setChecked(toggleChecked);
        this.toggleChecked = toggleChecked;
    }

    /**
     * This sets the button's selected state, which drives its selector drawable; it does not set a
     * checked state.
     */
    public void setCheckButtonSelected(boolean mIsSelected) {
        if (chooseButton != null)
            chooseButton.setSelected(mIsSelected);
        this.mIsSelected = mIsSelected;
    }

    public void setOnToggleSwitchChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (toggleButton != null)
            toggleButton.setOnCheckedChangeListener(listener);
    }

    public void setOnSelectCheckListener(View.OnClickListener listener) {
        if (chooseButton != null)
            chooseButton.setOnClickListener(listener);
    }

    /**
     * Null or empty text leaves the tip view as it is, so this method cannot hide a tip shown
     * earlier.
     */
    public void setItemTipsText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (null != tipsView) {
                tipsView.setVisibility(VISIBLE);
                tipsView.setText(text);
            }
        }
    }

    /**
     * Expects a color value such as an ARGB int, not a color resource id.
     */
    public void setItemTipTextColor(int color) {
        tipsView.setTextColor(color);
    }

}
