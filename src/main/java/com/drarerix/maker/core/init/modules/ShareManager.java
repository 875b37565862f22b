/*
 * Sets up sharing when the module initializes. It starts the share SDK core and item builder,
 * applies platform settings, sends SDK logs to the app logger, and registers a provider that
 * supplies share callbacks, the preview bitmap, permission checks and a download page. The share
 * callbacks report each share stage to DataReportManager. Most of them add fields from one static
 * ShareParams, which the static setters and resolveStickerTopic fill before a share. The SDK also
 * gets a JPEG compressor and a video handler, and both pass their work to app helpers.
 */
package com.drarerix.maker.core.init.modules;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.lemon.faceu.datareport.manager.DataReportManager;
import com.lemon.faceu.datareport.manager.StatsPltf;
import com.lemon.faceu.openglfilter.movie.VideoComposer;
import com.lemon.faceu.plugin.camera.capture.CameraPreviewCapture;
import com.lemon.faceu.plugin.externalshare.ExternalShareManager;
import com.lm.camerabase.utils.TJpegUtils;
import com.lm.components.permission.PermissionHelper;
import com.lm.components.share.log.ShareLogCallback;
import com.lm.components.share.log.ShareLogger;
import com.lm.components.share.pojo.ShareConfig;
import com.lm.share.PermissionChecker;
import com.lm.share.ShareActivityUtils;
import com.lm.share.ShareCallback;
import com.lm.share.ShareProvider;
import com.lm.share.ShareSdk;
import com.lm.share.ShareSessionInfo;
import com.lm.share.ShareItemsBuilder;
import com.lm.share.registry.ShareRegistry;
import com.lm.share.view.ShareActivity;
import com.drarerix.maker.business.remotesettings.ShareSettingsFacade;
import com.drarerix.maker.business.web.OldWebViewActivity;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.core.VideoComposerHelper;
import com.drarerix.maker.decorate.report.ReportHelper;
import com.drarerix.maker.followingshot.FollowingShotReporter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享相关模块的初始化
 *
 */

