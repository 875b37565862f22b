/*
 * Static helpers that classify effects by their type strings, plus a few shared settings. These
 * are a name-to-id map, a semicolon-joined id list kept under preference key 28, and a paramsReady
 * flag. It also reads a beautify package's params JSON to check whether the deformation block is
 * at version 0. It stores that result in CommonConfig and posts a UseOldBeautyZipEvent. Other
 * helpers pick a face-style name from a selection index, and resolve a makeup id for filters whose
 * slider config includes makeup.
 */
package com.drarerix.maker.common.effectstg;

import android.text.TextUtils;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.thread.event.EventCenter;
import com.lm.components.utils.ExifUtils;
import com.lm.components.utils.FileUtils;
import com.drarerix.maker.common.events.UseOldBeautyZipEvent;
import com.drarerix.maker.common.config.CommonConfig;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.makeup.FilterIdResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterUtil {

    /**
     * Filled through putEffectId and read by getEffectId and isMakeupEffectId. Its keys are type
     * names such as "lipstick".
     */
    public static HashMap<String, Long> effectIdMap = new HashMap<>();

    /**
     * A switch on a String throws NullPointerException for a null eType, whereas the equals-based
     * checks below return false. It accepts nine names, and isColorMakeupType accepts the same
     * names minus "skin".
     */
    public static boolean isMakeupType(String eType) {
        switch (eType) {
            case "skin":
            case "lipstick":
            case "blusher":
            case "eyebrows":
            case "shadow":
            case "eye shadow":
            case "eyeliner":
            case "hair coloring":
            case "contacts":
                return true;
        }
        return false;
    }

    public static boolean isColorMakeupType(String eType) {
        return "lipstick".equals(eType) ||
                "blusher".equals(eType) ||
                "eyebrows".equals(eType) ||
                "shadow".equals(eType) ||
                "eye shadow".equals(eType) ||
                "eyeliner".equals(eType) ||
                "contacts".equals(eType) ||
                "hair coloring".equals(eType);
    }

    /**
     * A null id counts as makeup. Each comparison unboxes effectId. An unmapped name yields -1
     * from getEffectId, so an id of -1 matches if any of these names is missing from the map.
     */
    public static boolean isMakeupEffectId(Long effectId) {
        return effectId == null
                || effectId == getEffectId("blusher")
                || effectId == getEffectId("lipstick")
                || effectId == getEffectId("eyebrows")
                || effectId == getEffectId("eye shadow")
                || effectId == getEffectId("eyeliner")
                || effectId == getEffectId("contacts")
                || effectId == getEffectId("hair coloring")
                || effectId == getEffectId("shadow");
    }

    public static boolean isFilterType(String eType) {
        return "filter".equals(eType);
    }

    public static boolean isBeautifyType(String eType) {
        return "beautify".equals(eType);
    }

    //皮肤类型
    public static boolean isSkinType(String eType) {
        return "skin".equals(eType);
    }

    //肤色类型
    public static boolean isComplexionType(String eType) {
        return "complexion".equals(eType);
    }

    public static boolean isBodyReshapeType(String eType) {
        return "body_reshape".equals(eType);
    }

    /**
     * A null or empty preference string gives an empty list. Otherwise the string is split on ";"
     * and each part is parsed through ExifUtils.parseLong with -1 as the second argument. For
     * example, "12;34" gives [12, 34].
     */
    public static List<Long> loadSavedEffectIds() {
        String str = PreferenceStore.getInstance().getString(28);
        List<Long> list = new ArrayList<>();
        if (!TextUtils.isEmpty(str)) {
            String[] strs = str.split(";");
            for (String effectId: strs) {
                list.add(ExifUtils.parseLong(effectId, -1L));
            }
        }
        return list;
    }

    /**
     * A null or empty list returns early and leaves the stored string unchanged. [12, 34] is
     * written as "12;34", with no trailing separator, so loadSavedEffectIds reads it back. flush
     * follows the set.
     */
    public static void saveEffectIds(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            sb.append(ids.get(i));
            if (i != ids.size() - 1) {
                sb.append(";");
            }
        }

        PreferenceStore.getInstance().setString(28, sb.toString());
        PreferenceStore.getInstance().flush();
    }

    public static void putEffectId(String key, long id) {
        effectIdMap.put(key, id);
    }

    /**
     * Returns -1 when the key has no entry.
     */
    public static long getEffectId(String key) {
        return (effectIdMap.get(key) != null) ? effectIdMap.get(key).longValue() : -1l;
    }


    /**
     * True for the eight codes 6 through 12 and 19.
     */
    public static boolean isFaceAdjustType(int algorithmType) {
        return 6 == algorithmType
                || 7 == algorithmType
                || 19 == algorithmType
                || 11 == algorithmType
                || 10 == algorithmType
                || 8 == algorithmType
                || 9 == algorithmType
                || 12 == algorithmType;
    }


    private static boolean paramsReady = false;

    public static void setParamsReady(boolean paramsReady) {
        FilterUtil.paramsReady = paramsReady;
    }

    public static boolean isParamsReady() {
        return paramsReady;
    }

    /**
     * Returns true only when all of these hold: eType is "beautify", dirName/params exists, it
     * parses as JSON, and its "deformation" object has version 0. For example,
     * {"deformation":{"version":0}} gives true. Version 1, a missing version or a missing object
     * gives false. IO and JSON errors are logged and give false.
     */
    public static boolean checkDeformationParams(String eType, String dirName) {
        if (!isBeautifyType(eType)) {
            return false;
        }
        String path = dirName + "/" + "params";
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        try {
            String content = FileUtils.readString(new FileInputStream(file));
            JSONObject jsonObject = new JSONObject(content);
            JSONObject jsonDeform = jsonObject.optJSONObject("deformation");
            int version = -1;
            if (jsonDeform != null) {
                version = jsonDeform.optInt("version", -1);
            }
            return version == 0;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.i("FilterUtil", "parse error:%s", e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.i("FilterUtil", "json error:%s", e.getMessage());
        }
        return false;
    }

    /**
     * Non-beautify types return without touching CommonConfig or posting anything. Otherwise the
     * check result goes into both CommonConfig and event.useOldBeauty. The fallback value is read
     * from CommonConfig after setDeformationValid.
     */
    public static void updateDeformationParams(String eType, String dirName) {
        if (!isBeautifyType(eType)) {
            return;
        }

        boolean useDeform = checkDeformationParams(eType, dirName);
        CommonConfig.setDeformationValid(useDeform);
        UseOldBeautyZipEvent event = new UseOldBeautyZipEvent();
        event.useOldBeauty = useDeform;
        event.useOldBeautyFallback = CommonConfig.getDeformationVersion();
        EventCenter.getInstance().post(event);
    }

    /**
     * When the app is upgraded or "sys_chosen_face_style" is non-zero, indices 0 to 3 map to four
     * names and any other index gives "". For example, 5 gives "". Otherwise the result is
     * "entirety_default" for any index.
     */
    public static String getFaceStyleName(int selectId) {
        String name = "";
        if (AppConfig.getInstance().isUpgraded()
                || 0 != PreferenceStore.getInstance().getInt("sys_chosen_face_style", 0)) {
            switch (selectId) {
                case 0:
                    name = "entirety_natural";
                    break;
                case 1:
                    name = "entirety_longface";
                    break;
                case 2:
                    name = "entirety_round";
                    break;
                case 3:
                    name = "entirety_old";
                    break;
                default:
            }
        } else {
            name = "entirety_default";
        }

        return name;
    }

    /**
     * The config is split on commas, and only an exact "makeup" token enables the lookup. For
     * example, "color,makeup" resolves, but "color, makeup" does not because of the space. The
     * resolver key is the resource id followed by "filter_makeup". Returns null when no "makeup"
     * token is found.
     */
    public static Integer getMakeupLevel(FilterInfo filterInfo, int level) {
        String sliderConfig = filterInfo.getSliderConfig();
        boolean isOpenMakeup = false;
        if (!TextUtils.isEmpty(sliderConfig)) {
            String sliders[] = sliderConfig.split(",");
            for (int i = 0; i < sliders.length; i++) {
                if ("makeup".equals(sliders[i])) {
                    isOpenMakeup = true;
                    break;
                }
            }
        }
        return isOpenMakeup ? FilterIdResolver.getInstance().resolveMakeupId(filterInfo.getResourceId() + "filter_makeup",
                filterInfo.getDetailType(), level) : null;
    }
}
