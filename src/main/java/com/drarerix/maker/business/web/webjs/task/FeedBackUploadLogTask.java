/*
 * Uploads the app log when a web page supplies a log file key and an upload token. parseParams2
 * stores both values, and execute checks them before building UploadLogProcessor.UploadParams. The
 * params are serialized into LogUploadQueue, and an UploadLogProcessor is started on the returned
 * queue id. Failures are reported to the listener as false, while success is not reported from
 * this class.
 */
package com.drarerix.maker.business.web.webjs.task;

import android.app.Activity;
import android.text.TextUtils;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.utils.SerializeUtils;
import com.drarerix.maker.setting.log.LogUploadQueue;
import com.drarerix.maker.setting.log.UploadLogProcessor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackUploadLogTask extends JsTask {
    private String logfileKey;
    private String qiniuToken;

    public FeedBackUploadLogTask(Activity activity, TaskListener taskListener) {
        super(activity, taskListener);
    }

    @Override
    public void execute() {
        // optString returns "" for missing keys, and fields stay null when parsing failed, so
        // TextUtils.isEmpty covers both cases.
        if (TextUtils.isEmpty(logfileKey) || TextUtils.isEmpty(qiniuToken)) {
            if (listener != null) {
                listener.onTaskResult(false, this);
            }
            return;
        }
        uploadLog(logfileKey, qiniuToken);
    }

    private void uploadLog(String logFileKey, String qiniuToken) {
        UploadLogProcessor.UploadParams params = new UploadLogProcessor.UploadParams();
        params.currentTimeStamp = System.currentTimeMillis();
        params.logfileKey = logFileKey;
        params.qiniuToken = qiniuToken;

        params.source = "mobile";

        // The day is eight digits, year then month then day, in the default time zone. The locale
        // affects only formatting symbols, not these digits.
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date date = new Date();
        String dateString = dateFmt.format(date);
        Logger.d("FeedBackUploadLog", "start day = %s", dateString);
        params.date = dateString;
        params.logType = "1";

        long qid = 0;
        try {
            byte[] bytes = SerializeUtils.toBytes(params);
            // The id returned by enqueue is what processor.upload uses below. On a serialization
            // or queue failure the method returns before any upload starts.
            qid = LogUploadQueue.getInstance().enqueue(1, bytes, 0);
        } catch (Exception e) {
            Logger.e("FeedBackUploadLog", "convert message to byte array failed, " + e.getMessage());
            if (listener != null) {
                listener.onTaskResult(false, this);
            }
            return;
        }

        UploadLogProcessor processor = new UploadLogProcessor();
        processor.upload(qid);
    }

    @Override
    public void parseParams2(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            logfileKey = jsonObject.optString("logfile_key");
            qiniuToken = jsonObject.optString("qiniu_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelTask() {
    }

    @Override
    public boolean isSameTask(JsTask task) {
        return false;
    }

    @Override
    public int getTaskType() {
        return 0;
    }
}
