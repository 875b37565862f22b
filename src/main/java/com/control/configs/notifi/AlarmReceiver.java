/*
 * Posts one notification each time this receiver is triggered, with a title and text picked from
 * the preference lists at one shared random index. Tapping it opens MyMainActivity on top of its
 * declared parent stack. On API 26+ the notification is tagged with a fixed channel id, and that
 * channel is registered before posting. Any exception is caught and printed, so a failure just
 * means no notification.
 */
package com.control.configs.notifi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.norderex.MyMainActivity;
import com.control.configs.ToolsAll;
import com.control.configs.preferences.PreferenUtils;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String LAST_ALARM = "lastAlarm";
    public static final String NAME = "com.commonsware.cwac.wakeful."
            + "WakefulIntentService";

    private static final String CHANNEL_ID = "com.MY_LOGS.notificationDemo.channelId";


    @Override
    public void onReceive(Context con_text, Intent intent) {

        try {

            Log.e("MY_LOGS", "AlarmReceiver");

            Intent notify = new Intent(con_text, MyMainActivity.class);
            // The parent stack makes Back from the opened MyMainActivity follow its declared parent
            // activities.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(con_text);
            stackBuilder.addParentStack(MyMainActivity.class);
            stackBuilder.addNextIntent(notify);

            // Request code 0 plus FLAG_UPDATE_CURRENT reuses one PendingIntent for every alarm;
            // FLAG_IMMUTABLE is added only from API 23, where it exists.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
            Notification.Builder builder = new Notification.Builder(con_text);

            Notification notification = null;

            // The same index selects both title and text, so the two preference arrays must line
            // up; with size 3, rand is 0, 1 or 2. A size of zero makes nextInt throw, which the
            // catch absorbs.
            int rand = new Random().nextInt(PreferenUtils.getSizeListContentNotifi(con_text));

            // The channel must be set before the notification is built
            if (Build.VERSION.SDK_INT >= 26)
                builder.setChannelId(CHANNEL_ID);

            if (Build.VERSION.SDK_INT >= 16)
                notification = builder.setContentTitle(PreferenUtils.getListContentNotifiTitle(con_text)[rand])
                        .setContentText(PreferenUtils.getListContentNotifiText(con_text)[rand]).setTicker("New Message Alert!")
                        .setSmallIcon(ToolsAll.getIdFromMimap(con_text, "ic_launcher")).setContentIntent(resultPendingIntent).build();

            NotificationManager notificationManager = (NotificationManager) con_text.getSystemService(Context.NOTIFICATION_SERVICE);

            // On API 26+ a notification is not shown unless its channel exists, so the channel is
            // registered before notify.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "NotificationDemo", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("MY_LOGS AlarmReceiver Noti: Exception : " + e.getMessage());
        }
    }
}
