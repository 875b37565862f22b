/*
 * Answers a web page's "LMGetInfo" bridge call with diagnostic data. parseParams2 reads a
 * bracketed list from "type" and records whether device data, camera data or both are wanted.
 * execute builds each requested section and sends the combined JSON to the listener's onJsResult
 * together with the stored callback context. The device section holds network type, build fields,
 * ids and a signed set of request header values. The camera section holds beauty values, twelve
 * face-adjust entries, the adjust store's own fields and a sharpen level. A section that fails is
 * left out, and "message" reads "success" when at least one section was built.
 */
package com.drarerix.maker.business.web.webjs.task;

import android.app.Activity;
import android.os.Build;

import com.lemon.faceu.compatibility.SvrDeviceInfo;
import com.lemon.faceu.contants.Constants;
import com.lemon.faceu.filter.BeautyTypeItemData;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.facedecorate.AdjustStoreRegistry;
import com.lemon.faceu.filter.facedecorate.DataMode;
import com.lemon.faceu.filter.facedecorate.FaceAdjustData;
import com.lemon.faceu.filter.facedecorate.FaceDecorateConfig;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.report.applog.AppLogInfoService;
import com.lm.components.utils.AppVersionUtils;
import com.lm.components.utils.DeviceIdUtils;
import com.lm.components.utils.GpuUtils;
import com.lm.components.utils.NetworkUtils;
import com.lm.components.utils.StringUtils;
import com.drarerix.maker.business.web.webjs.bridge.BridgeCallbackContext;
import com.drarerix.maker.common.device.DeviceInfo;
import com.drarerix.maker.common.account.AccountHelper;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.utlis.ChannelUtils;
import com.lm.components.networks.sign.SignUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackInfoTask extends JsTask {

    /**
     * Bridge context handed back with the result so the page's pending call receives this answer.
     */
    private BridgeCallbackContext jsCallback;
    private Activity activity;

    public FeedBackInfoTask(Activity activity, JsTask.TaskListener taskListener, BridgeCallbackContext callbackContext) {
        super(activity, taskListener);
        jsCallback = callbackContext;
        this.activity = activity;
    }

    @Override
    public void execute() {
        try {
            JSONObject retJson = new JSONObject();
            JSONObject deviceJson = null;
            JSONObject menuJson = null;
            // requestInfo is null when parseParams2 failed or was not called first; the listener
            // then gets false, yet the page still receives a "fail" message below.
            if (requestInfo != null) {
                if (requestInfo.needDeviceInfo) {
                    deviceJson = getDeviceInfo();
                    if (deviceJson != null) {
                        retJson.put("deviceInfo", deviceJson);
                    }
                }

                if (requestInfo.needCameraInfo) {
                    menuJson = getCameraInfo();
                    if (menuJson != null) {
                        retJson.put("cameraInfo", menuJson);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onTaskResult(false, this);
                }
            }

            // One built section is enough for success. If neither was requested, for example with
            // type "[]" (which parseArgs turns into null), the message is "fail".
            boolean success = (deviceJson != null || menuJson != null);

            retJson.put("message", success ? "success" : "fail");

            Logger.i("FeedBackTask", "FeedBackTask.execute message = " + retJson.optString("message"));
            if (listener != null) {
                listener.onJsResult("LMGetInfo", retJson, jsCallback);
            }
        } catch (JSONException e) {
            Logger.e("FeedBackTask", "FeedBackTask.execute exception", e);
        }
    }

    /**
     * Set by parseParams2, so that call must come before execute.
     */
    private RequestDataInfo requestInfo;

    @Override
    public void parseParams2(String params) {
        requestInfo = new RequestDataInfo();
        try {
            JSONObject jsonObject = new JSONObject(params);
            // parseArgs drops the first and last characters and splits on commas without trimming,
            // so "[device, camera]" gives "device" and " camera". Both still match, because the
            // checks below use contains.
            String[] types = parseArgs(jsonObject.getString("type"));
            if (types != null) {
                for (String type : types) {
                    // Camera is tested first, so a single entry that contains both words sets only
                    // needCameraInfo.
                    if (type.contains("camera")) {
                        requestInfo.needCameraInfo = true;
                    } else if (type.contains("device")) {
                        requestInfo.needDeviceInfo = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("FeedBackTask", "parse ReqDataInfo exception", e);
            requestInfo = null;
        }
    }

    @Override
    public void cancelTask() {

    }

    @Override
    public boolean isSameTask(JsTask task) {
        return false;
    }

    private JSONObject getCameraInfo() {
        // No beauty map means no camera section at all.
        HashMap<String, Long> cameraValues = FilterDataManager.getInstance().getBeautyValues(true);
        if (cameraValues == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A missing key yields a null Long, and Android's JSONObject.put removes the mapping
            // for a null value, so the field is simply absent.
            jsonObject.put("beautyLevel", cameraValues.get("skin"));
            jsonObject.put("filterType", cameraValues.get("filter"));
            // Unlike the two lines above, longValue throws when "beautify" is missing, and the
            // catch then drops the whole camera section.
            jsonObject.put("deformation", cameraValues.get("beautify").longValue());

            BeautyTypeItemData beautyTypeItemData = FilterDataManager.getInstance().getBeautyType();
            FaceAdjustData faceAdjustData = FilterDataManager.getInstance().getFaceAdjustData();


            // Each entry passes the same index, 1 to 12, to both getValue and getTrackValue, so a
            // name and its index must change together.
            jsonObject.put("eyeLevel", buildValueInfo(faceAdjustData.getValue(1), getTrackValue(beautyTypeItemData, faceAdjustData, 1)));
            jsonObject.put("faceLevel", buildValueInfo(faceAdjustData.getValue(2), getTrackValue(beautyTypeItemData, faceAdjustData, 2)));
            jsonObject.put("jawLevel", buildValueInfo(faceAdjustData.getValue(3), getTrackValue(beautyTypeItemData, faceAdjustData, 3)));
            jsonObject.put("noseLevel", buildValueInfo(faceAdjustData.getValue(4), getTrackValue(beautyTypeItemData, faceAdjustData, 4)));
            jsonObject.put("foreHeadLevel", buildValueInfo(faceAdjustData.getValue(5), getTrackValue(beautyTypeItemData, faceAdjustData, 5)));

            jsonObject.put("canthusLevel", buildValueInfo(faceAdjustData.getValue(6), getTrackValue(beautyTypeItemData, faceAdjustData, 6)));
            jsonObject.put("cutfaceLevel", buildValueInfo(faceAdjustData.getValue(7), getTrackValue(beautyTypeItemData, faceAdjustData, 7)));
            jsonObject.put("cheekboneLevel", buildValueInfo(faceAdjustData.getValue(8), getTrackValue(beautyTypeItemData, faceAdjustData, 8)));
            jsonObject.put("jawboneLevel", buildValueInfo(faceAdjustData.getValue(9), getTrackValue(beautyTypeItemData, faceAdjustData, 9)));
            jsonObject.put("enhancenoseLevel", buildValueInfo(faceAdjustData.getValue(10), getTrackValue(beautyTypeItemData, faceAdjustData, 10)));
            jsonObject.put("mouthLevel", buildValueInfo(faceAdjustData.getValue(11), getTrackValue(beautyTypeItemData, faceAdjustData, 11)));
            jsonObject.put("smileLevel", buildValueInfo(faceAdjustData.getValue(12), getTrackValue(beautyTypeItemData, faceAdjustData, 12)));
            // The store is picked by the persistence setting, and writeTo adds its own entries
            // into this same object.
            DataMode dataMode = CommonConfig.isPersistentMode() ? DataMode.PERSISTENT : DataMode.MEMORY;
            AdjustStoreRegistry.getStore(dataMode).writeTo(jsonObject);

            // A device without sharpening support reports -1.
            if (SvrDeviceInfo.INSTANCE.sharpenSupported) {
                jsonObject.put("sharpen", SvrDeviceInfo.INSTANCE.sharpenLevel);
            } else {
                jsonObject.put("sharpen", -1);
            }
        } catch (Exception e) {
            Logger.e("FeedBackTask", "getCameraInfo exception", e);
            jsonObject = null;
        }
        return jsonObject;

    }

    /**
     * value is a float, so the division keeps fractions: 50 becomes 0.5 and 5 becomes 0.05.
     */
    private JSONObject buildValueInfo(float value, String trackValue) throws JSONException {
        JSONObject otherJson = new JSONObject();
        otherJson.put("value", value / 100);
        otherJson.put("trackValue", trackValue);
        return otherJson;
    }

    /**
     * The rate comes from the current skin level plus the face data for this index. A null
     * beautyTypeItemData throws here, and getCameraInfo catches it.
     */
    private String getTrackValue(BeautyTypeItemData beautyTypeItemData, FaceAdjustData faceAdjustData, int type) {
        return FaceDecorateConfig.getInstance().computeRate(beautyTypeItemData.skinLevel, faceAdjustData, type);
    }


    /**
     * Builds flat device fields plus a nested "header" object of request-style values.
     */
    private JSONObject getDeviceInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ac", getNetworkTypeName());
            jsonObject.put("device_type", Build.MANUFACTURER + " " + Build.MODEL);
            jsonObject.put("uuid", DeviceIdUtils.getUuid());
            jsonObject.put("openudid", DeviceInfo.getCachedChannel(mActivity));
            // The release string and the SDK number are joined by two spaces, for example "13
            // 33".
            jsonObject.put("rom", Build.VERSION.RELEASE + "  " + Build.VERSION.SDK_INT);
            jsonObject.put("update_version_code", AppVersionUtils.getUpdateVersionCode());

            jsonObject.put("uid", AccountHelper.INSTANCE.getUserId());

            String platform = String.valueOf(AppConfig.getInstance().getPlatform());
            String version = String.valueOf(Constants.appVersion);
            String deviceId = AppLogInfoService.getInstance().getServerDeviceId();
            String installId = AppLogInfoService.getInstance().getInstallId();
            JSONObject extendJsonOb = new JSONObject();
            extendJsonOb.put("lan", AppConfig.getInstance().getAppLanguage());
            extendJsonOb.put("loc", AppConfig.getInstance().getLocation());
            extendJsonOb.put("pf", platform);
            extendJsonOb.put("vr", version);
            extendJsonOb.put("sysvr", Build.VERSION.SDK);
            extendJsonOb.put("ch", ChannelUtils.getChannel(this.activity));
            extendJsonOb.put("ssid", "");
            extendJsonOb.put("appvr", "5.1.4");
            extendJsonOb.put("HDR-TDID", deviceId);
            extendJsonOb.put("HDR-TIID", installId);
            // Seconds since the epoch. The same string goes into "HDR-Device-Time" and into the
            // sign below, so both must use this one value.
            long deviceTime = System.currentTimeMillis() / 1000;
            extendJsonOb.put("HDR-Device-Time", String.valueOf(deviceTime));
            // The sign covers platform, version, device id, install id, an empty string and the
            // time, in that order. Changing any of these header values means recomputing the sign.
            extendJsonOb.put("HDR-Sign", SignUtils.computeSign(platform, version, deviceId, installId, "", String.valueOf(deviceTime)));
            extendJsonOb.put("HDR-Sign-Ver", SignUtils.getSignVersion());
            extendJsonOb.put("uid", AccountHelper.INSTANCE.getUserId());
            extendJsonOb.put("COMPRESSED", "1");
            extendJsonOb.put("did", DeviceIdUtils.getUuid());
            extendJsonOb.put("model", StringUtils.toSafeString(Build.MODEL));
            extendJsonOb.put("manu", StringUtils.toSafeString(Build.MANUFACTURER));
            extendJsonOb.put("GPURender", StringUtils.toSafeString(GpuUtils.getRenderer()));
            jsonObject.put("header", extendJsonOb);
        } catch (JSONException e) {
            Logger.e("FeedBackTask", "getDeviceInfo exception", e);
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Codes 1 to 4 map to "wifi", "2g", "3g" and "4g"; every other code gives an empty string.
     */
    private static String getNetworkTypeName() {
        int ac = NetworkUtils.getNetworkType(AppConfig.getInstance().getContext());
        switch (ac) {
            case 1:
                return "wifi";
            case 2:
                return "2g";
            case 3:
                return "3g";
            case 4:
                return "4g";
            default:
                return "";
        }

    }

    /**
     * Both flags start false, so a type list with no matching entry requests nothing.
     */
    static class RequestDataInfo {
        boolean needDeviceInfo = false;
        boolean needCameraInfo = false;
    }

    @Override
    public int getTaskType() {
        return 0;
    }

}
