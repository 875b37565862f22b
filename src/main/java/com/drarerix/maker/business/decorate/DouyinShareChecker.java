/*
 * Decides whether Douyin sharing is offered: a remote setting can turn it off, and otherwise app
 * availability decides.
 */
package com.drarerix.maker.business.decorate;

import android.content.Context;

import com.lm.components.share.util.ShareAppChecker;
import com.drarerix.maker.business.remotesettings.ShareSettingsFacade;

/**
 * 描述：抖音分享有效性判断<br>
 */
public class DouyinShareChecker {

    public static boolean canShareToDouyin(Context context) {
        ShareSettingsFacade.DouyinShareSettingsEntity settings = ShareSettingsFacade.getInstance().getDouyinShareSettings();
        // Missing settings do not block sharing; only a flag that is explicitly false does.
        if (settings != null && !settings.douyin_show_open) {
            return false;
        }
        return ShareAppChecker.isShareAvailable(context, 2);
    }
}
