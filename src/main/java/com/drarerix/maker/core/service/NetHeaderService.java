/*
 * Builds the common network request headers once and returns the same map on later calls. The
 * first successful call gathers language, platform, version, device and install ids, SDK level,
 * channel, OS info, location and user id, and passes them to HeaderBuilder. Later changes to any
 * of those values are not reflected, because the cached map is returned unchanged.
 */
package com.drarerix.maker.core.service;

import android.content.Context;
import android.os.Build;

import com.lemon.faceu.contants.Constants;
import com.lm.components.report.applog.AppLogInfoService;
import com.lm.components.utils.SystemInfoUtils;
import com.drarerix.maker.common.account.AccountHelper;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.utlis.ChannelUtils;

import java.util.Map;

import my.maya.android.sdk.service_annotation.ServiceImpl;

@ServiceImpl(com.android.maya_faceu_android.net.NetHeaderProvider.class)
public class NetHeaderService implements com.android.maya_faceu_android.net.NetHeaderProvider {
    Map<String, String> headerCache = null;
    @Override
    public Map<String, String> getHeaders(Context context) {

        try {
            // If building throws, the exception is printed, headerCache stays null and the method
            // returns null; the next call tries again.
            if (headerCache == null) {
                String applanguage = AppConfig.getInstance().getAppLanguage();
                String platform = String.valueOf(AppConfig.getInstance().getPlatform());
                String appversioncode = String.valueOf(Constants.APP_VERSION_CODE);
                String cachedString = AppConfig.getInstance().getCachedString();
                String serverDeviceId = AppLogInfoService.getInstance().getServerDeviceId();
                String installId = AppLogInfoService.getInstance().getInstallId();
                String sdkVersion = Build.VERSION.SDK;
                String channel = ChannelUtils.getChannel(context);
                String osInfo = SystemInfoUtils.getOsInfo();
                String location = AppConfig.getInstance().getLocation();
                // The user id falls back to an empty string when PreferenceStore has no instance.
                String userid = PreferenceStore.getInstance() == null ? "" : String.valueOf(AccountHelper.INSTANCE.getUserId());
                headerCache = com.lm.components.networks.header.HeaderBuilder.buildHeaders(
                        new com.lm.components.networks.CommonParams(
                                applanguage,
                                platform,
                                appversioncode,
                                cachedString,
                                serverDeviceId,
                                installId,
                                sdkVersion,
                                channel,
                                osInfo,
                                location,
                                "5.1.4", userid, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return headerCache;
    }
}
