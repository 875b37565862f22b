package com.lm.components.report;

import android.os.Bundle;

import com.bytedance.common.utility.NetworkClient;
import com.lemon.faceu.datareport.manager.StatsPltf;

/**
 * What the app tells the report set-up: its custom parameters, each platform's app identity and
 * switch, and the client that posts the logs.
 */
public interface ReportConfigProvider {

    Bundle getCustomBundle();

    Config getConfig(StatsPltf type);

    NetworkClient getNetworkClient();

    boolean isEnabled(StatsPltf type);

    /**
     * The app identity one platform reports under.
     */
    class Config {
        private String appName;
        private String channel;
        private String deviceId;
        private int versionCode;
        private String versionName;
        private String appId;

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        @Override
        public String toString() {
            return appName + " " + appId + " " + versionName + "(" + versionCode + ") " + channel + " " + deviceId;
        }
    }
}
