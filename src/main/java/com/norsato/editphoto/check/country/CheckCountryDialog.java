/*
 * Shows a full-width, non-cancelable dialog with two text buttons, with its layout and view ids
 * looked up by name through FindViewID. A click on either button dismisses the dialog and calls
 * one of two callbacks. setWindowMgr reads the activity's window manager, so the dialog must be
 * built with the two-argument constructor before it is shown.
 */
package com.norsato.editphoto.check.country;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norsato.editphoto.main.FindViewID;

public class CheckCountryDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Activity activity;

    private TextView tvCancelCountryVersion;
    private TextView tvOkeCountryVersion;
    private CheckCountryDialog.onFuncCheckCountry mOnFuncCheckCountry;

    public void setOnFuncCheckCountry(onFuncCheckCountry mOnFuncCheckCountry) {
        this.mOnFuncCheckCountry = mOnFuncCheckCountry;
    }

    public CheckCountryDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }


    public CheckCountryDialog(@NonNull Context context, Activity activity) {
        super(context);
        this.mContext = context;
        this.activity = activity;
    }

    /**
     * Order matters: the content must be set before initViews can find the buttons, and initViews
     * must run before initEvent attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(FindViewID.getIdLayout(mContext, "dialog_check_country"));
        setWindowMgr();
        initViews();
        initEvent();
    }

    private void setWindowMgr() {
        Display d = activity.getWindowManager().getDefaultDisplay();//为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        getWindow().setAttributes(p);     //设置生效
        // Both outside touches and back presses are disabled, so the dialog closes only through
        // one of the two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews() {
        tvCancelCountryVersion = findViewById(FindViewID.findViewId(mContext, "tv_cancel_dialog_country"));
        tvOkeCountryVersion = findViewById(FindViewID.findViewId(mContext, "tv_ok_dialog_country"));
    }

    private void initEvent() {
        tvCancelCountryVersion.setOnClickListener(this);
        tvOkeCountryVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss before notifying. A
        // listener must be set before either click.
        if (v.getId() == tvCancelCountryVersion.getId()) {
            CheckCountryDialog.this.dismiss();
            mOnFuncCheckCountry.onFinishCountryLocal();
        } else if (v.getId() == tvOkeCountryVersion.getId()) {
            CheckCountryDialog.this.dismiss();
            mOnFuncCheckCountry.onCheckCountryLocal();
        }
    }

    /**
     * The OK button triggers onCheckCountryLocal, and the cancel button triggers
     * onFinishCountryLocal.
     */
    public interface onFuncCheckCountry {
        void onCheckCountryLocal();

        void onFinishCountryLocal();
    }
}
