/*
 * Configures the effect engine from two preferences, then prepares its data on an IO pool task.
 * That task loads the model when needed, unpacks bundled assets until a preference flag records
 * that it was done, marks the engine data ready and installs a handler for engine messages. The
 * handler moves each message to a pool task, where error messages are reported as analytics events
 * and every message is logged.
 */
package com.drarerix.maker.core.init.modules;

import android.content.Context;

import com.lemon.faceu.EffectEngineHelper;
import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.pieffect.EffectEngineWrapper;
import com.lm.components.thread.ThreadPool;
import com.lm.components.thread.thread.TaskType;
import com.lm.components.utils.FileUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.database.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

public class EffectEngineModule extends BaseModule {

    @Override
    protected void doInit(final Context context) {
        // The first argument is true only when the multi-engine preference is 0 (fallback 1, so
        // false by default); the second is true only when the context preference is 1 (fallback
        // 0).
        EffectEngineHelper.configure(PreferenceStore.getInstance().getInt("sys_code_multi_effect_engine", 1) == 0,
                PreferenceStore.getInstance().getInt("sys_code_use_effect_engine_context", 0) == 1);

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (EffectEngineHelper.needLoadModel()) {
                    EffectEngineHelper.loadModel(AppConfig.getInstance().getModelDir(), EffectEngineHelper.getModelType());
                }

                if (PreferenceStore.getInstance().getInt("sys_is_unzip_engine_data_v2", 0) == 0) {
                    FileUtils.unzipAsset("pires", AppConfig.getInstance().getPiresDir());
                    FileUtils.unzipAsset("exposure", AppConfig.getInstance().getExposureDir());
                    FileUtils.unzipAsset("blurzoom_android", AppConfig.getInstance().getBlurzoomDir());
                    // The flag is written after all three assets are unpacked, so a run
                    // interrupted part way repeats the whole unpacking the next time this task
                    // runs.
                    PreferenceStore.getInstance().setInt("sys_is_unzip_engine_data_v2", 1);
                }

                // Ready is signalled only after the model load and unpacking steps above have
                // finished on this thread.
                EffectEngineHelper.setEngineDataReady(true);

                EffectEngineWrapper.setMessageHandler(new EffectEngineWrapper.MessageHandler() {
                    @Override
                    public boolean onMessage(final long msgId, final long errCode, final long engineType, final String path) {
                        ThreadPool.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Only error messages are reported; sticker_id holds the sticker
                                // id when a sticker is in use, otherwise the effect id, each
                                // turned into a string.
                                if (msgId == EffectEngineWrapper.EFFECT_ERROR_MSG) {
                                    Map<String, String> report = new HashMap<>();
                                    report.put("error_code", String.valueOf(errCode));
                                    report.put("engine_type", String.valueOf(engineType));
                                    report.put("path", path);
                                    report.put("sticker_id", CommonConfig.isUsingSticker() ? (CommonConfig.getStickerId() + "") : (CommonConfig.getEffectId() + ""));
                                    DataReportManager.getInstance().report("effect_error_msg", report, new StatsPltf[]{StatsPltf.TOUTIAO});
                                }

                                Logger.d("ModuleInit",
                                        "msg id is " + msgId
                                        + " error_code is " + errCode + " engine_type is "
                                        + engineType + " path is " + path + " effect id is "
                                        + (CommonConfig.isUsingSticker() ? (CommonConfig.getStickerId() + "") : (CommonConfig.getEffectId() + "")));
                            }
                        }, "report msg");
                        // Returns false at once, before the pool task has run.
                        return false;
                    }
                });

                Logger.i("ModuleInit", "unzip engine data success");
            }
        }, "initEngine", TaskType.IO);
    }
}
