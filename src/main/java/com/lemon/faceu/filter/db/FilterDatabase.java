/*
 * Reads and writes filter rows for the current region through the filter Room database, along with
 * its label table and the stickers of the effect database. getCountryCode decides the region, and
 * the filter inserts, updates and queries either stamp rows with it or filter by it. Rows come
 * back as FilterInfo2 and are cast to FilterInfo; this works because the DAO builds every row it
 * reads as a FilterInfo.
 */
package com.lemon.faceu.filter.db;

import android.content.Context;
import android.text.TextUtils;

import com.lemon.faceu.filter.FilterRegionConfig;
import com.lemon.faceu.filter.data.data.legacy.OldFilterInfoSource;
import com.lemon.faceu.filter.db.room.dao.FilterInfoDao;
import com.lemon.faceu.filter.db.room.database.FilterRoomDatabase;
import com.lemon.faceu.filter.db.room.entity.FilterInfo2;
import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.drarerix.maker.common.account.AppConfig;
import com.drarerix.maker.common.effectstg.EffectInfo;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.room.database.EffectRoomDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The one entry to the filter database: filter rows of the current region and their labels.
 */
public class FilterDatabase implements OldFilterInfoSource {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile FilterDatabase instance;

    private final Context context;

    private FilterDatabase(Context context) {
        this.context = context;
    }

    public static FilterDatabase getInstance() {
        if (instance == null) {
            synchronized (FilterDatabase.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton holds on to no
                    // shorter-lived context.
                    instance = new FilterDatabase(AppConfig.getInstance().getContext().getApplicationContext());
                }
            }
        }
        return instance;
    }

    private FilterInfoDao dao() {
        return FilterRoomDatabase.getDatabase(context).filterInfoDao();
    }

    /** The region the rows are stored under: the location in multi-region builds, else "CN". */
    public String getCountryCode() {
        String location = AppConfig.getInstance().getLocation();
        // In a multi-region build with location "US" this gives "US"; an empty location or a
        // single-region build gives "CN".
        return FilterRegionConfig.isMultiRegion() && !TextUtils.isEmpty(location) ? location : "CN";
    }

    /** The stored filter of this id, or null. */
    public FilterInfo getFilterInfo(long id) {
        return (FilterInfo) dao().findByIdAndCountryCode(id, getCountryCode());
    }

    /**
     * Writes what the caller set on the info (the fields it does not leave as a new FilterInfo has
     * them) over the stored row; the row's other columns stay.
     */
    public void updateFilter(FilterInfo info) {
        // The region is set first, so the lookup and any copied country_code use the current
        // region.
        info.setCountryCode(getCountryCode());
        FilterInfo2 row = dao().findByIdAndCountryCode(info.getResourceId(), info.getCountryCode());
        if (row == null) {
            return;
        }
        // A new FilterInfo is the pattern of unset values: only fields of info that differ from it
        // are copied, so a field set back to its default value is not written.
        FilterInfo unset = new FilterInfo();
        try {
            // Only fields declared in FilterInfo2 itself are compared, not those of its
            // superclasses or of FilterInfo.
            for (Field field : FilterInfo2.class.getDeclaredFields()) {
                field.setAccessible(true);
                if (!Objects.equals(field.get(info), field.get(unset))) {
                    field.set(row, field.get(info));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        dao().update(row);
    }

    public void insertFilterInfos(List<FilterInfo> infos) {
        for (FilterInfo info : infos) {
            // Each info is stamped with the region before it is inserted, which changes the
            // caller's object.
            info.setCountryCode(getCountryCode());
            dao().insert(info);
        }
    }

    public void updateFilterInfos(List<FilterInfo> infos) {
        for (FilterInfo info : infos) {
            updateFilter(info);
        }
    }

    public List<FilterInfo> queryFilterInfos(List<Long> ids) {
        return toInfos(dao().findByIdsAndCountryCode(ids, getCountryCode()));
    }

    @Override
    public List<FilterInfo> getOldFilterInfos() {
        return toInfos(dao().queryAllByCountryCode(getCountryCode()));
    }

    public void insertFilterLabels(List<FilterLabelInfo> labels) {
        for (FilterLabelInfo label : labels) {
            FilterRoomDatabase.getDatabase(context).filterLabelDao().insert(label);
        }
    }

    public List<FilterLabelInfo> getFilterLabelInfos() {
        return FilterRoomDatabase.getDatabase(context).filterLabelDao().queryAll();
    }

    /** The stickers of the effect database, whose visibility old filter rows inherit. */
    public List<EffectInfo> getEffectInfos() {
        return EffectRoomDatabase.getInstance(context).getEffectDao().getAll();
    }

    private static List<FilterInfo> toInfos(List<FilterInfo2> rows) {
        List<FilterInfo> infos = new ArrayList<>(rows.size());
        for (FilterInfo2 row : rows) {
            infos.add((FilterInfo) row);
        }
        return infos;
    }
}
