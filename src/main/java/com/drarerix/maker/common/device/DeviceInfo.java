/*
 * Static helpers that report device and app facts such as language, country, channel and
 * notification permission, and persist ids in PreferenceStore. Most getters return "" when
 * AppConfig has not been initialized, because they read through its preferences. getAppLanguage
 * and getCountry2 need AppConfig's context and serve as fallbacks for AppConfig's own language and
 * location getters.
 */
package com.drarerix.maker.common.device;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.lemon.faceu.sdk.utils.Logger;
import com.lm.components.utils.CountryUtils;
import com.lm.components.utils.PreferenceUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.utlis.ChannelUtils;

import java.util.Locale;

public class DeviceInfo {
    private static String deviceId;
    private static String installId;
    private static String languageConfigValue = "unknown_";
    /**
     * Languages reported as they are; any other device language maps to "en".
     */
    private static final String[] supportedLanguages = new String[]{"zh", "en", "ja", "ko", "vi", "th", "id"};
    private static String cachedChannel = "";

    public DeviceInfo() {
    }

    /**
     * Keeps the id in memory and persists it, storing "" for null so the preference always holds a
     * string.
     */
    public static void setDeviceId(String deviceId) {
        DeviceInfo.deviceId = deviceId;
        PreferenceStore.getInstance().setString("sys_info_cache_device_id", DeviceInfo.deviceId == null ? "" : DeviceInfo.deviceId);
    }

    public static String getSwitchState() {
        if (!AppConfig.isInitialized()) {
            return "";
        } else {
            // Returns "yes" only when int key 52 holds exactly 1; any other value, including the
            // default 0, gives "no".
            return PreferenceStore.getInstance().getInt(52, 0) == 1 ? "yes" : "no";
        }
    }

    public static String getOldUserFlag() {
        return !AppConfig.isInitialized() ? "" : AppConfig.getInstance().getUserOldState();
    }

    public static String getCachedUserId() {
        if (!AppConfig.isInitialized()) {
            return "";
        } else {
            return PreferenceStore.getInstance() != null ? PreferenceStore.getInstance().getString(20157, "") : "";
        }
    }

    /**
     * While the cache is empty, each call asks ChannelUtils again until a non-empty channel is
     * found. Until then it may return "".
     */
    public static String getCachedChannel(Context context) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        } else {
            cachedChannel = ChannelUtils.getChannel(context);

            return cachedChannel;
        }
    }

    public static boolean hasNotificationPermission(Context context) {
        boolean result = false;

        try {
            // Any exception from the platform check is logged and treated as no permission.
            result = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            Logger.e("DeviceInfo", "error at haveNotifyPermission : " + e.getMessage());
        }

        return result;
    }

    public static String getAppLanguage() {
        Locale locale = AppConfig.getInstance().getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Java reports Indonesian with the legacy code "in", so it is mapped to "id". Other
        // locales, e.g. "ja_JP", match the list case-insensitively, while "fr_FR" falls through to
        // "en".
        if ("in".equals(language)) {
            return "id";
        } else if (locale.toString().contains("zh_CN")) {
            return "zh";
        } else {
            String[] languages = supportedLanguages;
            int count = languages.length;

            for(int index = 0; index < count; ++index) {
                String item = languages[index];
                if (item.equalsIgnoreCase(language)) {
                    return item;
                }
            }

            return "en";
        }
    }

    public static String getCountry2() {
        String result;
        // "unknown_" marks the config as not yet read, so the stored value is fetched on first use
        // and kept in the field.
        if ("unknown_".equals(languageConfigValue)) {
            languageConfigValue = PreferenceUtils.readValue(AppConfig.getInstance().getContext(), "beauty_pref_location_base_language_config");
        }

        // A stored "true" forces the default locale's country; otherwise CountryUtils decides,
        // falling back to the default locale when it returns an empty value.
        if ("true".equals(languageConfigValue)) {
            result = Locale.getDefault().getCountry();
            Logger.i("DeviceInfo", "Debug local:" + result);
        } else {
            result = CountryUtils.getCountryCode();
            if (TextUtils.isEmpty(result)) {
                result = Locale.getDefault().getCountry();
            }
        }

        return result;
    }

    public static void setInstallId(String installIdInput) {
        installId = installIdInput;
        PreferenceStore.getInstance().setString("sys_info_cache_install_id", installId == null ? "" : installId);
    }

    /**
     * The client vid of the AB experiments the server last assigned, "" before any.
     */
    public static String getAbTestInfo() {
        return !AppConfig.isInitialized() ? "" : PreferenceStore.getInstance().getString("ab_client_vid", "");
    }
}
