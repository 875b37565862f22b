package com.lm.components.share.util;

import android.content.Context;

import com.lm.components.utils.AppUtils;
import com.lm.share.mapper.ShareTypeMapper;
import com.lm.share.pojo.ShareAppType;

/**
 * Whether the app of a platform, given by its type code, is installed.
 */
public class ShareAppChecker {

    public static boolean isShareAvailable(Context context, int type) {
        ShareAppType appType = ShareTypeMapper.fromType(type);
        return appType != null && AppUtils.isInstalled(context, appType.getPackageName());
    }
}
