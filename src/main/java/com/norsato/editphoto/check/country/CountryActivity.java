/*
 * Splash screen that logs the result of CheckCountryUtils.detect and then routes by network and
 * country. Offline, it opens MyMainActivity and finishes. Online, it starts BeautyAppSDK, and only
 * for device codes "cn" or "hk" shows CheckCountryDialog. OK in that dialog opens
 * DefaultCountryActivity, and cancel just finishes. Online with any other code, this activity
 * neither navigates nor finishes. countryActivity holds the live instance until onDestroy.
 */
package com.norsato.editphoto.check.country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;

import com.norsato.editphoto.main.BeautyAppSDK;
import com.norsato.editphoto.main.FindViewID;
import com.norderex.MyMainActivity;

public class CountryActivity extends Activity  {

    public static CountryActivity countryActivity;

    public static CountryActivity getSplashAppActivity() {
        return countryActivity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        countryActivity = this;

        setContentView(FindViewID.getIdLayout(this, "activity_splash_beauty"));

        checkDownloadGP();

        funcCheckCountry();
    }

    private void funcCheckCountry() {
        if (BeautyAppSDK.isNetworkConnected(this)) {
            BeautyAppSDK.start(this);
            CheckCountryDialog checkCountryDialog = new CheckCountryDialog(CountryActivity.this, this);
            // The match is exact and case-sensitive: "cn" or "hk" shows the dialog, while "us" or
            // "CN" skip it.
            if (CheckCountryUtils.getDeviceCountryCode(this).equals("cn")
                    || CheckCountryUtils.getDeviceCountryCode(this).equals("hk")) {
                checkCountryDialog.setOnFuncCheckCountry(new CheckCountryDialog.onFuncCheckCountry() {
                    @Override
                    public void onCheckCountryLocal() {
                        startActivity(new Intent(CountryActivity.this, DefaultCountryActivity.class));
                        CountryActivity.this.finish();
                    }

                    @Override
                    public void onFinishCountryLocal() {
                        CountryActivity.this.finish();
                    }
                });
                checkCountryDialog.show();
            }
        } else {
            startActivity(new Intent(CountryActivity.this, MyMainActivity.class));
            CountryActivity.this.finish();
        }
    }

    public void checkDownloadGP() {
        int download = CheckCountryUtils.detect(this);
        // Only logs: a result of 1 takes the first branch and anything else the second; nothing
        // else reads the value.
        if(download == 1) {
            Log.e("DefaultCountryActivity", "Checkkkkkk:  Download Google Play");
        } else {
            Log.e("DefaultCountryActivity", "Checkkkkkk:  Download Store ");
        }
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared first so getSplashAppActivity stops returning this instance
        // once destruction begins.
        countryActivity = null;
        super.onDestroy();
    }

}