public class ShareManager extends BaseModule {
    /**
     * The SDK core is initialized with the application context, but ShareItemsBuilder receives the
     * context as passed. The final context is also captured by the provider's callbacks for the
     * install check in buildShareParams.
     */
    @Override
    protected void doInit(final Context context) {
        //核心层初始化
        ShareSdk.getInstance().init(context.getApplicationContext(), true);
        //接入层初始化
        ShareItemsBuilder.setContext(context);
        //分享平台设置
        configureSharePlatforms();
        //日志监听
        ShareLogger.setListener(new ShareLogCallback() {
            @Override
            public void e(String tag, String msg) {
                com.lemon.faceu.sdk.utils.Logger.e(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                com.lemon.faceu.sdk.utils.Logger.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                com.lemon.faceu.sdk.utils.Logger.i(tag, msg);
            }
        });

        //注册Provider
        ShareRegistry.setProvider(new ShareProvider() {
            @Override
            public ShareCallback createShareCallback() {
                return new ShareCallback() {
                    @Override
                    public void onShareStart(String event, int imageCount, String shareWhere) {
                        // The base report JSON comes from the image count the SDK passes in, so a
                        // share of 3 images starts from buildReportJson(3).
                        JSONObject jsonObject = ReportHelper.buildReportJson(imageCount);
                        try {
                            // putOpt adds nothing when shareWhere is null, so a missing
                            // destination leaves the key out and does not throw.
                            jsonObject.putOpt("share_where", shareWhere);
                            // The imitation sticker fields are added only while
                            // FollowingShotReporter is enabled; otherwise the event has no sticker
                            // keys.
                            if (FollowingShotReporter.isEnabled()) {
                                jsonObject.put("imitation_sticker", FollowingShotReporter.imitationSticker);
                                jsonObject.put("imitation_sticker_id", FollowingShotReporter.imitationStickerId);
                            }
                            // putEnterFrom catches its own JSONException, so a failure there does
                            // not skip the report below. Any exception from the earlier puts is
                            // caught here as well, and the event is still sent with whatever
                            // fields were added before it.
                            putEnterFrom(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DataReportManager.getInstance().report(event, jsonObject, StatsPltf.TOUTIAO);
                    }

                    @Override
                    public void onReportEvent(String event, Map<String, String> data) {
                        // This and onReportEventMap do the same thing: they pass the SDK's string
                        // map straight through to the same single platform.
                        DataReportManager.getInstance().report(event, data, new StatsPltf[]{StatsPltf.TOUTIAO});
                    }

                    @Override
                    public void onReportEventMap(String event, Map<String, String> data) {
                        DataReportManager.getInstance().report(event, data, new StatsPltf[]{StatsPltf.TOUTIAO});
                    }

                    @Override
                    public void onShareSuccess() {
                        // The finish event uses the static ReportHelper.reportType rather than a
                        // count supplied by the SDK, so it reflects whatever was last stored
                        // there.
                        JSONObject finishData = ReportHelper.buildReportJson(ReportHelper.reportType);
                        DataReportManager.getInstance().report("picture_finish_share_social_media", finishData, StatsPltf.TOUTIAO);

                        // After the finish event, a second event records the outcome. Only the
                        // success path adds enter_from to that map.
                        Map<String, String> json = buildShareParams();
                        json.put("status", "success");
                        json.put("enter_from", ShareSessionInfo.getEnterFrom());
                        DataReportManager.getInstance().report("share_toutiao", json);
                    }

                    @Override
                    public void onShareFailed(int code) {
                        Map<String, String> json = buildShareParams();
                        json.put("status", "fail");
                        // The numeric code is sent as text, so code 3 is reported as "3".
                        json.put("error_code", String.valueOf(code));
                        DataReportManager.getInstance().report("share_toutiao", json);
                    }

                    @Override
                    public void onShareCancel() {
                        Map<String, String> json = buildShareParams();
                        json.put("status", "cancel");
                        DataReportManager.getInstance().report("share_toutiao", json);
                    }

                    @Override
                    public void onShareClick() {
                        Map<String, String> json = buildShareParams();
                        json.put("status", "click");
                        DataReportManager.getInstance().report("share_toutiao", json);
                    }

                    @Override
                    public void onOpenStore() {
                        Map<String, String> json = buildShareParams();
                        json.put("status", "open_store");
                        DataReportManager.getInstance().report("share_toutiao", json);
                    }

                    // A fresh map is built for each event. installed is "true" or "false", and the
                    // topic fields come from the shared static params as they stand when the event
                    // fires.
                    private Map<String, String> buildShareParams() {
                        Map<String, String> json = new HashMap<>();
                        json.put("installed", String.valueOf(ShareActivityUtils.isToutiaoInstalled(context)));
                        params.fillReportParams(json);
                        return json;
                    }
                };
            }

            @Override
            public Bitmap getShareBitmap() {
                // The bitmap is whatever CameraPreviewCapture holds at the moment of the call.
                return CameraPreviewCapture.getInstance().getBitmap();
            }

            @Override
            public PermissionChecker createPermissionChecker() {
                return new PermissionChecker() {
                    @Override
                    public boolean hasPermission(String permission) {
                        return PermissionHelper.hasPermission(permission);
                    }
                };
            }

            @Override
            public void openDownloadPage(Context context) {
                // Opens the in-app web view with a title, a target page and a flag that turns on
                // its download alert.
                Intent webIntent = new Intent(context, OldWebViewActivity.class);
                webIntent.putExtra("param1", "下载火山小视频");
                webIntent.putExtra("param2", "http://d.huoshanzhibo.com/2Rb6/");
                webIntent.putExtra("download_file_alert_title", 1);
                context.startActivity(webIntent);
            }
        });

        //监听初始化
        registerEmptyShareListener();
        //将Jpeg压缩注册到SDK
        registerJpegCompressor();
        //注册视频分享Handler
        registerVideoShareHandler();
        //外部分享初始化
        ExternalShareManager.getInstance().init();
    }

    /**
     * The separate try block keeps a failed enter_from put from stopping the caller's remaining
     * work.
     */
    private static void putEnterFrom(JSONObject jsonObject) {
        try {
            jsonObject.put("enter_from", ShareSessionInfo.getEnterFrom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void registerEmptyShareListener() {
        // The anonymous listener overrides no methods.
        ShareSdk.getInstance().setListener(new ShareSdk.ShareListener() {
        });
    }

    /**
     * One instance is shared by every share and every callback. Values set for one share remain
     * until a setter replaces them.
     */
    private static ShareParams params = new ShareParams();

    /**
     * Holds report fields in one of two modes. In topic mode it reports h5Url and topic. In effect
     * mode it reports effectId and topic, but only when an effect id is set.
     */
    public static class ShareParams {
        private boolean topicMode;
        private String h5Url;
        /**
         * -1 marks "no effect"; with this value, effect mode adds nothing to the report.
         */
        private long effectId = -1;
        private String topic;

        public void setTopic(String topic) {
            // Switches to topic mode. h5Url is set separately, and effectId is left as it was,
            // though topic mode never reports it.
            topicMode = true;
            this.topic = topic;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public void setEffectTopic(long stickerId, String topic) {
            // Switches to effect mode and replaces both the effect id and the topic.
            topicMode = false;
            effectId = stickerId;
            this.topic = topic;
        }

        /**
         * In topic mode both keys are written even when their values are null, which a HashMap
         * accepts. For example, after setEffectTopic(42, "x") the map gains effectId "42" and
         * topic "x", but after setEffectTopic(-1, null) it gains nothing.
         */
        public void fillReportParams(@NonNull Map<String, String> ret) {
            if (topicMode) {
                ret.put("h5Url", h5Url);
                ret.put("topic", topic);
            } else {
                if (effectId != -1) {
                    ret.put("effectId", String.valueOf(effectId));
                    ret.put("topic", topic);
                }
            }
        }
    }

    public static void setTopic(String value) {
        params.setTopic(value);
    }

    public static void setH5Url(String value) {
        params.setH5Url(value);
    }

    /**
     * Looks for the sticker whose effect id equals CommonConfig's current one and stores its
     * topic. The first match wins and ends the search.
     */
    public static void resolveStickerTopic() {
        ShareSettingsFacade.ShareSettingsEntity entity = ShareSettingsFacade.getInstance().getSettings();
        if (entity != null) {
            List<ShareSettingsFacade.ShareSettingsEntity.StickerBean> stickers = entity.getSticker();
            if (stickers != null) {
                for (ShareSettingsFacade.ShareSettingsEntity.StickerBean bean : stickers) {
                    // Null entries in the settings list are skipped instead of failing the lookup.
                    if (bean != null && bean.getEffectId() == CommonConfig.getStickerEffectId()) {
                        params.setEffectTopic(bean.getEffectId(), bean.getTopic());
                        return;
                    }
                }
            }
        }
        // Reached when the settings are null, the list is null or nothing matches. The reset
        // leaves topic mode, so a topic set earlier through setTopic is no longer reported.
        params.setEffectTopic(-1, null);
    }

    private void registerJpegCompressor() {
        ShareSdk.getInstance().setJpegCompressor(new ShareSdk.JpegCompressor() {
            @Override
            public int compress(Bitmap bitmap, int quality, String filePath) {
                // Whatever int TJpegUtils returns is handed back to the SDK unchanged.
                return TJpegUtils.compress(bitmap, quality, filePath);
            }
        });
    }

    private void registerVideoShareHandler() {
        ShareSdk.getInstance().setVideoShareHandler(new ShareSdk.VideoShareHandler() {
            @Override
            public void share(final ShareActivity.VideoShareListener listener,
                              String audioPath, File videoFile,
                              Bitmap captureBitmap, String durationFacetp,
                              boolean installed, boolean needAlert,
                              int bitrate, int mixType, boolean mixAudioFile) {
                // The SDK's listener is wrapped so that composing can finish with a null listener.
                // Every other argument is forwarded in the same order.
                new VideoComposerHelper().compose(new VideoComposer.Callback() {
                    @Override
                    public void onSuccess(String outFile) {
                        if (listener != null) {
                            listener.onSuccess(outFile);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                }, audioPath, videoFile, captureBitmap, durationFacetp, installed, needAlert, bitrate, mixType, mixAudioFile);
            }
        });
    }

    /**
     * All platform ids and keys are set on one builder, and they take effect only when the builder
     * is passed to configure.
     */
    private void configureSharePlatforms() {
        ShareConfig.ShareConfigBuilder builder = new ShareConfig.ShareConfigBuilder();
        builder.setFileProviderAuthority("com.garreza.camera.youcam.makeup.photo.editor.plus.provider")
                .setStorageKey("faceu")
                .setQqAppId("YOUR_QQ_APP_ID")
                .setWeiboAppSecret("YOUR_WEIBO_APP_SECRET")
                .setWeiboAppKey("YOUR_WEIBO_APP_KEY")
                .setNewsAppSecret("faceu_oversea")
                .setNewsAppId("YOUR_NEWS_APP_ID")
                .setQzoneAppId("YOUR_QZONE_APP_ID");
        ShareConfig.getInstance().configure(builder);
    }
}
