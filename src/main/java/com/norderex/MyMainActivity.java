/*
 * Serves as the launch screen of the maker app. onCreate records itself in two static fields,
 * resets the gallery flag, shows a full-screen layout looked up by name, then runs the ad and
 * dialog helpers and schedules or cancels a daily notification alarm. Button handlers open the
 * gallery, camera or settings screens. onDestroy clears the static references only if they still
 * point at this instance, and forwards activity results to the remove-ads handling.
 */
package com.norderex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.control.Action;
import com.control.configs.dialog.DialogExitApp;
import com.control.configs.dialog.DialogRemoveAds;
import com.control.configs.dialog.DialogTransfer;
import com.control.configs.notifi.AlarmReceiver;
import com.control.configs.preferences.PreferenUtils;
import com.control.configs.utils.Center;
import com.facebook.ads.AdSettings;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.ActivitySMain;
import com.drarerix.maker.gallery.GalleryActivity;
import com.drarerix.maker.gallery.GalleryLauncher;
import com.drarerix.maker.gallery.GalleryRequest;
import com.drarerix.maker.setting.AppSettingsActivity;

import java.util.Calendar;

public class MyMainActivity extends Activity {


    public static MyMainActivity mainActivity = null;
    int count;
    private static MyMainActivity INSTANCE;

    private GalleryRequest galleryCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mainActivity = this;
        // Reset on every create, so clickGallery goes through GalleryLauncher unless the flag
        // becomes true before the click.
        PreferenceStore.getInstance().setBoolean("isGallary", false);
        galleryCallback = new GalleryRequest(null);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout id is resolved by name at run time, so a layout named "_kia_activity_main"
        // must exist in this package.
        setContentView(this.getResources().getIdentifier("_kia_activity_main", "layout", getPackageName()));
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        INSTANCE = this;

        Center.initAds(this);
        Action.showNativeAdsDelay(this);
        Action.showDialogRemoveAds(this);
        Action.showDialogMoreApp(this);
        Action.clickBtnAdsMain(this);
        AlarmNotifi();
        DialogTransfer.showDialogUpdate(this);
        Action.showDialogPolicy(this);
    }

    public void startNotify() {

    }

    /**
     * If "isGallary" is true, the gallery screen opens directly; otherwise launching is delegated
     * to GalleryLauncher with the callback made in onCreate.
     */
    public void clickGallery(View view) {
        if (PreferenceStore.getInstance().getBoolean("isGallary", false)) {
            startActivity(new Intent(this, GalleryActivity.class));
        } else {
            GalleryLauncher.INSTANCE.launch(this, galleryCallback);
        }
    }

    public void clickCamera(View view) {
        startActivity(new Intent(this, ActivitySMain.class));
    }


    public void initCheckNetwork() {
    }

    public void initNative() {
    }

    public void onClickSetting(View view) {
        startActivity(new Intent(this, AppSettingsActivity.class));
    }

    public void onClickAds(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns mainActivity, which is set and cleared together with INSTANCE. It is null before the
     * first onCreate and after this instance is destroyed.
     */
    public static MyMainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    /**
     * Builds a broadcast PendingIntent for AlarmReceiver with request code 100.
     * FLAG_CANCEL_CURRENT replaces any earlier one, and FLAG_IMMUTABLE is added on API 23+. When
     * notifications are enabled, it schedules a daily RTC_WAKEUP repeat at the stored hour and
     * minute; otherwise it cancels that intent. Any exception is caught and printed, so a failure
     * here never stops onCreate.
     */
    public void AlarmNotifi() {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent notificationIntent = new Intent(this, AlarmReceiver.class);
            PendingIntent broadcast = PendingIntent.getBroadcast(this, 100, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT
                    | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));


            Calendar cal = Calendar.getInstance();
            Log.e("MY_LOGS", "Calender: currentTimeMillis: " + System.currentTimeMillis());

            // Only the hour and minute are replaced; seconds and milliseconds keep the current
            // time's values.
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.set(Calendar.HOUR_OF_DAY, PreferenUtils.getHour(this));
            cal.set(Calendar.MINUTE, PreferenUtils.getMinute(this));

            // Below KitKat, nothing is scheduled or cancelled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Log.e("MY_LOGS", "Calender: TimeInMillis: " + cal.getTimeInMillis());

                if (PreferenUtils.isOpenNotifi(this)) {

                    // Example: now 18:30 with a stored 08:00 gives today 08:00, which has passed,
                    // so one day is added and the first alarm fires tomorrow at 08:00.
                    if (System.currentTimeMillis() > cal.getTimeInMillis()) {
                        cal.setTimeInMillis(cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
                        Log.e("MY_LOGS", "Calender: TimeInMillis NextDay: " + cal.getTimeInMillis());
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
                        Log.e("MY_LOGS", "Start Alarm Next Day");
                    } else {
                        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
                        Log.e("MY_LOGS", "Start Alarm");
                    }
                } else {
                    if (alarmManager != null) {
                        alarmManager.cancel(broadcast);
                        Log.e("MY_LOGS", "Cancel Alarm");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MY_LOGS AlarmNotifiMain: Exception : " + e.getMessage());
        }
    }


    /**
     * super is not called, so back never finishes the activity directly; only the exit dialog
     * decides what follows.
     */
    @Override
    public void onBackPressed() {
        try {
            new DialogExitApp(this).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogRemoveAds.onDestroyRemoveAds();
        // The identity check stops an older instance being destroyed from clearing a newer
        // instance's reference.
        if (mainActivity == this) {
            mainActivity = null;
        }
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Action.onActivityResultRemoveAds(requestCode, resultCode, data);
    }
}
