/*
 * Opens a chooser to share the current log file through the app's file provider, without showing a
 * screen of its own.
 */
package com.drarerix.maker.setting.log;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.lemon.faceu.sdk.utils.Logger;

import java.io.File;

/**
 * Hands the app's log file to a share target the user picks, then closes.
 */
public class LogSharerActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LogSharerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File logFile = Logger.getLogFile();
        // With no log file, nothing is shared and the activity just closes.
        if (logFile != null && logFile.exists()) {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", logFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, logFile.getName()));
        }
        // Runs on every path, so the activity never stays open; the chooser, already started,
        // outlives it.
        finish();
    }
}
