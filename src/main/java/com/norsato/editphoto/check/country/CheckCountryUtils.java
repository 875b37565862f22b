package com.norsato.editphoto.check.country;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The device's country and the store the app was installed from.
 */
public class CheckCountryUtils {
    private static final String GOOGLE_PLAY = "com.android.vending";

    /**
     * The lower-case ISO country of the SIM, else of the mobile network, else of the device
     * locale.
     */
    public static String getDeviceCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            if (!TextUtils.isEmpty(telephony.getSimCountryIso())) {
                return telephony.getSimCountryIso().toLowerCase(Locale.US);
            }
            if (!TextUtils.isEmpty(telephony.getNetworkCountryIso())) {
                return telephony.getNetworkCountryIso().toLowerCase(Locale.US);
            }
        }
        return Locale.getDefault().getCountry().toLowerCase(Locale.US);
    }

    /** 1 when the app was installed from Google Play, else 0. */
    public static int detect(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return GOOGLE_PLAY.equals(installer) ? 1 : 0;
    }
}
