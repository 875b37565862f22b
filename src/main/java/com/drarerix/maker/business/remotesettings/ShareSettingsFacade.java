package com.drarerix.maker.business.remotesettings;

import com.google.gson.Gson;
import com.drarerix.maker.common.database.PreferenceStore;

import java.util.List;

/**
 * The share settings served remotely (platform row shown, article share per sticker, Douyin entry), read from
 * the JSON stored under their preference keys; null while none is stored.
 */
public class ShareSettingsFacade {

    private static final String KEY_SHARE_SETTINGS = "share_settings_json";
    private static final String KEY_DOUYIN_SETTINGS = "douyin_share_settings_json";

    private static final ShareSettingsFacade INSTANCE = new ShareSettingsFacade();

    private final Gson gson = new Gson();

    public static ShareSettingsFacade getInstance() {
        return INSTANCE;
    }

    /** The share settings, or null when none are stored. */
    public ShareSettingsEntity getSettings() {
        return read(KEY_SHARE_SETTINGS, ShareSettingsEntity.class);
    }

    /** The Douyin share settings, or null when none are stored. */
    public DouyinShareSettingsEntity getDouyinShareSettings() {
        return read(KEY_DOUYIN_SETTINGS, DouyinShareSettingsEntity.class);
    }

    private <T> T read(String key, Class<T> type) {
        String json = PreferenceStore.getInstance().getString(key);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    /** Whether the share platform row is shown, and which stickers allow an article share. */
    public static class ShareSettingsEntity {
        private boolean show = true;
        private int enable_all;
        private List<StickerBean> sticker;

        public boolean isShow() {
            return show;
        }

        public int getEnableAll() {
            return enable_all;
        }

        public List<StickerBean> getSticker() {
            return sticker;
        }

        /** A sticker whose pictures may be shared as an article, with its topic. */
        public static class StickerBean {
            private long effect_id;
            private String topic;

            public long getEffectId() {
                return effect_id;
            }

            public String getTopic() {
                return topic;
            }
        }
    }

    /** Whether the Douyin share entry is open. */
    public static class DouyinShareSettingsEntity {
        public boolean douyin_show_open = true;
    }
}
