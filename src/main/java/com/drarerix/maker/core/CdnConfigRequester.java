/*
 * Fetches a JSON document with one GET request to the URL given at construction and copies
 * selected camera and rendering switches from it into PreferenceStore under sys_ keys. start()
 * only enqueues the call on OkHttp and returns at once, so the parsing and writes happen later on
 * the client's callback thread. Network failures, non-2xx codes, a missing or empty body and
 * unparsable text are only logged and leave stored values as they were. Each field has its own
 * default when absent, and the beauty value also depends on what the user chose earlier. Other
 * code reads the stored preferences afterwards.
 */
package com.drarerix.maker.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.camerabase.common.provider.ValueProvider;
import com.lm.camerabase.config.CameraConfig;
import com.drarerix.maker.common.database.PreferenceStore;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CdnConfigRequester {

    private static final String TAG = "CDNConfigRequester";

    private String cdnUrl;

    public CdnConfigRequester(String url) {
        cdnUrl = url;
    }

    public void start() {
        // A null or empty URL sends nothing and stores nothing.
        if (TextUtils.isEmpty(cdnUrl)) {
            Logger.w(TAG, "start: mCDNUrl is empty");
            return;
        }
        // A new client is built on each start() call.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(cdnUrl)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request asynchronously, so start() never blocks on the network; the
        // callbacks below run off the calling thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.w(TAG, "onFailure: ", e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                Logger.i(TAG, "onResponse: response = " + response);
                // A non-2xx status closes the response to release its connection before returning.
                if (!response.isSuccessful()) {
                    Logger.w(TAG, "onResponse: unsuccessful response, code = " + response.code());
                    response.close();
                    return;
                }
                ResponseBody body = response.body();
                if (body == null) {
                    Logger.w(TAG, "onResponse: response body == null");
                    return;
                }

                // string() reads the whole body in one go; an OkHttp body can be consumed only
                // once.
                String result = body.string();
                if (TextUtils.isEmpty(result)) {
                    Logger.i(TAG, "onResponse: result is empty!");
                    return;
                }
                try {
                    Logger.i(TAG, "result: " + result);
                    // Only this constructor can throw JSONException here, because the opt readers
                    // below return defaults instead; so unparsable text stores nothing, while any
                    // valid object stores every key below.
                    final JSONObject obj = new JSONObject(result);
                    // optInt returns the given default when the key is absent or cannot be read as
                    // an int; for example a body of {} stores sensor focus 0, sdcard threshold 50
                    // and 1 for the other int switches.
                    int enableSensorFocus = obj.optInt("enable_sensor_focus", 0);
                    int enableHqCapture = obj.optInt("enable_hq_capture_config", 1);
                    int enableZsdMtk = obj.optInt("enable_mtk_zsd_config", 1);
                    int enablePreviewBufferOpt = obj.optInt("enable_preview_buffer_opt", 1);
                    final int showBeautySwicher = obj.optInt("show_beauty_swicher_item", 1);

                    // Hidden switcher forces 0; otherwise the server value applies only until the
                    // user has clicked, after which the stored choice wins. Example: switcher 1,
                    // sys_beauty_be_clicked 1, stored opt 0 gives 0 even if the server sends 1.
                    int enableBeautyOpt;
                    if (showBeautySwicher == 0) {
                        enableBeautyOpt = 0;
                    } else {
                        int beauty_be_clicked = PreferenceStore.getInstance().getInt("sys_beauty_be_clicked", 0);
                        if (beauty_be_clicked == 0) {
                            enableBeautyOpt = obj.optInt("enable_beauty_opt", 1);
                        } else {
                            enableBeautyOpt = PreferenceStore.getInstance().getInt("sys_enable_beauty_opt", 1);
                        }
                    }

                    final int sdcardMemThresh = obj.optInt("sdcard_memory_threshold", 50);

                    final int enableRgbDecode = obj.optInt("enable_rgb_decode", 1);
                    String unSupportedZsdMtkStr = obj.optString("unsupported_zsd_mtk_platforms_config");

                    PreferenceStore.getInstance().setInt("sys_enable_sensor_focus", enableSensorFocus);
                    PreferenceStore.getInstance().setInt("sys_enable_hq_capture_config", enableHqCapture);
                    PreferenceStore.getInstance().setInt("sys_enable_mtk_zsd_config", enableZsdMtk);
                    PreferenceStore.getInstance().setInt("sys_preview_buffer_opt", enablePreviewBufferOpt);
                    PreferenceStore.getInstance().setInt("sys_show_beauty_swicher_item", showBeautySwicher);
                    PreferenceStore.getInstance().setInt("sys_enable_beauty_opt", enableBeautyOpt);
                    PreferenceStore.getInstance().setInt("sys_sdcard_memory_threshold", sdcardMemThresh);

                    if (unSupportedZsdMtkStr != null) {
                        PreferenceStore.getInstance().setString("sys_unsupported_zsd_mtk_platforms", unSupportedZsdMtkStr);
                    }

                    // Boolean fields are stored as 1 or 0; optBoolean defaults to true, so a
                    // missing key stores 1.
                    int enableTjCompressV2 = obj.optBoolean("enable_tj_compress_v2", true) ? 1 : 0;
                    PreferenceStore.getInstance().setInt("sys_enable_tj_compress_v2", enableTjCompressV2);

                    int grayCam = obj.optBoolean("gray_camera_2", true) ? 1 : 0;
                    PreferenceStore.getInstance().setInt("sys_gray_cam2", grayCam);

                    // RGB decoding is reported as disabled whatever the config says
                    CameraConfig.getInstance().enableRgbDecodeProvider = new ValueProvider<Boolean>() {
                        @Override
                        public Boolean get() {
                            return false;
                        }
                    };
                    // The server value is still saved under sys_enable_rgb_decode for readers of
                    // that preference.
                    PreferenceStore.getInstance().setInt("sys_enable_rgb_decode", enableRgbDecode);


                    int previewNewPreviewCalc = obj.optBoolean("enable_preview_new_calc", true) ? 1 : 0;
                    PreferenceStore.getInstance().setInt("sys_enable_new_preview_size_calc", previewNewPreviewCalc);

                    // Flushed once, after all the setters.
                    PreferenceStore.getInstance().flush();
                } catch (JSONException e) {
                    // A parse failure is only logged; nothing above has been written yet.
                    Logger.w(TAG, "onResponse: ", e);
                }
            }
        });
    }
}
