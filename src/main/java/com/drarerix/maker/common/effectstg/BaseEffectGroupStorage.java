/*
 * Stores effect groups through the group DAO of the shared EffectRoomDatabase, which the
 * constructor looks up once. Reads pass the DAO rows through RoomListUtils.convert. A save
 * replaces the whole stored set. cloneObject sends BaseStorage copy requests to copyGroup, which
 * builds a new EffectGroupInfo with its copy constructor.
 */
package com.drarerix.maker.common.effectstg;

import android.content.Context;

import com.drarerix.maker.common.effectstg.room.dao.EffectGroupDao;
import com.drarerix.maker.common.effectstg.room.database.EffectRoomDatabase;
import com.drarerix.maker.common.database.BaseStorage;
import com.drarerix.maker.common.room.util.RoomListUtils;

import java.util.List;

public abstract class BaseEffectGroupStorage extends BaseStorage {
    protected EffectRoomDatabase database;
    protected EffectGroupDao groupDao;

    @Override
    protected Object cloneObject(Object originObject) {
        return copyGroup((EffectGroupInfo) originObject);
    }

    public BaseEffectGroupStorage(final Context context) {
        database = EffectRoomDatabase.getInstance(context);
        groupDao = database.getEffectGroupDao();

    }

    public List<EffectGroupInfo> getAllGroups() {
        return RoomListUtils.convert(groupDao.getAll());
    }

    /**
     * A null or empty list returns before deleteAll, so an empty save never wipes the stored
     * groups. Otherwise every row is deleted, and each group's insert order is set to its list
     * index before insertAll. For example, the third group gets 2. This changes the caller's own
     * objects.
     */
    public void saveGroups(final List<EffectGroupInfo> groups) {
        if (groups == null || groups.size() == 0)
            return;

        groupDao.deleteAll();

        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).setInsertOrder(i);
        }
        groupDao.insertAll(groups);
    }

    protected EffectGroupInfo copyGroup(final EffectGroupInfo groupInfo) {
        return new EffectGroupInfo(groupInfo);
    }
}
