/*
 * Takes one queued item by id, turns its stored bytes back into UploadParams, and posts them with
 * the current log file as a multipart form. The post runs asynchronously through the shared OkHttp
 * client. The item is removed from LogUploadQueue only when the server answers with a success
 * code, so failed uploads, unreadable items and rejected answers leave it queued.
 */
package com.drarerix.maker.setting.log;

import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.networks.NetworkManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a queued log upload (its parameters and the app's log file) to the log server and
 * takes it off the queue once the server accepted it.
 */
public class UploadLogProcessor {

    /** What the page asked to upload, kept serialized in the queue. */
    public static class UploadParams implements Serializable {
        /**
         * Sent as the "timestamp" form field, in decimal.
         */
        public long currentTimeStamp;
        public String logfileKey;
        public String qiniuToken;
        public String source;
        public String date;
        public String logType;
    }

    public void upload(final long qid) {
        UploadParams params;
        try {
            byte[] bytes = LogUploadQueue.getInstance().get(qid);
            // An id that is no longer queued, such as one already uploaded, is ignored.
            if (bytes == null) {
                return;
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
                params = (UploadParams) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            // Corrupt or incompatible stored data is logged and skipped; the item is not removed.
            Logger.e("UploadLogProcessor", "read queued upload failed", e);
            return;
        }

        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("logfile_key", params.logfileKey)
                .addFormDataPart("qiniu_token", params.qiniuToken)
                .addFormDataPart("source", params.source)
                .addFormDataPart("date", params.date)
                .addFormDataPart("log_type", params.logType)
                .addFormDataPart("timestamp", String.valueOf(params.currentTimeStamp));
        File logFile = Logger.getLogFile();
        // The file part is left out when there is no log file, so the parameters are still sent.
        if (logFile != null && logFile.isFile()) {
            body.addFormDataPart("file", logFile.getName(), RequestBody.create(MediaType.parse("text/plain"), logFile));
        }
        Request request = new Request.Builder().url(UrlHostManagerV2.getLogUploadUrl()).post(body.build()).build();
        NetworkManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("UploadLogProcessor", "upload failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful means an HTTP status from 200 to 299; any other answer keeps the
                // item.
                if (response.isSuccessful()) {
                    LogUploadQueue.getInstance().remove(qid);
                }
                // Closed on both branches to release the connection.
                response.close();
            }
        });
    }
}
