package com.drarerix.maker.business.capture;

import android.graphics.Bitmap;

import com.lemon.faceu.contants.PathConstants;
import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.camerabase.detect.FaceFrame;
import com.lm.components.networks.NetworkManager;
import com.drarerix.maker.common.database.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Keeps the original of a shot for the face data collection the user opted into (stored switch
 * "sys_save_origin_picture" = 1): the camera writes a zip of the raw frame, the processed picture
 * and the shot's data, named by the picture id; the picture editor uploads it when the picture is
 * saved, or deletes it.
 */
public final class PictureSaver {
    private static final String TAG = "PictureSaver";

    private PictureSaver() {
    }

    public static boolean isSaveOriginEnabled() {
        return PreferenceStore.getInstance().getInt("sys_save_origin_picture", 0) == 1;
    }

    /** Where the zip of picture id is written. */
    public static String getZipPath(String pictureId) {
        return PathConstants.INSTANCE.getCacheDirPath() + "/origin_" + pictureId + ".zip";
    }

    /**
     * Writes origin.jpg (the raw frame), result.jpg (the processed picture, if any) and info.json
     * (time, camera extra data, front camera, rotation, ratio, faces) into the zip of pictureId.
     */
    public static void saveOrigin(String pictureId, long time, String extraData, boolean front, int rotation,
            int ratioType, Bitmap origin, Bitmap processed, FaceFrame faceFrame) throws IOException {
        JSONObject info = new JSONObject();
        try {
            info.put("picture_id", pictureId);
            info.put("time", time);
            info.put("extra", extraData);
            info.put("front", front);
            info.put("rotation", rotation);
            info.put("ratio", ratioType);
            if (faceFrame != null) {
                info.put("face_count", faceFrame.faceCount);
                info.put("face_rect", faceFrame.faceRect.flattenToString());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(getZipPath(pictureId)))) {
            putBitmap(zip, "origin.jpg", origin);
            putBitmap(zip, "result.jpg", processed);
            zip.putNextEntry(new ZipEntry("info.json"));
            zip.write(info.toString().getBytes("UTF-8"));
            zip.closeEntry();
        }
    }

    /** Uploads the zip to the collection endpoint (POST apiHost/facial/upload, field "file"). */
    public static void uploadZip(String zipPath) {
        File zipFile = new File(zipPath);
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", zipFile.getName(),
                        RequestBody.create(MediaType.parse("application/zip"), zipFile))
                .build();
        Request request = new Request.Builder().url(UrlHostManagerV2.apiHost + "/facial/upload").post(body).build();
        NetworkManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.w(TAG, "upload " + zipFile.getName() + " failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.i(TAG, "upload %s: %d", zipFile.getName(), response.code());
                response.close();
            }
        });
    }

    private static void putBitmap(ZipOutputStream zip, String name, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return;
        }
        zip.putNextEntry(new ZipEntry(name));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, zip);
        zip.closeEntry();
    }
}
