/*
 * Keeps two report objects in step with the current decoration and capture settings, one for photo
 * captures and one for video captures, and turns the chosen one into a JSONObject. Nearly every
 * setter writes the same value into both objects, so either report reflects all settings made
 * since the last reset; setMusicInfo is the exception and writes only to the video report.
 * buildReportJson reads those fields, and its type argument chooses which object is read and which
 * extra keys are added. The static fields reportType, reportId, guideLine and stickerBgm live
 * here, and reset leaves them alone. Setters must run before buildReportJson for their values to
 * appear.
 */
package com.drarerix.maker.decorate.report;

import android.text.TextUtils;

import com.lemon.faceu.filter.BeautyTypeItemData;
import com.lemon.faceu.filter.body.BodyRateConfig;
import com.lemon.faceu.filter.support.FilterCapability;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.filter.facedecorate.AdjustStoreRegistry;
import com.lemon.faceu.filter.facedecorate.DataMode;
import com.lemon.faceu.filter.facedecorate.FaceAdjustData;
import com.lemon.faceu.filter.facedecorate.FaceDecorateConfig;
import com.lemon.faceu.filter.view.BeautifyPanel;
import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.utils.ExifUtils;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.makeup.FilterIdResolver;
import com.drarerix.maker.common.utlis.WatermarkInfo;
import com.drarerix.maker.common.utlis.WatermarkManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportHelper {
    /**
     * Last type passed to buildReportJson. It is stored before the switch, so an unsupported type
     * such as 0 is kept here even though that build returns an empty object.
     */
    public static int reportType = -1;
    /**
     * guideLine and stickerBgm live here, not on the report objects. They are emitted in every
     * built report and keep their values across reset.
     */
    private static String guideLine = "default";
    private static String stickerBgm = "none";
    /**
     * Video-side report, read by buildReportJson when type is 2. Every setter fetches it anew
     * rather than caching it, so after reset they write to whatever getInstance then returns.
     */
    public static DecorateFaceReport getVideoReport() {
        return DecorateFaceReport.getInstance();
    }

    /**
     * Photo-side report, read by buildReportJson when type is 1.
     */
    public static DecorateReportSession getCameraReport() {
        return DecorateReportSession.getInstance();
    }

    /**
     * Only the two report classes are reset; reportType, reportId, guideLine and stickerBgm keep
     * their values.
     */
    public static void reset() {
        DecorateFaceReport.resetInstances();
        DecorateReportSession.resetInstances();
    }

    /**
     * The flash state is stored in the resolution field, which buildReportJson emits under the
     * "flash" key as "on" or "off".
     */
    public static void setFlash(boolean flashOn) {
        String flash = flashOn ? "on" : "off";
        getVideoReport().resolution = flash;
        getCameraReport().resolution = flash;
    }

    /**
     * Stored in cameraFacing, which is emitted as "touching_screen".
     */
    public static void setTouchMode(boolean hasTouchScreen) {
        String touchingScreen = hasTouchScreen ? "on" : "off";
        getVideoReport().cameraFacing = touchingScreen;
        getCameraReport().cameraFacing = touchingScreen;
    }

    /**
     * Stored in faceShape and emitted as "camera"; null or empty input leaves the previous value.
     */
    public static void setCamera(String camera) {
        if (TextUtils.isEmpty(camera)) {
            return;
        }
        getVideoReport().faceShape = camera;
        getCameraReport().faceShape = camera;
    }

    private static String reportId = "";

    /**
     * An empty id is ignored and the previous one is kept. reportId is held apart from the report
     * objects so getReportId still works after reset.
     */
    public static void setId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        reportId = id;
        getVideoReport().sourceName = id;
        getCameraReport().sourceName = id;
    }

    /**
     * Stored in skinTone and emitted as "sticker_category"; empty input is ignored.
     */
    public static void setStickerCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            return;
        }
        getVideoReport().skinTone = category;
        getCameraReport().skinTone = category;
    }

    /**
     * Stored in eyeSize and emitted as "sticker". There is no empty check, so null is stored too,
     * and JSONObject.put then leaves the key out.
     */
    public static void setEffectTag(String sticker) {
        getVideoReport().eyeSize = sticker;
        getCameraReport().eyeSize = sticker;
    }

    /**
     * Stored in startTime. buildReportJson emits it as sticker_id only when it is above zero, so
     * setEffectId(0) or a negative id yields "" instead of a number.
     */
    public static void setEffectId(long stickerId) {
        getVideoReport().startTime = stickerId;
        getCameraReport().startTime = stickerId;
    }

    /**
     * Stored in noseShape and emitted as "filter". Null or empty input becomes the fixed label
     * "原图", so the key always carries text.
     */
    public static void setFilterName(String filter) {
        if (TextUtils.isEmpty(filter)) {
            filter = "原图";
        }
        getVideoReport().noseShape = filter;
        getCameraReport().noseShape = filter;
    }

    /**
     * Null or empty input becomes "", so "smooth" is still emitted; a null in lipColor would make
     * JSONObject.put drop the key.
     */
    public static void setBeautyName(String smooth) {
        if (TextUtils.isEmpty(smooth)) {
            smooth = "";
        }
        getVideoReport().lipColor = smooth;
        getCameraReport().lipColor = smooth;
    }

    /**
     * Same rule as setFilterName: an empty category becomes "原图".
     */
    public static void setShapeName(String category) {
        if (TextUtils.isEmpty(category)) {
            category = "原图";
        }
        getVideoReport().browStyle = category;
        getCameraReport().browStyle = category;
    }

    /**
     * The body (美体) label. Null becomes "" for the same reason as in setBeautyName.
     */
    public static void setBodyName(String type) {
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        getVideoReport().blushLevel = type;
        getCameraReport().blushLevel = type;
    }

    /**
     * Maps the rotation code to a label kept in hairStyle and emitted as "orientation": 0 gives
     * landscape_left, 1 portrait, 2 landscape_right and 3 upside_down.
     */
    public static void setOrientation(int orientation) {
        String orientationStr;
        switch (orientation) {
            case 0:
                orientationStr = "landscape_left";
                break;

            case 1:
                orientationStr = "portrait";
                break;

            case 2:
                orientationStr = "landscape_right";
                break;
            case 3:
                orientationStr = "upside_down";
                break;
            // Any other code, for example -1 or 4, falls back to portrait, so this method always
            // writes a label.
            default:
                orientationStr = "portrait";
                break;

        }
        getVideoReport().hairStyle = orientationStr;
        getCameraReport().hairStyle = orientationStr;
    }

    /**
     * Stored in text for both reports and emitted as "text". Null is stored as given, and the key
     * is then absent from the built object.
     */
    public static void setText(String text) {
        DecorateFaceReport videoReport = getVideoReport();
        if (videoReport != null) {
           videoReport.text = text;
        }
        DecorateReportSession photoReport = getCameraReport();
        if (photoReport != null) {
            photoReport.text = text;
        }
    }

    /**
     * An empty list is ignored and the previous list is kept. The same list object goes to both
     * reports, so a later change to it shows in both and in whichever report is built next.
     */
    public static void setEmoji(List<String> emojiList) {
        if (emojiList.isEmpty()) {
            return;
        }
        getVideoReport().itemList = emojiList;
        getCameraReport().itemList = emojiList;
    }

    /**
     * Stored in errorCode and always emitted as "is_painting".
     */
    public static void setPainting(String isOpen) {
        getVideoReport().errorCode = isOpen;
        getCameraReport().errorCode = isOpen;
    }

    /**
     * Stored in errorMessage; buildReportJson emits "is_brush" only when this has text.
     */
    public static void setBrush(String isOpen) {
        getVideoReport().errorMessage = isOpen;
        getCameraReport().errorMessage = isOpen;
    }

    /**
     * Derives three watermark fields: resultCode for "watermark", resultMessage for "watermark_id"
     * and extraInfo for "watermark_category_id". A null argument returns early and keeps the
     * previous values. With watermarks turned off, all three become "".
     */
    public static void setWatermark(WatermarkInfo watermarkInfo) {
        if (watermarkInfo == null) {
            return;
        }
        String resultCode = "";
        String resultMessage = "";
        String extraInfo = "";
        if (WatermarkManager.isWatermarkEnabled()) {
            // -1 is the fallback when the preference was never written, and in that case both code
            // and message are reported as "default".
            int id = PreferenceStore.getInstance().getInt("sys_selected_watermark_id", -1);
            if (id == -1) {
                resultCode = "default";
                resultMessage = "default";
            } else {
                // Any other stored id uses the name and id of the given watermarkInfo, not the
                // stored number; for example, a name "A" with id 12 yields "A" and "12".
                resultCode = watermarkInfo.getName();
                resultMessage = String.valueOf(watermarkInfo.getId());
            }
            // While watermarks are enabled, the category id is set whether or not a specific
            // watermark was chosen.
            extraInfo = String.valueOf(watermarkInfo.getCategoryId());
        }
        getVideoReport().resultCode = resultCode;
        getCameraReport().resultCode = resultCode;
        getVideoReport().resultMessage = resultMessage;
        getCameraReport().resultMessage = resultMessage;
        getVideoReport().extraInfo = extraInfo;
        getCameraReport().extraInfo = extraInfo;
    }
    /**
     * Stored in modelVersion and emitted as "reshape_custom_id"; empty input is ignored.
     */
    public static void setFaceUuid(String modelVersion) {
        if (TextUtils.isEmpty(modelVersion)) {
            return;
        }
        getCameraReport().modelVersion = modelVersion;
        getVideoReport().modelVersion = modelVersion;
    }


    /**
     * Stored in assetPath and emitted as "reshape_enter_from"; empty input is ignored.
     */
    public static void setFaceUuidFrom(String from) {
        if (TextUtils.isEmpty(from)) {
            return;
        }
        getCameraReport().assetPath = from;
        getVideoReport().assetPath = from;
    }

    /**
     * Stored in osVersion and emitted as "identity_gender", with no empty check.
     */
    public static void setGenderBeauty(String identityGender) {
        getCameraReport().osVersion = identityGender;
        getVideoReport().osVersion = identityGender;
    }


    /**
     * Builds a fresh JSONObject on each call. Type 1 reads the photo report and adds its capture
     * keys; type 2 reads the video report and adds duration and music keys. Shared keys from the
     * chosen report are then added. Any other type adds nothing and returns an empty object.
     */
    public static JSONObject buildReportJson(int type) {
        JSONObject reportJson = new JSONObject();
        reportType = type;
        try {
            DecorateReportData report = null;
            switch (reportType) {
                case 1:
                    report = getCameraReport();
                    reportJson.put("delay_take", getCameraReport().timeLapse);
                    reportJson.put("picture_scale", getCameraReport().ratio);
                    reportJson.put("picture_mode", getCameraReport().materialName);
                    reportJson.put("destroy", getCameraReport().materialId);
                    reportJson.put("HD_take_mode", getCameraReport().hqState);
                    reportJson.put("remove_acne", getCameraReport().removeAcne);
                    reportJson.put("mirror_mode", getCameraReport().mirror);
                    break;

                case 2:
                    report = getVideoReport();
                    reportJson.put("video_scale", getVideoReport().ratio);
                    // Concatenating with "" sends the duration as a string rather than a number.
                    reportJson.put("duration", getVideoReport().duration + "");
                    reportJson.put("bgm", getVideoReport().bgm);
                    reportJson.put("is_original_sound", getVideoReport().isOriginalSound);
                    String isGifEmoji = getVideoReport().isGif;
                    // A null or empty GIF flag is sent as "0".
                    reportJson.put("is_gif_emoji", TextUtils.isEmpty(isGifEmoji) ? "0" : isGifEmoji);
                    reportJson.put("music_id", getVideoReport().musicId);
                    reportJson.put("music_rank", getVideoReport().musicRank);
                    break;
            }
            // Object-valued fields that are still null at this point are left out, because
            // JSONObject.put removes a key when it is given null.
            if (report != null) {
                reportJson.put("capture_way", report.triggerSource);
                reportJson.put("touching_screen", report.cameraFacing);
                reportJson.put("flash", report.resolution);
                reportJson.put("camera", report.faceShape);
                reportJson.put("sticker_category", report.skinTone);
                reportJson.put("sticker", report.eyeSize);
                // A zero or negative startTime is sent as "" rather than a number; for example, 0
                // gives "" and 42 gives 42.
                reportJson.put("sticker_id", report.startTime > 0 ? report.startTime : "");
                reportJson.put("filter", report.noseShape);
                reportJson.put("smooth", report.lipColor);
                reportJson.put("reshape", report.browStyle);
                reportJson.put("body", report.blushLevel);
                reportJson.put("orientation", report.hairStyle);
                reportJson.put("text", report.text);
                reportJson.put("filter_id", report.filterTag);
                reportJson.put("filter_ver", report.filterId);
                reportJson.put("filter_rate", report.sampleRate);
                reportJson.put("smooth_id", report.stickerId);
                reportJson.put("smooth_ver", report.stickerName);
                reportJson.put("reshape_id", report.reshapeId);
                reportJson.put("reshape_ver", report.makeupId);
                reportJson.put("id", report.sourceName);
                reportJson.put("gird", report.gridValue);
                reportJson.put("trace_id", report.traceId);
                reportJson.put("session_id", report.sessionId);
                reportJson.put("stay_duration", report.stayDuration);
                reportJson.put("option_type", report.modelPath);
                reportJson.put("sticker_collection", report.assetVersion);
                reportJson.put("filter_collection", report.deviceModel);
                // These five boxed values are added only when they have been set; a null means the
                // key is absent rather than sent with a value.
                if (report.durationMs != null) {
                    reportJson.put("sticker_reshape", report.durationMs);
                }
                if (report.heightValue != null) {
                    reportJson.put("sticker_beauty", report.heightValue);
                }

                if (report.widthValue != null) {
                    reportJson.put("sticker_filter", report.widthValue);
                }
                if (report.styleId != null) {
                    reportJson.put("reshape_style_id", report.styleId);
                }
                if (report.styleLevel != null) {
                    reportJson.put("reshape_style_rate", report.styleLevel);
                }
                // The face-reshape block runs only after setReshapeParams has stored a non-null
                // item. Without it, none of the reshape_*_rate keys appear.
                BeautyTypeItemData beautyTypeItemData = report.filterConfig;
                if (beautyTypeItemData != null) {
                    FaceAdjustData data = report.decorateProcessor;
                    reportJson.put("reshape_entirety_type", FilterUtil.getFaceStyleName(CommonConfig.getFaceStyleType()));
                    // Each rate comes from the item's skinLevel, the stored FaceAdjustData and a
                    // type number. The pairs used here are 1 eye, 4 nose, 2 face, 3 jaw, 5
                    // forehead, 6 canthus and 7 cutface, then 10001 entirety and 10002 smooth,
                    // then 8 to 12 for the rest.
                    reportJson.put("reshape_eye_rate", getReshapeRate(beautyTypeItemData, data, 1));
                    reportJson.put("reshape_nose_rate", getReshapeRate(beautyTypeItemData, data, 4));
                    reportJson.put("reshape_face_rate", getReshapeRate(beautyTypeItemData, data, 2));
                    reportJson.put("reshape_jaw_rate", getReshapeRate(beautyTypeItemData, data, 3));
                    reportJson.put("reshape_forehead_rate", getReshapeRate(beautyTypeItemData, data, 5));
                    reportJson.put("reshape_canthus_rate", getReshapeRate(beautyTypeItemData, data, 6));
                    reportJson.put("reshape_cutface_rate", getReshapeRate(beautyTypeItemData, data, 7));

                    reportJson.put("reshape_entirety_rate", getReshapeRate(beautyTypeItemData, data, 10001));
                    reportJson.put("reshape_smooth_rate", getReshapeRate(beautyTypeItemData, data, 10002));

                    reportJson.put("reshape_cheekbone_rate", getReshapeRate(beautyTypeItemData, data, 8));
                    reportJson.put("reshape_jawbone_rate", getReshapeRate(beautyTypeItemData, data, 9));
                    reportJson.put("reshape_enhancenose_rate", getReshapeRate(beautyTypeItemData, data, 10));
                    reportJson.put("reshape_mouth_rate", getReshapeRate(beautyTypeItemData, data, 11));
                    reportJson.put("reshape_smile_rate", getReshapeRate(beautyTypeItemData, data, 12));

                    // After the rates, the adjust store for the current mode (persistent or
                    // in-memory, as CommonConfig says) writes its own entries into the same JSON
                    // object.
                    AdjustStoreRegistry.getStore(CommonConfig.isPersistent() ? DataMode.PERSISTENT : DataMode.MEMORY).writeTo(reportJson);

                }

                reportJson.put("reshape_custom_id", report.modelVersion);
                reportJson.put("reshape_enter_from", report.assetPath);
                // An empty emoji list is sent as "", and a non-empty one as a JSON array of its
                // strings.
                if (report.itemList.isEmpty()) {
                    reportJson.put("emoji", "");
                } else {
                    reportJson.put("emoji", new JSONArray(report.itemList));
                }
                reportJson.put("is_painting", report.errorCode);
                if (!TextUtils.isEmpty(report.errorMessage)) {
                    reportJson.put("is_brush", report.errorMessage);
                }
                reportJson.put("watermark", report.resultCode);
                reportJson.put("watermark_id", report.resultMessage);
                reportJson.put("watermark_category_id", report.extraInfo);
                reportJson.put("exposure_rate", report.confidenceThreshold);
                // Each makeup pair is added only when its name field has text. The name is null
                // when the id was not in the filter database, so that pair is then left out. The
                // rate comes from the matching setter and may be older than the name.
                if (!TextUtils.isEmpty(report.posX)) {
                    reportJson.put("lipstick", report.posX);
                    reportJson.put("lipstick_rate", report.eyeEnlargeLevel);
                }

                if (!TextUtils.isEmpty(report.posY)) {
                    reportJson.put("blusher", report.posY);
                    reportJson.put("blusher_rate", report.chinLevel);
                }
                if (!TextUtils.isEmpty(report.zoomLevel)) {
                    reportJson.put("eyebrow", report.zoomLevel);
                    reportJson.put("eyebrow_rate", report.foreheadLevel);
                }
                if (!TextUtils.isEmpty(report.lightLevel)) {
                    reportJson.put("facial", report.lightLevel);
                    reportJson.put("facial_rate", report.mouthLevel);
                }
                if (!TextUtils.isEmpty(report.smoothLevel)) {
                    reportJson.put("eye_shadow", report.smoothLevel);
                    reportJson.put("eye_shadow_rate", report.teethLevel);
                }
                if (!TextUtils.isEmpty(report.whitenLevel)) {
                    reportJson.put("eye_line", report.whitenLevel);
                    reportJson.put("eye_line_rate", report.cheekLevel);
                }
                if (!TextUtils.isEmpty(report.rosyLevel)) {
                    reportJson.put("hair_dye", report.rosyLevel);
                    reportJson.put("hair_dye_rate", report.noiseLevel);
                }
                if (!TextUtils.isEmpty(report.slimLevel)) {
                    reportJson.put("pupil", report.slimLevel);
                    reportJson.put("pupil_rate", report.shadowLevel);
                }

                reportJson.put("identity_gender", report.osVersion);
                reportJson.put("gender", report.appVersion);
                reportJson.put("age", report.channelName);
                reportJson.put("take_num", report.retryCount);
                // Null category labels become "", so both keys stay present.
                reportJson.put("filter_category", report.sceneLabel == null ? "" : report.sceneLabel);
                reportJson.put("filter_category_id", report.styleLabel == null ? "" : report.styleLabel);
                // The makeup filter rate is added only when it is non-null.
                if (report.pageIndex != null) {
                    reportJson.put("makeup_filter_rate", report.pageIndex);
                }
                // The nine body rates come from updateBodyRates, which fills them with "500",
                // "600" or the BodyRateConfig values.
                reportJson.put("body_whole_rate", report.networkTimeout);
                reportJson.put("body_head_rate", report.connectTimeout);
                reportJson.put("body_leg_rate", report.readTimeout);
                reportJson.put("body_thinleg_rate", report.writeTimeout);
                reportJson.put("body_waist_rate", report.pingInterval);
                reportJson.put("body_chest_rate", report.retryInterval);
                reportJson.put("body_hip_rate", report.heartbeatInterval);
                reportJson.put("body_arm_rate", report.pollInterval);
                reportJson.put("body_shoulder_rate", report.reportInterval);
                // These two values come from static fields, not from the report, so they are
                // emitted even after reset.
                reportJson.put("guide_line", guideLine);
                reportJson.put("sticker_bgm", stickerBgm);
            }

        } catch (JSONException e) {
            // On a JSONException the warning is logged and the object built so far is returned,
            // without any key after the failing put.
            Logger.w("ContentValues", e.toString());
            e.printStackTrace();
        }
        return reportJson;
    }

    /** Clears the filter id, version and strength of both reports. */
    public static void resetFilterInfo() {
        setFilterId(null);
        setFilterVersion(null);
        // After resetFilterInfo, filter_rate reads 100, while filter_id and filter_ver are left
        // out because their fields are null.
        setFilterLevel(100);
    }

    /**
     * filterTag is emitted as "filter_id"; null leaves the key out.
     */
    public static void setFilterId(String filterTag) {
        getVideoReport().filterTag = filterTag;
        getCameraReport().filterTag = filterTag;
    }

    /** The capture session (user id and time), sent as session_id. */
    public static void setSessionId(String sessionId) {
        getVideoReport().sessionId = sessionId;
        getCameraReport().sessionId = sessionId;
    }

    /** Milliseconds the camera was on screen before this report, sent as stay_duration. */
    public static void setStayDuration(long stayDuration) {
        getVideoReport().stayDuration = stayDuration;
        getCameraReport().stayDuration = stayDuration;
    }

    /**
     * The face style (beauty type id) and its strength; null for both when they cannot be read,
     * and the keys are then left out.
     */
    public static void setStyle(Long styleId, Integer styleLevel) {
        getVideoReport().styleId = styleId;
        getCameraReport().styleId = styleId;
        getVideoReport().styleLevel = styleLevel;
        getCameraReport().styleLevel = styleLevel;
    }

    /**
     * sampleRate is emitted as "filter_rate".
     */
    public static void setFilterLevel(int sampleRate) {
        getVideoReport().sampleRate = sampleRate;
        getCameraReport().sampleRate = sampleRate;
    }

    /**
     * filterId is emitted as "filter_ver", not "filter_id".
     */
    public static void setFilterVersion(String filterId) {

        getVideoReport().filterId = filterId;
        getCameraReport().filterId = filterId;
    }

    /**
     * stickerId is emitted as "smooth_id".
     */
    public static void setSkinId(String stickerId) {

        getVideoReport().stickerId = stickerId;
        getCameraReport().stickerId = stickerId;
    }

    /**
     * stickerName is emitted as "smooth_ver".
     */
    public static void setSkinVersion(String stickerName) {

        getVideoReport().stickerName = stickerName;
        getCameraReport().stickerName = stickerName;
    }

    /**
     * reshapeId is emitted as "reshape_id".
     */
    public static void setShapeId(String reshapeId) {

        getVideoReport().reshapeId = reshapeId;
        getCameraReport().reshapeId = reshapeId;
    }

    /**
     * makeupId is emitted as "reshape_ver".
     */
    public static void setShapeVersion(String makeupId) {

        getVideoReport().makeupId = makeupId;
        getCameraReport().makeupId = makeupId;
    }

    public static void setFacialVersion(String makeupName) {

        getVideoReport().makeupName = makeupName;
        getCameraReport().makeupName = makeupName;
    }

    public static void setFacialId(String beautyName) {

        getVideoReport().beautyName = beautyName;
        getCameraReport().beautyName = beautyName;
    }

    public static void setBeautyRate(String makeupStrength) {
        getVideoReport().makeupStrength = makeupStrength;


        getCameraReport().makeupStrength = makeupStrength;

    }

    /**
     * Both reports hold the same two objects, so a change made to them later shows in either
     * report. A null baseItemData makes buildReportJson skip the whole reshape-rate block.
     */
    public static void setReshapeParams(BeautyTypeItemData baseItemData, FaceAdjustData reshapeData) {
        getVideoReport().filterConfig = baseItemData;
        getVideoReport().decorateProcessor = reshapeData;
        getCameraReport().filterConfig = baseItemData;
        getCameraReport().decorateProcessor = reshapeData;
    }

    /**
     * The string is parsed as a numeric filter id, and id 0 changes nothing. Otherwise posX gets
     * the filter's name from the database, or null when the id is unknown. eyeEnlargeLevel gets
     * the level for slot 6 unless the id equals the lipstick effect id; for that id, the previous
     * level stays.
     */
    public static void setLipstick(String lipstick) {
        if (TextUtils.isEmpty(lipstick)) {
            return;
        }
        long id = ExifUtils.parseLong(lipstick);
        if (id != 0) {
            String filterName = lookupFilterName(id);
            getVideoReport().posX = filterName;
            getCameraReport().posX = filterName;
            if (id != FilterUtil.getEffectId("lipstick")) {
                String level = String.valueOf(FilterIdResolver.getInstance().getLevel(6));
                getVideoReport().eyeEnlargeLevel = level;
                getCameraReport().eyeEnlargeLevel = level;
            }
        }
    }

    /**
     * Same steps as setLipstick: the name goes into posY and the slot 7 level into chinLevel,
     * emitted as blusher and blusher_rate.
     */
    public static void setBlusher(String blusher) {
        if (TextUtils.isEmpty(blusher)) {
            return;
        }
        long id = ExifUtils.parseLong(blusher);
        if (id != 0) {
            String filterName = lookupFilterName(id);
            getVideoReport().posY = filterName;
            getCameraReport().posY = filterName;
            if (id != FilterUtil.getEffectId("blusher")) {
                String level = String.valueOf(FilterIdResolver.getInstance().getLevel(7));
                getVideoReport().chinLevel = level;
                getCameraReport().chinLevel = level;
            }
        }
    }

    /**
     * Same steps as setLipstick: the name goes into zoomLevel and the slot 8 level into
     * foreheadLevel, emitted as eyebrow and eyebrow_rate.
     */
    public static void setEyebrow(String eyebrow) {
        if (TextUtils.isEmpty(eyebrow)) {
            return;
        }
        long id = ExifUtils.parseLong(eyebrow);
        if (id != 0) {
            String filterName = lookupFilterName(id);
            getVideoReport().zoomLevel = filterName;
            getCameraReport().zoomLevel = filterName;
            if (id != FilterUtil.getEffectId("eyebrows")) {
                String level = String.valueOf(FilterIdResolver.getInstance().getLevel(8));
                getVideoReport().foreheadLevel = level;
                getCameraReport().foreheadLevel = level;
            }
        }
    }

    /**
     * Same steps as setLipstick: the name goes into lightLevel and the slot 9 level into
     * mouthLevel, emitted as facial and facial_rate. The skip check compares against the "shadow"
     * effect id.
     */
    public static void setFacial(String facial) {
        if (TextUtils.isEmpty(facial)) {
            return;
        }
        long id = ExifUtils.parseLong(facial);
        if (id != 0) {
            String filterName = lookupFilterName(id);
            getVideoReport().lightLevel = filterName;
            getCameraReport().lightLevel = filterName;
            if (id != FilterUtil.getEffectId("shadow")) {
                String level = String.valueOf(FilterIdResolver.getInstance().getLevel(9));
                getVideoReport().mouthLevel = level;
                getCameraReport().mouthLevel = level;
            }
        }
    }

    /**
     * Same steps as setLipstick: the name goes into smoothLevel and the slot 10 level into
     * teethLevel, emitted as eye_shadow and eye_shadow_rate.
     */
    public static void setEyeShadowValue(String eyeShadow) {
        if (TextUtils.isEmpty(eyeShadow)) {
            return;
        }
        long id = ExifUtils.parseLong(eyeShadow);
        if (id != 0) {
            String filterName = lookupFilterName(id);
            getVideoReport().smoothLevel = filterName;
            getCameraReport().smoothLevel = filterName;
            if (id != FilterUtil.getEffectId("eye shadow")) {
                String level = String.valueOf(FilterIdResolver.getInstance().getLevel(10));
                getVideoReport().teethLevel = level;
                getCameraReport().teethLevel = level;
            }
        }
    }

    /**
     * Same steps as setLipstick: the name goes into whitenLevel and the slot 11 level into
     * cheekLevel, emitted as eye_line and eye_line_rate.
     */
    public static void setEyeLine(String eyeLine) {
        if (TextUtils.isEmpty(eyeLine)) {
            return;
        }
        long id = ExifUtils.parseLong(eyeLine);
        if (id != 0) {
            String filterName = lookupFilterName(id);
            getVideoReport().whitenLevel = filterName;
            getCameraReport().whitenLevel = filterName;
            if (id != FilterUtil.getEffectId("eyeliner")) {
                String level = String.valueOf(FilterIdResolver.getInstance().getLevel(11));
                getVideoReport().cheekLevel = level;
                getCameraReport().cheekLevel = level;
            }
        }
    }

    /**
     * Same steps as setLipstick: the name goes into rosyLevel and the slot 12 level into
     * noiseLevel, emitted as hair_dye and hair_dye_rate.
     */
    public static void setHairDye(String hairDye) {
        if (TextUtils.isEmpty(hairDye)) {
            return;
        }
        long id = ExifUtils.parseLong(hairDye);
        if (id != 0) {
            String filterName = lookupFilterName(id);
            getVideoReport().rosyLevel = filterName;
            getCameraReport().rosyLevel = filterName;
            if (id != FilterUtil.getEffectId("hair coloring")) {
                String level = String.valueOf(FilterIdResolver.getInstance().getLevel(12));
                getVideoReport().noiseLevel = level;
                getCameraReport().noiseLevel = level;
            }
        }
    }

    /**
     * Same steps as setLipstick: the name goes into slimLevel and the slot 19 level into
     * shadowLevel, emitted as pupil and pupil_rate.
     */
    public static void setPupil(String pupil) {
        if (TextUtils.isEmpty(pupil)) {
            return;
        }
        long id = ExifUtils.parseLong(pupil);
        if (id != 0) {
            String filterName = lookupFilterName(id);
            getVideoReport().slimLevel = filterName;
            getCameraReport().slimLevel = filterName;
            if (id != FilterUtil.getEffectId("contacts")) {
                String level = String.valueOf(FilterIdResolver.getInstance().getLevel(19));
                getVideoReport().shadowLevel = level;
                getCameraReport().shadowLevel = level;
            }
        }
    }

    /**
     * Emitted as "trace_id" for either report type.
     */
    public static void setTraceId(String traceId) {
        getVideoReport().traceId = traceId;
        getCameraReport().traceId = traceId;
    }

    /**
     * durationMs is emitted as "sticker_reshape", and only when it is non-null.
     */
    public static void setFilterPosition(Integer stickerReshape) {
        getVideoReport().durationMs = stickerReshape;
        getCameraReport().durationMs = stickerReshape;
    }

    /**
     * widthValue is emitted as "sticker_filter", and only when it is non-null.
     */
    public static void setEffectPosition(Integer stickerFilter) {
        getVideoReport().widthValue = stickerFilter;
        getCameraReport().widthValue = stickerFilter;
    }

    /**
     * heightValue is emitted as "sticker_beauty", and only when it is non-null.
     */
    public static void setFavoritePosition(Integer stickerBeauty) {
        getVideoReport().heightValue = stickerBeauty;
        getCameraReport().heightValue = stickerBeauty;
    }

    /**
     * modelPath is emitted as "option_type".
     */
    public static void setOptionType(String optionType) {
        getVideoReport().modelPath = optionType;
        getCameraReport().modelPath = optionType;
    }

    /**
     * assetVersion is emitted as "sticker_collection".
     */
    public static void setStickerCollection(String collection) {
        getVideoReport().assetVersion = collection;
        getCameraReport().assetVersion = collection;
    }

    /**
     * The number is stored as text in deviceModel and emitted as "filter_collection"; for example,
     * 1 becomes "1".
     */
    public static void setFilterCollected(int filterCollection) {
        String collection = String.valueOf(filterCollection);
        getVideoReport().deviceModel = collection;
        getCameraReport().deviceModel = collection;
    }

    /**
     * Returns null when the database has no entry for the id. Callers store that null, so the
     * makeup pair is then skipped at build time.
     */
    private static String lookupFilterName(long id) {
        FilterInfo filterInfo = FilterDatabase.getInstance().getFilterInfo(id);
        if (filterInfo == null) {
            return null;
        } else {
            return filterInfo.getName();
        }
    }

    /**
     * computeRate reads baseItemData.skinLevel, so baseItemData must be non-null; buildReportJson
     * calls this only inside its null check.
     */
    private static String getReshapeRate(BeautyTypeItemData baseItemData, FaceAdjustData reshapeData, int type) {
        return FaceDecorateConfig.getInstance().computeRate(baseItemData.skinLevel, reshapeData, type);
    }

    /**
     * appVersion is emitted as "gender".
     */
    public static void setGender(String gender) {
        getVideoReport().appVersion = gender;
        getCameraReport().appVersion = gender;
    }

    /**
     * channelName is emitted as "age".
     */
    public static void setAge(String age) {
        getVideoReport().channelName = age;
        getCameraReport().channelName = age;
    }

    /**
     * retryCount is emitted as "take_num".
     */
    public static void setShotCount(int takeNum) {
        getVideoReport().retryCount = takeNum;
        getCameraReport().retryCount = takeNum;
    }

    /**
     * Only the video report receives the music fields, and buildReportJson emits music_id and
     * music_rank only for type 2.
     */
    public static void setMusicInfo(String musicId, String musicRank) {
        getVideoReport().musicId = musicId;
        getVideoReport().musicRank = musicRank;
    }

    /**
     * Returns the last non-empty id given to setId, or "" if none was ever given; reset does not
     * clear it.
     */
    public static String getReportId() {
        return reportId;
    }

    /**
     * Chooses one of three ways to fill the nine body rates. The checks run in order, so beautify
     * mode wins even when body support is off. Beautify mode gives "500" for all nine, body
     * support off gives "600" for all nine, and otherwise the current BodyRateConfig values are
     * copied.
     */
    public static void updateBodyRates() {
        if (BeautifyPanel.isBeautifyMode) {
            applyBeautifyBodyRates();
        } else if (!FilterCapability.isBodyEnabled()) {
            applyDefaultBodyRates();
        } else {
            applyBodyRatesFromConfig();
        }
    }

    /** The body (美体) label with the body rates it goes with. */
    public static void setBodyInfo(String label) {
        // The label is stored first and the rates are refreshed next, so both describe the same
        // moment.
        setBodyName(label);
        updateBodyRates();
    }

    /**
     * The copied pairs are whole to networkTimeout, head to connectTimeout, leg to readTimeout,
     * thin leg to writeTimeout, waist to pingInterval, chest to retryInterval, hip to
     * heartbeatInterval, arm to pollInterval and shoulder to reportInterval. A later change in
     * BodyRateConfig shows only after updateBodyRates runs again.
     */
    private static void applyBodyRatesFromConfig() {
        getVideoReport().networkTimeout = BodyRateConfig.wholeRate;
        getVideoReport().connectTimeout = BodyRateConfig.headRate;
        getVideoReport().readTimeout = BodyRateConfig.legRate;
        getVideoReport().writeTimeout = BodyRateConfig.thinLegRate;
        getVideoReport().pingInterval = BodyRateConfig.waistRate;
        getVideoReport().retryInterval = BodyRateConfig.chestRate;
        getVideoReport().heartbeatInterval = BodyRateConfig.hipRate;
        getVideoReport().pollInterval = BodyRateConfig.armRate;
        getVideoReport().reportInterval = BodyRateConfig.shoulderRate;
        getCameraReport().networkTimeout = BodyRateConfig.wholeRate;
        getCameraReport().connectTimeout = BodyRateConfig.headRate;
        getCameraReport().readTimeout = BodyRateConfig.legRate;
        getCameraReport().writeTimeout = BodyRateConfig.thinLegRate;
        getCameraReport().pingInterval = BodyRateConfig.waistRate;
        getCameraReport().retryInterval = BodyRateConfig.chestRate;
        getCameraReport().heartbeatInterval = BodyRateConfig.hipRate;
        getCameraReport().pollInterval = BodyRateConfig.armRate;
        getCameraReport().reportInterval = BodyRateConfig.shoulderRate;
    }

    /**
     * Fixed value used for all nine body rates when body support is off.
     */
    private static void applyDefaultBodyRates() {
        getVideoReport().networkTimeout = "600";
        getVideoReport().connectTimeout = "600";
        getVideoReport().readTimeout = "600";
        getVideoReport().writeTimeout = "600";
        getVideoReport().pingInterval = "600";
        getVideoReport().retryInterval = "600";
        getVideoReport().heartbeatInterval = "600";
        getVideoReport().pollInterval = "600";
        getVideoReport().reportInterval = "600";
        getCameraReport().networkTimeout = "600";
        getCameraReport().connectTimeout = "600";
        getCameraReport().readTimeout = "600";
        getCameraReport().writeTimeout = "600";
        getCameraReport().pingInterval = "600";
        getCameraReport().retryInterval = "600";
        getCameraReport().heartbeatInterval = "600";
        getCameraReport().pollInterval = "600";
        getCameraReport().reportInterval = "600";
    }

    /**
     * Fixed value used for all nine body rates in beautify mode.
     */
    private static void applyBeautifyBodyRates() {
        getVideoReport().networkTimeout = "500";
        getVideoReport().connectTimeout = "500";
        getVideoReport().readTimeout = "500";
        getVideoReport().writeTimeout = "500";
        getVideoReport().pingInterval = "500";
        getVideoReport().retryInterval = "500";
        getVideoReport().heartbeatInterval = "500";
        getVideoReport().pollInterval = "500";
        getVideoReport().reportInterval = "500";
        getCameraReport().networkTimeout = "500";
        getCameraReport().connectTimeout = "500";
        getCameraReport().readTimeout = "500";
        getCameraReport().writeTimeout = "500";
        getCameraReport().pingInterval = "500";
        getCameraReport().retryInterval = "500";
        getCameraReport().heartbeatInterval = "500";
        getCameraReport().pollInterval = "500";
        getCameraReport().reportInterval = "500";
    }

    /**
     * Sent as guide_line in every built report. There is no check here, so a null removes that
     * key.
     */
    public static void setGuideLine(String guide) {
        guideLine = guide;
    }

    /** The sticker music switch: "none", "on" or "off", sent as sticker_bgm. */
    public static void setMusicState(String sticker) {
        stickerBgm = sticker;
    }

    /**
     * Returns the value last given to setMusicState, or "none" until it is first called.
     */
    public static String getMusicState() {
        return stickerBgm;
    }
}
