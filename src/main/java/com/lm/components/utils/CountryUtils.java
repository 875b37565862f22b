package com.lm.components.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The country of the SIM card.
 */
public class CountryUtils {

    /**
     * Upper-case ISO country code of the SIM, or an empty string when unknown.
     */
    public static String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) ContextUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        return iso == null ? "" : iso.toUpperCase();
    }
}
