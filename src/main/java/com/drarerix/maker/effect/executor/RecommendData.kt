/*
 * Snapshot returned by getRecommendData, holding the show index, the version it was read at, and
 * the filtered group or null. Equality and hash cover all three fields, and groupInfo is compared
 * through its own equals.
 */
package com.drarerix.maker.effect.executor

import com.drarerix.maker.common.effectstg.EffectGroupInfo

class RecommendData(val showIndex: Int, val version: Int, val groupInfo: EffectGroupInfo?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecommendData) return false
        return showIndex == other.showIndex && version == other.version && groupInfo == other.groupInfo
    }

    override fun hashCode(): Int {
        var result = showIndex
        result = 31 * result + version
        result = 31 * result + (groupInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RecommendDataInfo(showIndex=$showIndex, version=$version, groupInfo=$groupInfo)"
    }


}
