/*
 * Shows an about screen with the app's version and a top icon whose image depends on the region.
 * Taps on the icon build up a counter, and reaching ten sets a pending flag on AppConfig and shows
 * a toast. A FrameTimer on the main looper calls a listener that sets the counter back to zero.
 * The static start method records an analytics event and then launches the screen.
 */
package com.drarerix.maker.setting.general;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.uimodule.base.BaseActivity;
import com.lemon.faceu.uimodule.view.MaterialTilteBar;
import com.lm.components.thread.FrameTimer;
import com.lm.components.utils.RegionUtils;
import com.lm.components.utils.ToastUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.setting.R;

public class FaceuAboutActivity extends BaseActivity {
    private TextView versionView;
    /**
     * Both the click handler and the timer listener change this counter, and both run on the main
     * thread, so no locking is needed.
     */
    private int clickCount = 0;
    private FrameTimer.TimerListener resetCallback = new FrameTimer.TimerListener() {
        @Override
        public void onTick() {
            clickCount = 0;
        }
    };
    /**
     * Bound to the main looper, so onTick runs on the same thread as the icon's click handler.
     */
    private FrameTimer clickTimer = new FrameTimer(Looper.getMainLooper(), resetCallback);

    public static void start(Activity activity) {
        // The event is reported on each call, before the launch.
        DataReportManager.getInstance().reportEvent("click_about", StatsPltf.TOUTIAO, StatsPltf.UM);

        Intent intent = new Intent();
        intent.setClass(activity, FaceuAboutActivity.class);
        intent.putExtras(new Bundle());
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_faceu_about;
    }

    @Override
    protected void initView(FrameLayout parent, Bundle savedInstanceState) {

        MaterialTilteBar titleBar = findViewById(R.id.title_bar);
        versionView = findViewById(R.id.tv_version);
        titleBar.setOnBarClickListener(new MaterialTilteBar.OnBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                FaceuAboutActivity.this.onBackPressed();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        // Empty when the version cannot be read or has fewer than three parts.
        versionView.setText(getVersionName());

        ImageView iconView = findViewById(R.id.iv_icon);
        if (RegionUtils.isJapan()) {
            iconView.setBackgroundResource(R.drawable.faceu_about_top_jp);
        } else {
            iconView.setBackgroundResource(R.drawable.faceu_about_top);
        }
        // Ten quick taps on the icon turn on developer mode; the timer resets the count after a pause
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // Stopping the pending reset on every tap starts the window again from the latest
                // tap. Taps closer together than the 300 delay keep counting; a longer pause lets
                // onTick reset the count to zero.
                clickTimer.stop();

                if (clickCount >= 10) {
                    // The timer is not restarted here, so nothing is pending and the next unlock
                    // needs ten fresh taps.
                    clickCount = 0;
                    AppConfig.getInstance().setPending(true);

                    ToastUtils.makeText(getBaseContext(),
                            getString(R.string.open_developer_mode), Toast.LENGTH_LONG).show();
                } else {
                    clickTimer.start(300);
                }
            }
        });

    }

    String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        StringBuilder stringBuilder = new StringBuilder();
        String split[] = versionName.split("\\.");

        // Any parts after the third are dropped, and a version with fewer than three parts shows
        // nothing.
        if (split.length >= 3) {
            stringBuilder.append(getString(R.string.version)).append(split[0]).append(".").append(split[1]).append(".").append(split[2]);
        }
        return stringBuilder.toString();
    }

}
