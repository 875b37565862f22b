/*
 * Saves a picture named by JavaScript parameters as a JPEG in the app's picture directory, then
 * reports the outcome to a TaskListener and in a toast. parseParams2 must run before execute: it
 * fills saveParams from the JSON key "fileName". execute checks that name, requests write-storage
 * permission, then saveToFile either stops early on an existing file, loads an http source through
 * ImageCache, or decodes a local path on a SavePicAsyncTask. Each save outcome goes through end(),
 * which notifies the listener, logs successes and, unless cancelTask has set cancelled, posts a
 * toast on the main thread.
 */
package com.drarerix.maker.business.web.webjs.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.facade.R;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.imagecache.ImageCache;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.permission.PermissionRequestBuilder;
import com.lm.components.permission.callback.PermissionResult;
import com.lm.components.permission.callback.PermissionResultCallback;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileNameUtils;
import com.lm.components.utils.ToastUtils;
import com.drarerix.maker.common.helper.BitmapFileSaver;
import com.drarerix.maker.common.helper.CacheFileUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class SavePicTask extends JsTask {

    /**
     * Null when parsing failed, in which case execute fails at once; otherwise fileName is
     * non-null because getString throws rather than returning null.
     */
    private SaveParams saveParams;

    /**
     * Kept only so cancelTask can detach the background job from this task.
     */
    private SavePicAsyncTask saveTask;

    /**
     * Set by cancelTask; end() checks it only to skip the toast, not the listener call or the
     * report.
     */
    private boolean cancelled;

    public SavePicTask(Activity activity, TaskListener taskListener) {
        super(activity, taskListener);
        cancelled = false;
    }

    @Override
    public void execute() {
        // A missing or empty name fails straight to the listener, with no permission request,
        // toast or event.
        if (saveParams == null || ExifUtils.isEmpty(saveParams.fileName)) {
            if (listener != null) {
                listener.onTaskResult(false, this);
            }
            return;
        }

        PermissionHelper.requestPermission(PermissionRequestBuilder.create("normal", "android.permission.WRITE_EXTERNAL_STORAGE").build(mActivity), new PermissionResultCallback() {
            @Override
            public void onResult(PermissionResult result) {
                // A non-null result leads to saveToFile; a null one ends as a failure.
                if (result != null) {
                    saveToFile();
                } else {
                    end(false);
                }
            }
        });
    }

    private void saveToFile() {
        // The requested name or URL is turned into a file name, and getSavePath puts it in the
        // picture directory with ".jpg" appended, e.g. dir "/p" and name "abc" give "/p/abc.jpg".
        String filename = FileNameUtils.toFileName(saveParams.fileName);
        final String savePath = getSavePath(filename);

        File savedFile = new File(savePath);
        // A file already at that path counts as success without being written again, so saving the
        // same name twice reports success twice.
        if (savedFile.exists()) {
            end(true);
            return;
        }

        // The prefix test also matches "https" sources.
        if (saveParams.fileName.startsWith("http")) {
            // load remote image as bitmap
            ImageCache.instance.loadBitmap(mActivity, saveParams.fileName, new ImageCache.ImageLoadCallback() {
                @Override
                public void onSuccess(@NotNull String url, @NotNull Bitmap bitmap) {
                    File file = new File(savePath);
                    boolean isSuccessSave = BitmapFileSaver.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
                    // Only a written file is passed to scanFile.
                    if (isSuccessSave) {
                        CacheFileUtils.scanFile(savePath);
                    }
                    end(isSuccessSave);
                }

                @Override
                public void onFailed() {
                    end(false);
                }
            });
        } else { // save local resource
            saveTask = new SavePicAsyncTask(this);
            // Order matters: doInBackground reads the source first and the target second.
            // getSavePath runs again here, which repeats mkdirs and yields the same path as
            // savePath.
            saveTask.execute(new String[]{saveParams.fileName, getSavePath(filename)});
        }
    }

    /**
     * Static, so it holds the task only through owner, which finish() can drop.
     */
    private static class SavePicAsyncTask extends AsyncTask<
            String, Void, Boolean> {

        private SavePicTask owner;

        SavePicAsyncTask(SavePicTask task) {
            super();
            this.owner = task;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String imagePath = params[0];
            String savePath = params[1];

            boolean isSucc;
            // Decoding and writing both happen off the main thread; the decoded bitmap goes
            // straight to saveBitmap.
            Bitmap bitmap = BitmapFileSaver.decodeBitmap(imagePath);
            File file = new File(savePath);
            isSucc = BitmapFileSaver.saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG);
            if (isSucc) {
                CacheFileUtils.scanFile(savePath);
            }

            return isSucc;
        }

        @Override
        protected void onPostExecute(Boolean isSucc) {
            // Runs on the main thread once the background work returns.
            onSaveResult(isSucc);
        }

        protected void onSaveResult(boolean result) {
            // After finish() owner is null, so a cancelled task's result never reaches end().
            if (owner != null) {
                owner.end(result);
            }
        }

        public void finish() {
            owner = null;
        }
    }

    @Override
    public void parseParams2(String paramStr) {
        // Any error, including a missing "fileName" key, leaves saveParams null so execute fails.
        saveParams = new SaveParams();
        try {
            JSONObject obj = new JSONObject(paramStr);
            saveParams.fileName = obj.getString("fileName");
        } catch (Exception e) {
            Logger.e("SavePicTask", "parse SaveParams exception", e);
            saveParams = null;
        }
    }

    private String getSavePath(String filename) {
        String dir = CacheFileUtils.getPictureDir(false);

        ExifUtils.mkdirs(dir);
        String savePath = dir + "/" + filename + ".jpg";
        return savePath;
    }

    /**
     * May be called from the image loader callback, so the toast is posted to the main looper, and
     * only shown while the activity is not finishing.
     */
    private void end(final boolean success) {
        if (listener != null) {
            listener.onTaskResult(success, this);
        }

        if (success) {
            DataReportManager.getInstance().reportEvent("save_h5_picture", StatsPltf.TOUTIAO);
        }

        if (cancelled) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    String message = mActivity.getString(success ?
                            R.string.str_save_file_success : R.string.str_save_file_failed);
                    ToastUtils.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean isSameTask(JsTask otherTask) {
        // Two saves match only when both parsed and name the same source.
        return otherTask instanceof SavePicTask
                && saveParams != null
                && ((SavePicTask) otherTask).saveParams != null
                && saveParams.fileName.equals(
                ((SavePicTask) otherTask).saveParams.fileName);
    }

    @Override
    public void cancelTask() {
        cancelled = true;
        if (saveTask != null) {
            // Detaches the pending AsyncTask; it keeps running but its result is dropped.
            saveTask.finish();
        }
    }

    @Override
    public int getTaskType() {
        // Type code 1 marks a save; ShareTask2 returns 2.
        return 1;
    }

    static class SaveParams {
        String fileName;
    }
}
