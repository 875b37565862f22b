package com.lm.share;

import android.content.Context;

import com.lm.share.pojo.ShareAppType;

import java.util.ArrayList;
import java.util.List;

/**
 * The platforms a share panel lists.
 */
public class ShareItemsBuilder {
    private static final ShareAppType[] DEFAULT_TYPES = {
            ShareAppType.WE_CHAT, ShareAppType.FRIEND_CIRCLE, ShareAppType.QQ, ShareAppType.QQ_ZONE,
            ShareAppType.SINA_WEIBO};

    private static Context context;

    /** The context the share panels are built in, kept from the share module's start. */
    public static void setContext(Context shareContext) {
        context = shareContext;
    }

    /**
     * The default platforms, after firstType when it is given and showFirst is set; a video adds
     * Hotsoon, an image or video share ends with the system chooser.
     */
    public static ShareAppType[] build(boolean isVideo, boolean isImage, ShareAppType firstType, boolean showFirst) {
        List<ShareAppType> types = new ArrayList<>();
        if (firstType != null && showFirst) {
            types.add(firstType);
        }
        for (ShareAppType type : DEFAULT_TYPES) {
            types.add(type);
        }
        if (isVideo) {
            types.add(ShareAppType.HOTSOON);
        }
        if (isVideo || isImage) {
            types.add(ShareAppType.SYSTEM_DEFAULT);
        }
        return types.toArray(new ShareAppType[0]);
    }

    /** The platforms of an image share. */
    public static ShareAppType[] buildShareItems() {
        return build(false, true, null, false);
    }

    public static ShareAppType[] getDefaultTypes() {
        return DEFAULT_TYPES.clone();
    }

    public static boolean isHotsoonType(ShareAppType appType) {
        return appType == ShareAppType.HOTSOON;
    }

    /**
     * The system chooser needs no app of its own.
     */
    public static boolean skipInstallCheck(ShareAppType appType) {
        return appType == ShareAppType.SYSTEM_DEFAULT;
    }
}
