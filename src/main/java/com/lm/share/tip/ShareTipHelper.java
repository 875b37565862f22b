package com.lm.share.tip;

import android.content.Context;

import com.lm.share.R;
import com.lm.share.pojo.ShareAppType;

/**
 * Texts of the share tips.
 */
public class ShareTipHelper {

    /**
     * "<platform> is not installed".
     */
    public static String getUnavailableTip(Context context, ShareAppType appType) {
        return context.getString(R.string.share_app_not_installed, context.getString(appType.getNameRes()));
    }
}
