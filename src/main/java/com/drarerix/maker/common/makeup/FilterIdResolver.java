package com.drarerix.maker.common.makeup;

import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.plugin.camera.middleware.StrengthAdjustable;

/**
 * The strength (0 to 100) of each filter, beauty and makeup item, as the slider sets it, kept per
 * item key and detail type.
 */
public class FilterIdResolver {
    private static final FilterIdResolver INSTANCE = new FilterIdResolver();
    private static final int DEFAULT_LEVEL = 100;

    private String category = "filter";
    /** The item whose level the slider shows: the key last read with get. */
    private String currentKey = "";
    private int currentLevel = -1;
    private StrengthAdjustable adjustable;

    public static FilterIdResolver getInstance() {
        return INSTANCE;
    }

    /** The effect the slider adjusts: it is told every level the slider sets. */
    public void register(StrengthAdjustable adjustable) {
        this.adjustable = adjustable;
    }

    /** Starts the slider afresh on the item selected in the current category. */
    public void init() {
        currentKey = "";
        currentLevel = -1;
        setCategory(category);
    }

    /** The slider's category: the item selected in it, if known, becomes the slider's item. */
    public void setCategory(String category) {
        this.category = category;
        Long id = FilterDataManager.getInstance().getSelectedIds().get(category);
        FilterInfo info = id == null ? null : FilterDataManager.getInstance().getFilterInfoArray().get(id);
        if (info != null) {
            get(String.valueOf(id), info.getDetailType());
        }
    }

    public String getSelectedId() {
        return category;
    }

    public int getDefaultLevel(String category) {
        return DEFAULT_LEVEL;
    }

    /** True until a level was saved once. */
    public boolean isFirst() {
        return PreferenceStore.getInstance().getInt("sys_filter_level_saved", 0) == 0;
    }

    /** The stored level of the item, or its category's default; the item becomes the slider's. */
    public int get(String key, int type) {
        currentKey = key + "_" + type;
        currentLevel = PreferenceStore.getInstance().getInt("sys_filter_level_" + currentKey, getDefaultLevel(category));
        return currentLevel;
    }

    /** The level of the current item of the category, while the slider moves or as stored. */
    public int getLevel(String category) {
        return currentLevel >= 0 ? currentLevel : getDefaultLevel(category);
    }

    /** The stored level of the makeup type, or -1. */
    public int getLevel(int type) {
        return getMakeupId(String.valueOf(type));
    }

    /** The stored makeup level under the key, or -1. */
    public int getMakeupId(String key) {
        return PreferenceStore.getInstance().getInt("sys_filter_level_" + key, -1);
    }

    /** The stored makeup level under the key and type, else the given level. */
    public Integer resolveMakeupId(String key, int type, int level) {
        return PreferenceStore.getInstance().getInt("sys_filter_level_" + key + "_" + type, level);
    }

    /** The slider moves: the current item shows this level, not yet stored. */
    public void changeLevel(int level) {
        currentLevel = level;
        if (adjustable != null) {
            adjustable.setStrength(level);
        }
    }

    /** The slider was let go: the current item keeps this level. */
    public void saveLevel(int level) {
        currentLevel = level;
        if (adjustable != null) {
            adjustable.setStrength(level);
        }
        PreferenceStore.getInstance().setInt("sys_filter_level_" + currentKey, level);
        PreferenceStore.getInstance().setInt("sys_filter_level_saved", 1);
    }
}
