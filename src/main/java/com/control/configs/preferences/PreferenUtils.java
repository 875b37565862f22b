/*
 * Persists app settings as key-value pairs in one private SharedPreferences file named KEY_APP,
 * through static getter and setter pairs that each open that file, read or write one key, and
 * return. The groups cover purchase flags, ad type and ad ID strings, a stored more-app payload, a
 * daily notification time and its content lists, a transfer package string, a dialog flag and a
 * first-open flag. The class holds no state of its own; every value lives in the file, so a getter
 * sees what the last setter for the same key wrote, or its default if none has run.
 */
package com.control.configs.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenUtils
{
    /**
     * These key names are public, so code outside this class can refer to them; each names one
     * entry in the KEY_APP file.
     */
    public static final String PACK_TRANSFER        = "PACK_TRANSFER";
    public static final String MINUTE               = "MINUTE";
    public static final String HOUR                 = "HOUR";
    public static final String NOTIFI               = "NOTIFI";
    public static final String SIZE_LIST            = "SIZE_LIST";
    public static final String CONTENT_NOTIFI_TITLE = "CONTENT_NOTIFI_TITLE";
    public static final String CONTENT_NOTIFI_TEXT  = "CONTENT_NOTIFI_TEXT";
    public static final String CONTROL_TRANSFER_DIALOG  = "CONTROL_TRANSFER_DIALOG";

    /**
     * Name of the single preferences file every method opens; the remaining private constants are
     * key names inside it.
     */
    private static final String KEY_APP                 = "KEY_APP";
    private static final String KEY_PURCHASE            = "KEY_PURCHASE";
    private static final String KEY_REMOVE_ADS          = "KEY_REMOVE_ADS";
    private static final String ID_OPEN_APP_ADMOB       = "ID_OPEN_APP_ADMOB";
    private static final String ID_FULL_ADMOB           = "ID_FULL_ADMOB";
    private static final String ID_BANNER_ADMOB         = "ID_BANNER_ADMOB";
    private static final String ID_NATIVE_ADMOB         = "ID_NATIVE_ADMOB";
    private static final String ID_REWARDED_ADMOB       = "ID_REWARDED_ADMOB";
    private static final String ID_FULL_FAN             = "ID_FULL_FAN";
    private static final String ID_BANNER_FAN           = "ID_BANNER_FAN";
    private static final String ID_NATIVE_FAN           = "ID_NATIVE_FAN";
    private static final String ID_NATIVE_BANNER_FAN    = "ID_NATIVE_BANNER_FAN";
    private static final String TYPE_ADS                = "TYPE_ADS";

    /**
     * Returns false when the flag has never been written, so ads count as not removed until
     * setPurchaseRemoveAds(true) runs.
     */
    public static boolean isPurchaseRemoveAds(Context mContext)
    {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return mContext.getSharedPreferences(KEY_APP, 0).getBoolean(KEY_REMOVE_ADS, false);
    }

    public static void setPurchaseRemoveAds(Context mContext, boolean isRemoveAds)
    {
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_REMOVE_ADS, isRemoveAds);
        // commit writes to disk synchronously on the calling thread and returns a success flag,
        // which is ignored here; the notification setters further down use apply, which updates
        // memory at once and writes in the background.
        edit.commit();
    }

    public static boolean isPurchaseApp(Context mContext)
    {
        return mContext.getSharedPreferences(KEY_APP, 0).getBoolean(KEY_PURCHASE, false);
    }

    /**
     * Stores under KEY_PURCHASE, the flag that isPurchaseApp reads; the parameter name does not
     * change which key is written.
     */
    public static void setPurChaseApp(Context mContext, boolean isRemoveAds)
    {
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(KEY_PURCHASE, isRemoveAds);
        edit.commit();
    }

    public static void setTypeAds(Context mContext, String typeAds){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(TYPE_ADS, typeAds);
        edit.commit();
    }

    /**
     * Returns an empty string until setTypeAds has run, so callers cannot tell an unset type from
     * one that was set to empty.
     */
    public static String getTypeAds(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getString(TYPE_ADS, "");
    }

    public static void setIdOpenAppAdmob(Context mContext, String idOpenApp)
    {
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ID_OPEN_APP_ADMOB, idOpenApp);
        edit.commit();
    }

    public static String getIdOpenAppAdmob(Context mContext)
    {
        // Any exception while reading, such as a ClassCastException when the key holds a
        // non-String value, is printed and turned into an empty string, the same result as a
        // missing key; the other ID getters have no such guard and let the exception reach the
        // caller.
        try {
            return mContext.getSharedPreferences(KEY_APP, 0).getString(ID_OPEN_APP_ADMOB, "");
        } catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }

    public static void setIdFullAdmob(Context mContext, String idFull){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ID_FULL_ADMOB, idFull);
        edit.commit();
    }

    /**
     * Like the other ID getters below, this defaults to an empty string when nothing was stored.
     */
    public static String getIdFullAdmob(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getString(ID_FULL_ADMOB, "");
    }

    public static void setIdBannerAdmob(Context mContext, String idBanner){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ID_BANNER_ADMOB, idBanner);
        edit.commit();
    }

    public static String getIdBannerAdmob(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getString(ID_BANNER_ADMOB, "");
    }

    public static void setIdNativeAdmob(Context mContext, String idNative){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ID_NATIVE_ADMOB, idNative);
        edit.commit();
    }

    public static String getIdNativeAdmob(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getString(ID_NATIVE_ADMOB, "");
    }

    public static void setIdRewardedAdmob(Context mContext, String idReward){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ID_REWARDED_ADMOB, idReward);
        edit.commit();
    }

    public static String getIdRewardedAdmob(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getString(ID_REWARDED_ADMOB, "");
    }

    public static void setIdFullFAN(Context mContext, String idFullFan){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ID_FULL_FAN, idFullFan);
        edit.commit();
    }

    public static String getIdFullFAN(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getString(ID_FULL_FAN, "");
    }

    public static void setIdBannerFAN(Context mContext, String idBanner){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ID_BANNER_FAN, idBanner);
        edit.commit();
    }

    public static String getIdBannerFAN(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getString(ID_BANNER_FAN, "");
    }

    /**
     * Writes ID_NATIVE_FAN, which getIdNativeFAN reads back, whatever the parameter is named.
     */
    public static void setIdNativeFAN(Context mContext, String idBanner){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ID_NATIVE_FAN, idBanner);
        edit.commit();
    }

    public static String getIdNativeFAN(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getString(ID_NATIVE_FAN, "");
    }

    public static void setIdNativeBannerFAN(Context mContext, String idBanner){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(ID_NATIVE_BANNER_FAN, idBanner);
        edit.commit();
    }

    public static String getIdNativeBannerFAN(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getString(ID_NATIVE_BANNER_FAN, "");
    }

    public static void setDataMoreApp(Context mContext, String data) {
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        // The key is a literal rather than a constant, so setDataMoreApp and getDataMoreApp must
        // keep the same spelling by hand.
        edit.putString("DATA_MORE_APP", data);
        edit.commit();
    }

    /**
     * Takes an Activity while the setter takes any Context; both reach the same KEY_APP file.
     */
    public static String getDataMoreApp(Activity mContext) {
        return mContext.getSharedPreferences(KEY_APP, 0).getString("DATA_MORE_APP", "");
    }

    /**
     * isOpenNotifi defaults to false, so notifications count as off until this is called with
     * true.
     */
    public static void setOpenNotifi(Activity mContext, boolean isOpen){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(NOTIFI, isOpen);
        edit.apply();
    }

    public static boolean isOpenNotifi(Activity mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getBoolean(NOTIFI, false);
    }

    public static void setHour(Activity mContext, int hour) {
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(HOUR, hour);
        edit.apply();
    }

    /**
     * Defaults to 12 when no hour was saved, and getMinute defaults to 0, so an unset time reads
     * as hour 12, minute 0.
     */
    public static int getHour(Activity mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getInt(HOUR, 12);
    }

    /**
     * Stores the count under SIZE_LIST; the count is kept apart from the title and text lists and
     * is not derived from them here.
     */
    public static void setSizeListContentNotifi(Activity mContext, int minute){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(SIZE_LIST, minute);
        edit.apply();
    }

    public static int getSizeListContentNotifi(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getInt(SIZE_LIST, 0);
    }

    public static void setMinute(Activity mContext, int minute){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(MINUTE, minute);
        edit.apply();
    }

    public static int getMinute(Activity mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getInt(MINUTE, 0);
    }

    /**
     * The content is stored as one string and getListContentNotifiTitle later splits it on commas,
     * so items must be joined with ',' and must not contain a comma themselves.
     */
    public static void saveListContentNotifiTitle(Activity mContext, String content){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(CONTENT_NOTIFI_TITLE, content);
        edit.apply();
    }

    public static void saveListContentNotifiText(Activity mContext, String content){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(CONTENT_NOTIFI_TEXT, content);
        edit.apply();
    }

    public static String[] getListContentNotifiTitle(Context mContext){
        String data = mContext.getSharedPreferences(KEY_APP, 0).getString(CONTENT_NOTIFI_TITLE, "");
        // String.split drops trailing empty strings, but an empty input still gives one element:
        // "a,b,c" yields 3 items, "a,," yields 1, and an unset key yields an array holding one
        // empty string, never a zero-length array.
        return data.split(",");
    }

    public static String[] getListContentNotifiText(Context mContext){
        String data = mContext.getSharedPreferences(KEY_APP, 0).getString(CONTENT_NOTIFI_TEXT, "");
        // Splits the same way as the title list; the two arrays are not checked against each other
        // or against getSizeListContentNotifi, so their lengths can differ.
        return data.split(",");
    }


    /**
     * Uses apply, so the disk write is asynchronous; a read in the same process still sees the new
     * value at once.
     */
    public static void setPackTransfer(Activity mContext, String pack){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(PACK_TRANSFER, pack);
        edit.apply();
    }

    public static String getPackTransfer(Activity mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getString(PACK_TRANSFER, "");
    }

    /**
     * Writes the key named CONTROL_TRANSFER_DIALOG, which isOpenDialogUpdate reads with a default
     * of false.
     */
    public static void setControlDialogUpdate(Activity mContext, boolean isOpen){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(CONTROL_TRANSFER_DIALOG, isOpen);
        edit.apply();
    }

    public static boolean isOpenDialogUpdate(Activity mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getBoolean(CONTROL_TRANSFER_DIALOG, false);
    }

    public static void setFirstOpen(Context mContext, boolean isFirst){
        SharedPreferences pref = mContext.getSharedPreferences(KEY_APP, 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("KEY_FIRST_OPEN", isFirst);
        edit.commit();
    }

    /**
     * Defaults to true, so a fresh install reads as a first open until setFirstOpen(false) has
     * been called.
     */
    public static boolean isFirstOpen(Context mContext){
        return mContext.getSharedPreferences(KEY_APP, 0).getBoolean("KEY_FIRST_OPEN", true);
    }
}
