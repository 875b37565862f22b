/*
 * Settings row with an on/off button whose selected state is the switch value. checked and mTag
 * are cached in fields, so setChecked and setListenerAndTag work before the row is bound and are
 * reapplied on every bind. A tap on the button flips its state, stores it and reports it to the
 * SwitchListener.
 */
package com.drarerix.maker.setting.general.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lemon.faceu.uimodule.R;
import com.drarerix.maker.common.utlis.ViewLabelHelper;

public class SwitchPreference extends Preference implements View.OnClickListener {

    public interface SwitchListener{
        public void onChanged(View view, boolean isSelected);
    }

    SwitchListener listener;
    public SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.layout_switch_preference);
    }

    public SwitchPreference(Context context) {
        this(context,null);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    ImageButton switchButton;
    View.OnClickListener clickListener;
    boolean checked= false;
    String mTag;

    boolean showTip;
    ImageView tipImage;
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        switchButton = (ImageButton) view.findViewById(R.id.switch_btn);
        switchButton.setSelected(checked);
        switchButton.setTag(mTag);
        switchButton.setOnClickListener(clickListener);
        view.setVisibility(View.VISIBLE);
        tipImage = (ImageView) view.findViewById(R.id.switch_pre_iv_tip);
        if (showTip){
            tipImage.setVisibility(View.VISIBLE);
        }else{
            tipImage.setVisibility(View.INVISIBLE);
        }

        // Set after the line above, so this preference's onClick is the listener that ends up
        // handling taps.
        switchButton.setOnClickListener(this);

        TextView textView = ((TextView) view.findViewById(android.R.id.title));
        String desc = textView.getText().toString();
        ViewLabelHelper.setLabel(switchButton, desc);
    }

    public void setChecked(boolean checked) {
        if(switchButton != null){
            switchButton.setSelected(checked);
        }
        this.checked = checked;
    }

    /**
     * While a button is bound, its selected state is the source of truth and refreshes the cached
     * value; otherwise the cached value is returned.
     */
    public boolean isChecked() {
        if(switchButton != null){
            checked = switchButton.isSelected();
        }

        return checked;
    }

    public void setListenerAndTag(SwitchListener listener, String tag){
        if (null  != switchButton) {
            switchButton.setTag(tag);
        }

        mTag = tag;
        this.listener = listener;
    }

    /**
     * Example: a button showing off is tapped and becomes selected, checked becomes true, and the
     * listener receives (switchButton, true). Only a bound button can call this, so switchButton
     * is set here.
     */
    @Override
    public void onClick(View v) {
        switchButton.setSelected(!switchButton.isSelected());
        setChecked(switchButton.isSelected());
        if (null != listener) {
            this.listener.onChanged(switchButton, switchButton.isSelected());
        }
    }
}
