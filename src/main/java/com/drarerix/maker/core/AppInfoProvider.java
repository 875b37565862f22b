/*
 * Supplies app identity values: the context passed at construction, the channel derived from it,
 * region and language read from the AppConfig singleton on each call, and fixed aid, app name,
 * version name and version code. It holds no state beyond the context, so the getters can be
 * called in any order.
 */
package com.drarerix.maker.core;

import android.content.Context;

import com.lemon.faceu.keepalive.KeepAliveManager;
import com.lm.components.utils.ContextUtils;
import com.lm.components.utils.ExifUtils;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.utlis.ChannelUtils;

class AppInfoProvider {

    final Context context;

    AppInfoProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Computed from the stored context on every call rather than cached.
     */
    public String getTweakedChannel() {
        return ChannelUtils.getChannel(context);
    }

    /**
     * Push keep-alive is started only from a non-main process. It reads the running application's
     * context, not the context field.
     */
    public void startPushKeepAlive() {
        if (!ExifUtils.isCurrentProcess(ContextUtils.getContext(), "com.garreza.camera.youcam.makeup.photo.editor.plus")) {
            KeepAliveManager.startJob(ContextUtils.getContext(), "job_toutiao_push_sdk");
        }
    }

    public String getRegion() {
        return AppConfig.getInstance().getLocation();
    }

    public String getLanguage() {
        return AppConfig.getInstance().getAppLanguage();
    }

    /**
     * Fixed values; the same object never returns anything else for aid, name or versions.
     */
    public int getAid() {
        return 1373;
    }

    public String getAppName() {
        return "faceu_oversea";
    }

    public String getVersion() {
        return "5.1.4";
    }

    public int getVersionCode() {
        return 5141;
    }
}
