/*
 * Hands CompatibilityManager a config object that supplies what it needs from the app: the
 * context, the API host, an HTTP transport, camera preferences and compat-mode state. In return
 * the manager calls back to report a device info update, which is rebroadcast as an
 * UpdateDeviceInfoEvent, and to apply camera and server info, which is pushed into CameraCompat.
 */
package com.drarerix.maker.core.init.modules;

import android.content.Context;
import android.os.Looper;

import com.lemon.faceu.compatibility.CameraDeviceInfo;
import com.lemon.faceu.compatibility.CameraServerInfo;
import com.lemon.faceu.compatibility.CompatibilityConfig;
import com.lemon.faceu.compatibility.CompatibilityManager;
import com.lemon.faceu.contants.UrlHostManagerV2;
import com.lm.camerabase.utils.CameraCompat;
import com.lm.components.networks.NetworkManager;
import com.lm.components.networks.request.HttpRequest;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.utils.CompatUtils;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.events.UpdateDeviceInfoEvent;

import java.util.Map;

import org.json.JSONObject;

public class CompatibilityModule extends BaseModule {

    @Override
    protected void doInit(final Context context) {
        CompatibilityManager.getInstance().init(new CompatibilityConfig() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public String getHost() {
                return UrlHostManagerV2.apiHost;
            }

            @Override
            protected void request(String url, Map<String, Object> params, final CompatibilityConfig.RequestCallback callback) {
                // Requests go through the shared NetworkManager queue with the main Looper passed
                // to HttpRequest; the JSON extraInfo from either outcome is forwarded to the
                // manager's callback.
                HttpRequest request = new HttpRequest(url, params, Looper.getMainLooper());
                NetworkManager.getInstance().enqueue(request, new HttpRequest.Callback() {
                    @Override
                    public void onResponse(HttpRequest request, JSONObject extraInfo) {
                        // A null callback is allowed; the result is then dropped without error.
                        if (callback != null) {
                            callback.onRequestSuccess(extraInfo);
                        }
                    }

                    @Override
                    public void onError(HttpRequest request, JSONObject extraInfo) {
                        if (callback != null) {
                            callback.onRequestFailed(extraInfo);
                        }
                    }
                });

            }

            @Override
            public String getCameraApiType() {
                return PreferenceStore.getInstance().getString(1);
            }

            @Override
            public boolean isGrayCamera2() {
                // Gray camera2 is on only when the stored int is 1; the fallback passed to getInt
                // is 0.
                return PreferenceStore.getInstance().getInt("sys_gray_cam2", 0) == 1;
            }

            @Override
            public boolean isCompatModeEnabled() {
                return CompatUtils.isCompatModeEnabled();
            }

            @Override
            public void onDeviceInfoUpdated(boolean r) {
                // The boolean argument is not read; every update posts the same event.
                EventCenter.getInstance().post(new UpdateDeviceInfoEvent());
            }

            @Override
            public void applyCameraInfo(CameraDeviceInfo deviceInfo, CameraServerInfo serverInfo) {
                // Both info objects are dereferenced, so neither may be null; device, camera,
                // preview and picture params come from deviceInfo, server params and mode from
                // serverInfo.
                CameraCompat.setDeviceParams(deviceInfo.deviceParams);
                CameraCompat.setCameraParams(deviceInfo.cameraParams);
                CameraCompat.setPreviewParams(deviceInfo.previewParams);
                CameraCompat.setServerParams(serverInfo.serverParams);
                CameraCompat.setServerMode(serverInfo.serverMode);
                CameraCompat.setPictureParams(deviceInfo.pictureParams);
            }
        });
    }
}
