/*
 * Sets up the camera library at startup. It initialises CameraBase, routes its logs to the app
 * Logger, saves reported camera errors to a log file, and fills CameraBaseStats and CameraBase
 * with device configs and feature switches. Most switches are providers that read PreferenceStore
 * each time get() is called, so a changed preference takes effect without running this module
 * again. Face and matting options in CvlibConfig are chosen from the device performance class.
 */
package com.drarerix.maker.core.init.modules;

import android.content.Context;

import com.lemon.faceu.compatibility.SvrDeviceInfo;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.camerabase.common.provider.BooleanProvider;
import com.lm.camerabase.common.provider.StringProvider;
import com.lm.camerabase.core.CameraBase;
import com.lm.camerabase.core.CameraBaseStats;
import com.lm.camerabase.utils.CameraErrorHandler;
import com.lm.camerabase.utils.CameraLogger;
import com.lm.components.log.LogFileSaver;
import com.lm.components.thread.ThreadPool;
import com.lm.components.utils.DevicePerformanceUtils;
import com.lm.cvlib.CvlibConfig;
import com.drarerix.maker.common.database.PreferenceStore;

public class CameraBaseModule extends BaseModule {

    @Override
    protected void doInit(final Context context) {
        CameraBase.init(context);
        // Each level of the camera logger maps one to one onto the matching Logger method, passing
        // tag, message and arguments straight through.
        CameraBase.setLogger(new CameraLogger() {
            @Override
            public void d(String tag, String message, Object... args) {
                Logger.d(tag, message, args);
            }

            @Override
            public void i(String tag, String message, Object... args) {
                Logger.i(tag, message, args);
            }

            @Override
            public void w(String tag, String message, Object... args) {
                Logger.w(tag, message, args);
            }

            @Override
            public void e(String tag, String message, Object... args) {
                Logger.e(tag, message, args);
            }

            @Override
            public void e(String tag, String message, Throwable tr) {
                Logger.e(tag, message, tr);
            }
        });
        CameraBase.setErrorLogger(new CameraLogger() {
            @Override
            public void d(String tag, String message, Object... args) {
            }

            @Override
            public void i(String tag, String message, Object... args) {
            }

            @Override
            public void w(String tag, String message, Object... args) {
            }

            @Override
            public void e(String tag, String message, Object... args) {
            }

            @Override
            public void e(String tag, String message, Throwable tr) {
            }
        }, new CameraErrorHandler() {
        @Override
            public void onError(final Throwable throwable) {
                // save error message to file
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only the throwable's message is written, on a pool task named
                        // saveToFile, so the caller of onError does not wait on file I/O; the
                        // stack trace is not saved.
                        LogFileSaver.save(throwable.getMessage());

                    }
                }, "saveToFile");
            }
        });
        // The camera, preview, picture and record configs are assigned from
        // SvrDeviceInfo.cameraInfo, so they hold whatever that object has when this module runs.
        CameraBaseStats.cameraConfig = SvrDeviceInfo.cameraInfo.cameraConfig;
        CameraBaseStats.previewConfig = SvrDeviceInfo.cameraInfo.previewConfig;
        CameraBaseStats.pictureConfig = SvrDeviceInfo.cameraInfo.pictureConfig;
        CameraBaseStats.recordConfig = SvrDeviceInfo.cameraInfo.recordConfig;

        // Enabled only when the stored int is 1, and 1 is also the fallback passed to getInt;
        // get() returns the result boxed as an Object.
        CameraBaseStats.enableMtkZsdConfig = new BooleanProvider() {
            @Override
            public Object get() {
                return isEnabled();
            }

            public Boolean isEnabled() {
                return PreferenceStore.getInstance().getInt("sys_enable_mtk_zsd_config", 1) == 1;
            }
        };

        // Returns the stored platform list, with null as the fallback passed to getString, read
        // afresh on every get().
        CameraBaseStats.unsupportedZsdMtkPlatforms = new StringProvider() {
            @Override
            public Object get() {
                return getUnsupportedPlatforms();
            }

            public String getUnsupportedPlatforms() {
                return PreferenceStore.getInstance().getString("sys_unsupported_zsd_mtk_platforms", null);
            }
        };

        CameraBase.getInstance().previewBufferOpt = new BooleanProvider() {
            @Override
            public Object get() {
                return isEnabled();
            }

            public Boolean isEnabled() {
                return PreferenceStore.getInstance().getInt("sys_preview_buffer_opt", 1) == 1;
            }
        };

        // Unlike the other switches, this one reads no preference and reports false on every call.
        CameraBase.getInstance().previewCallbackOpt = new BooleanProvider() {
            @Override
            public Object get() {
                return isEnabled();
            }

            public Boolean isEnabled() {
                return false;
            }
        };

        // Same pattern as the preview buffer switch under its own key, so it is on whenever the
        // stored value is 1.
        CameraBase.getInstance().tjCompressOpt = new BooleanProvider() {
            @Override
            public Object get() {
                return isEnabled();
            }

            public Boolean isEnabled() {
                return PreferenceStore.getInstance().getInt("sys_enable_tj_compress_v2", 1) == 1;
            }
        };

        // Both flags are the opposite of the high-end check: true on devices that are not high
        // end, false on high-end ones. They are plain booleans set once here.
        CvlibConfig.useFastFaceMode = !DevicePerformanceUtils.isHighEndDevice();
        CvlibConfig.useSmallMatting = !DevicePerformanceUtils.isHighEndDevice();
    }
}
