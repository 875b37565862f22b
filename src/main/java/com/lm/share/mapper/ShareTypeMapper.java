package com.lm.share.mapper;

import com.lm.share.pojo.ShareAppType;

/**
 * Maps a stored type code back to its platform.
 */
public class ShareTypeMapper {

    /**
     * Null for a code no platform has.
     */
    public static ShareAppType fromType(int type) {
        for (ShareAppType appType : ShareAppType.values()) {
            if (appType.getType() == type) {
                return appType;
            }
        }
        return null;
    }
}
