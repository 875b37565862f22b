/*
 * Holds one sticker entry parsed by fastjson from the keys id, net and version. The version key
 * fills stickerVersion, which getVersion returns.
 */
package com.drarerix.maker.common.effectstg;

import com.alibaba.fastjson.annotation.JSONField;

public class OnlineSticker {
    @JSONField(name = "id")
    public Long id;
    @JSONField(name = "net")
    public int netType;
    @JSONField(name = "version")
    public long stickerVersion;

    public Long getId() {
        return id;
    }

    public int getNetType() {
        return netType;
    }

    public long getVersion() {
        return stickerVersion;
    }
}
