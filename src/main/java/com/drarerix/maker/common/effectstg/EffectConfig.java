/*
 * Maps a JSON configuration onto public fields through fastjson @JSONField names, and getters read
 * those fields back. Only urlPrefix, checkedId and firsts have setters. The JSON keys differ from
 * the field names in places: "resources" fills effectInfos, "firsts" fills the group list, and
 * "online_stickers" fills the OnlineSticker entries.
 */
package com.drarerix.maker.common.effectstg;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class EffectConfig {
    @JSONField(name = "checked_id")
    public long checkedId;

    //version
    @JSONField(name = "version")
    public int version;

    //urlPrefix
    @JSONField(name = "url_prefix")
    public String urlPrefix;

    @JSONField(name = "firsts")
    public List<EffectGroupInfo> firsts;

    /**
     * The JSON key is "resources", but the field and getEffectInfos use the effect name.
     */
    @JSONField(name = "resources")
    public List<EffectInfo> effectInfos;

    @JSONField(name = "online_stickers")
    public List<OnlineSticker> onlineStickers;

    @JSONField(name = "online_timer")
    public int onlineTimer;

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public long getCheckedId() {
        return checkedId;
    }

    public void setCheckedId(long checkedId) {
        this.checkedId = checkedId;
    }

    public List<EffectGroupInfo> getFirsts() {
        return firsts;
    }

    public void setFirsts(List<EffectGroupInfo> firsts) {
        this.firsts = firsts;
    }

    public List<EffectInfo> getEffectInfos() {
        return effectInfos;
    }

    public int getVersion() {
        return version;
    }

    public List<OnlineSticker> getOnlineStickers() {
        return onlineStickers;
    }

    public int getOnlineTimer() {
        return onlineTimer;
    }
}
