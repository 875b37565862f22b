/*
 * Maps a saved language tag to a Locale and applies it to the app's resources. getSavedLanguage
 * reads the tag from the private "data" preferences and returns it only when it is a key of
 * localeMap. resolveLocale turns a tag into a Locale and falls back to the system default.
 * setAppLocale changes an existing Resources configuration in place, while wrapContextWithLocale,
 * on API 24 and above, returns a new context built from the resolved locale.
 */
package com.drarerix.maker.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

public class LocaleManager {

    /**
     * The eight accepted tags; "zh_TW" is matched as a whole string, so a tag such as "zh-TW" is
     * not accepted.
     */
    private static HashMap<String, Locale> localeMap = new HashMap<String, Locale>(7){
        {
            put("en", Locale.ENGLISH);
            put("zh", Locale.SIMPLIFIED_CHINESE);
            put("zh_TW", Locale.TRADITIONAL_CHINESE);
            put("ko", Locale.KOREA);
            put("ja", Locale.JAPAN);
            put("hi", new Locale("hi", "IN"));
            put("in", new Locale("in", "ID"));
            put("vi", new Locale("vi", "VN"));
        }
    };

    public static void setAppLocale(Context context, String tag) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale targetLocale = resolveLocale(tag);
        // setLocale exists from API 17; older versions assign the public field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(targetLocale);
        } else {
            configuration.locale  = targetLocale;
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static boolean isSupportedLocale(String tag) {
        return localeMap.containsKey(tag);
    }

    public static String getSavedLanguage(Context context) {
        String lan = context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("lan_setting", "");
        if (isSupportedLocale(lan)) {
            return lan;
        }
        // Unknown or missing tags become "", which resolveLocale treats as unsupported.
        return "";
    }

    public static Locale resolveLocale(String tag) {
        if (isSupportedLocale(tag)) {
            return localeMap.get(tag);
        } else {
            // Unsupported tag: the system default locale is returned whether or not its language
            // appears in the map.
            Locale sysDefLocale = Locale.getDefault();
            for (String key : localeMap.keySet()) {
                if (TextUtils.equals(localeMap.get(key).getLanguage(), sysDefLocale.getLanguage())) {
                    return sysDefLocale;
                }
            }
            return sysDefLocale;
        }
    }

    public static Context wrapContextWithLocale(Context rawContext) {
        // Below API 24 the context comes back unchanged; those versions depend on setAppLocale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String tag = getSavedLanguage(rawContext);
            return createLocaleContext(rawContext, tag);
        }
        return rawContext;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context createLocaleContext(Context rawContext, String tag) {
        Resources resources = rawContext.getResources();
        Locale locale = resolveLocale(tag);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        // Both the primary locale and a one-element LocaleList are set, so resource lookup sees
        // only this locale.
        configuration.setLocales(new LocaleList(locale));
        return rawContext.createConfigurationContext(configuration);
    }

}
