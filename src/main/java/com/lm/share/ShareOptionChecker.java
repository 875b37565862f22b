package com.lm.share;

import com.lm.share.pojo.ShareAppType;

/**
 * Which platforms offer the share option dialog before a video share.
 */
public class ShareOptionChecker {
    private static final ShareOptionChecker INSTANCE = new ShareOptionChecker();

    public static ShareOptionChecker getInstance() {
        return INSTANCE;
    }

    /**
     * WeChat and moments, where a video can go as a file or be posted by the user from the gallery.
     */
    public boolean needOptionDialog(ShareAppType appType) {
        return appType == ShareAppType.WE_CHAT || appType == ShareAppType.FRIEND_CIRCLE;
    }
}
