package com.drarerix.maker.common.effectstg;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;

import com.alibaba.fastjson.annotation.JSONField;
import com.drarerix.maker.common.effectstg.room.entity.EffectGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker group (a panel tab): a row of the effect_group table and a "firsts" item of the
 * catalogue JSON, with the effects of its items once they are looked up.
 */
@Entity(tableName = "effect_group")
public class EffectGroupInfo extends EffectGroupEntity {

    @Ignore
    @JSONField(serialize = false, deserialize = false)
    private List<EffectInfo> effectInfos;

    public EffectGroupInfo() {
    }

    /** A copy of the columns; the item list is copied, the effects are shared. */
    public EffectGroupInfo(EffectGroupInfo other) {
        groupId = other.groupId;
        items = other.items == null ? null : new ArrayList<>(other.items);
        groupName = other.groupName;
        defaultId = other.defaultId;
        disPlayName = other.disPlayName;
        iconUrl = other.iconUrl;
        selIconUrl = other.selIconUrl;
        filterType = other.filterType;
        filterLevel = other.filterLevel;
        iconSize = other.iconSize;
        insertOrder = other.insertOrder;
        traceId = other.traceId;
        effectInfos = other.effectInfos;
    }

    @JSONField(serialize = false, deserialize = false)
    public List<EffectInfo> getEffectInfos() {
        return effectInfos;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setEffectInfos(List<EffectInfo> effectInfos) {
        this.effectInfos = effectInfos;
    }
}
