package com.lemon.faceu.filter.data.data;

import android.content.Context;
import android.util.LongSparseArray;

import com.lemon.faceu.filter.BeautyTypeItemData;
import com.lemon.faceu.filter.DecorateFragment;
import com.lemon.faceu.filter.FilterController;
import com.lemon.faceu.filter.FilterDownloader;
import com.lemon.faceu.filter.body.BodyAdjustState;
import com.lemon.faceu.filter.body.BodyState;
import com.lemon.faceu.filter.data.FilterCategory;
import com.lemon.faceu.filter.data.FilterCategoryConfig;
import com.lemon.faceu.filter.data.FilterStruct;
import com.lemon.faceu.filter.data.data.command.ApplyFilterStructCommand;
import com.lemon.faceu.filter.data.data.command.Command;
import com.lemon.faceu.filter.data.data.command.GetOldFilterInfoCommand;
import com.lemon.faceu.filter.data.data.command.InitFilterInfoCommand;
import com.lemon.faceu.filter.data.data.command.MakeupDefaultCommand;
import com.lemon.faceu.filter.data.data.command.MigrateFilterInfoCommand;
import com.lemon.faceu.filter.data.data.command.RequestDiskFilterStructCommand;
import com.lemon.faceu.filter.data.data.command.SaveFilterInfoCommand;
import com.lemon.faceu.filter.data.data.command.SaveVersionCommand;
import com.lemon.faceu.filter.data.data.command.SelectDefaultFilterCommand;
import com.lemon.faceu.filter.data.data.command.UpdateFilterInfoCommand;
import com.lemon.faceu.filter.data.data.legacy.OldFilterInfoSource;
import com.lemon.faceu.filter.db.FilterDatabase;
import com.lemon.faceu.filter.db.room.entity.FilterLabelInfo;
import com.lemon.faceu.filter.facedecorate.FaceAdjustData;
import com.lemon.faceu.filter.facedecorate.FaceAdjustStore;
import com.lemon.faceu.filter.filterpanel.FilterPanelListener;
import com.lemon.pieffect.EffectEngineWrapper;
import com.lemon.faceu.sdk.utils.Logger;
import com.drarerix.maker.common.Callbacks;
import com.drarerix.maker.common.database.PreferenceStore;
import com.drarerix.maker.common.effectstg.FilterInfo;
import com.drarerix.maker.common.effectstg.FilterUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the filters of the camera and editors and runs the commands that load them from disk,
 * merge the server's catalogue, select the defaults and apply one filter.
 */
public class FilterDataManager implements StorageSource, FilterInfoSource {
    /** Told when a bundled filter was unzipped. */
    public interface LoadCallback {
        void onLoaded(FilterInfo info);
    }

    private static final FilterDataManager INSTANCE = new FilterDataManager();
    /** The face style among the face reshape types (see FaceAdjustRules). */
    private static final int FACE_STYLE_TYPE = 10001;
    /** The download's scene in its report: a selected filter applied as the filters load. */
    private static final int SCENE_SELECTED = 0;

    private final FilterData filterData = new FilterData();
    private final FilterController filterController = new FilterController();
    private final AtomicBoolean loading = new AtomicBoolean(false);
    /** 1 requesting, 2 done, 3 failed. */
    private volatile int requestState;
    private final List<FilterInfoListener> listeners = new CopyOnWriteArrayList<>();
    private final List<FilterUpdateCallback<FilterStruct>> updateCallbacks = new CopyOnWriteArrayList<>();
    private final List<FilterPanelListener> panelListeners = new CopyOnWriteArrayList<>();
    private final List<Callbacks.ResultCallback> resultCallbacks = new CopyOnWriteArrayList<>();
    private final Map<String, FilterInfo> defaultFilters = new HashMap<>();
    private final Map<Integer, FilterInfo> typeMap = new HashMap<>();
    private final Map<String, FilterInfo> categoryMap = new HashMap<>();
    private final Map<Integer, FilterInfo> overseaTypeMap = new HashMap<>();
    private final Map<String, FilterInfo> overseaCategoryMap = new HashMap<>();
    private DecorateFragment decorateFragment;
    private BeautyTypeItemData beautyType;
    private boolean inCamera = true;
    private String selectedCategory = "filter";
    private long appliedFilterId = -1;
    private BodyState bodyState;
    private BodyAdjustState bodyAdjustState;
    private FaceAdjustData faceAdjustData;
    /** A screen showing the filters is in front (see refresh). */
    private volatile boolean active;

    private FilterDataManager() {
        listeners.add(new FilterInfoListener() {
            @Override
            public void onFilterStructLoaded(FilterStruct filterStruct) {
                reload();
            }

            @Override
            public void onRequestFailed(int state) {
                for (FilterUpdateCallback<FilterStruct> callback : updateCallbacks) {
                    callback.onError(state);
                }
            }
        });
    }

    public static FilterDataManager getInstance() {
        return INSTANCE;
    }

    /** Loads the stored filters at start-up and asks the server for a newer catalogue when due. */
    public static void init(Context context) {
        INSTANCE.loadData();
    }

    public void loadData() {
        runCommand(new RequestDiskFilterStructCommand());
    }

    /** Attaches the stores to the command, then runs it on the caller's thread. */
    public Object runCommand(Command command) {
        if (command instanceof DataSourceAware) {
            ((DataSourceAware) command).attach(this);
        }
        if (command instanceof ContextAware) {
            ((ContextAware) command).attach(filterData);
        }
        return command.call();
    }

    /** Merges a catalogue the server sent, selects the defaults and tells the listeners. */
    @SuppressWarnings("unchecked")
    public void onFilterStructReceived(FilterStruct filterStruct, List<FilterInfoListener> receivers) {
        FilterCategoryConfig.getInstance().save(filterStruct.getFilterCategoryList());
        runCommand(new SaveVersionCommand(filterStruct));
        runCommand(new MigrateFilterInfoCommand(filterStruct));
        Observable<List<FilterInfo>> stored = (Observable<List<FilterInfo>>) runCommand(new GetOldFilterInfoCommand());
        runCommand(new UpdateFilterInfoCommand(filterStruct, stored));
        // The panels take the rows as now stored: known filters keep their use and download state.
        for (FilterCategory category : filterStruct.getFilterCategoryList()) {
            List<FilterInfo> infos = category.getFilterInfoList();
            for (int i = 0; infos != null && i < infos.size(); i++) {
                FilterInfo row = FilterDatabase.getInstance().getFilterInfo(infos.get(i).getResourceId());
                if (row != null) {
                    infos.set(i, row);
                }
            }
        }
        runCommand(new ApplyFilterStructCommand(filterStruct));
        runCommand(new InitFilterInfoCommand(filterStruct));
        runCommand(new SelectDefaultFilterCommand());
        setRequestState(2);
        for (FilterInfoListener listener : receivers) {
            listener.onFilterStructLoaded(filterStruct);
        }
    }

    /**
     * Hands the current catalogue to every update callback and the selected filters on to the
     * engine; without one, loads it again.
     */
    public void reload() {
        FilterStruct filterStruct = filterData.getFilterStruct();
        if (filterStruct == null) {
            setRequestState(1);
            loadData();
            return;
        }
        for (FilterUpdateCallback<FilterStruct> callback : updateCallbacks) {
            callback.onUpdate(filterStruct);
        }
        for (FilterPanelListener listener : panelListeners) {
            listener.onDataChanged();
        }
        updateFilters(false, filterData.getSelectedIdMap());
    }

    /**
     * Selects the item and hands it to the engine, one not yet downloaded once its download succeeds
     * (a failed one leaves the selection as it was); with save, the selection of every category is
     * stored for the next start.
     */
    public void applyFilter(FilterInfo info, final boolean save) {
        if (info == null) {
            return;
        }
        new FilterDownloader(new FilterDownloader.Callback() {
            @Override
            public void onSuccess(FilterInfo info) {
                filterData.getSelectedIdMap().put(info.getCategory(), info.getResourceId());
                if (save) {
                    FilterUtil.saveEffectIds(new ArrayList<>(filterData.getSelectedIdMap().values()));
                }
                runCommand(new SaveFilterInfoCommand(info));
            }

            @Override
            public void onFailed(long filterId) {
            }
        }).fetch(getPrefix(), info, SCENE_SELECTED);
    }

    /** Applies the item selected in each category; one not yet downloaded once its download succeeds. */
    public void updateFilters(boolean save, Map<String, Long> selectedIds) {
        for (Long id : new ArrayList<>(selectedIds.values())) {
            applyFilter(id == null ? null : filterData.getFilterInfo(id), save);
        }
    }

    /** Takes every makeup category back to its "none" item. */
    public void clearMakeup() {
        runCommand(new MakeupDefaultCommand());
    }

    /** The filter selected now, or -1. */
    public long getCurrentFilterId() {
        Long id = filterData.getSelectedIdMap().get("filter");
        return id == null ? -1 : id;
    }

    /** The filter whose strength the slider shows. */
    public void markFilterApplied(long filterId) {
        appliedFilterId = filterId;
    }

    public long getSelectedFilterId() {
        return appliedFilterId;
    }

    /** Whether the catalogue has filters. */
    public boolean isFilterEnabled() {
        return filterData.findCategory("filter") != null;
    }

    /** The camera's panel (with its clear button) keeps the slider up; the editors' hides it. */
    public int getAdjustMode(boolean showClearMakeUp) {
        return showClearMakeUp ? 1 : 0;
    }

    /** 1 requesting, 2 done, 3 failed. */
    public int getLoadState() {
        return requestState;
    }

    /** Takes the categories again from the catalogue's list, after it changed. */
    public void rebuildCategories() {
        List<FilterCategory> list = filterData.getFilterStruct().getFilterCategoryList();
        FilterCategory[] categories = list.toArray(new FilterCategory[0]);
        setCategories(categories);
        onCategoriesReady(categories);
    }

    public void addPanelListener(FilterPanelListener listener) {
        panelListeners.add(listener);
    }

    public void removePanelListener(FilterPanelListener listener) {
        panelListeners.remove(listener);
    }

    public LongSparseArray<FilterInfo> getFilterInfoArray() {
        return filterData.getFilterInfoArray();
    }

    /**
     * Turns the effects at these paths off (compare pressed) or on again, and tells the result
     * callbacks (the editors then switch their other effects the same way).
     */
    public void applyEffectFiles(List<String> unzipPaths, boolean enabled) {
        EffectEngineWrapper.setEffectsEnabled(new ArrayList<>(unzipPaths), enabled);
        for (Callbacks.ResultCallback callback : resultCallbacks) {
            callback.onResult(false, unzipPaths, enabled);
        }
    }

    public void addResultCallback(Callbacks.ResultCallback callback) {
        resultCallbacks.add(callback);
    }

    public void removeResultCallback(Callbacks.ResultCallback callback) {
        resultCallbacks.remove(callback);
    }

    public void addListener(FilterInfoListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FilterInfoListener listener) {
        listeners.remove(listener);
    }

    /** Whether a screen showing the filters is in front. */
    public void setActive(boolean active) {
        this.active = active;
    }

    /** Hands the current catalogue (type FilterStruct) to the panels again, while a screen is active. */
    public void refresh(Class<?> type) {
        if (active && type == FilterStruct.class) {
            reload();
        }
    }

    /** An editor closes: the face values go back to the camera's saved ones. */
    public void release() {
        inCamera = true;
        faceAdjustData = null;
    }

    /** The url prefix of the catalogue's zips. */
    public String getPrefix() {
        return filterData.getPrefix();
    }

    /** The filter group (label) with this id, from the catalogue or else the database; null when unknown. */
    public FilterLabelInfo getLabel(Long labelId) {
        if (labelId == null) {
            return null;
        }
        FilterStruct filterStruct = filterData.getFilterStruct();
        List<FilterLabelInfo> labels = filterStruct != null ? filterStruct.getAllFilterLabelInfoList()
                : FilterDatabase.getInstance().getFilterLabelInfos();
        for (FilterLabelInfo label : labels) {
            if (labelId.equals(label.getLabelId())) {
                return label;
            }
        }
        return null;
    }

    /** Body detection is needed while any body reshape value is on. */
    public boolean isBodyDetectEnabled() {
        return !getBodyAdjustState().hasLowEndValue();
    }

    /** The face reshape set in use (its id), for the reports. */
    public long getStyleId() {
        return getBeautyType().decorateId;
    }

    /** The face style's strength, for the reports. */
    public int getStyleLevel() {
        return getFaceAdjustData().getValue(FACE_STYLE_TYPE);
    }

    /** Sends one beauty or face reshape strength to the engine. */
    public void setValue(String key, int value) {
        EffectEngineWrapper.setComposerValue(key, value);
    }

    /** Sends one body reshape strength to the engine. */
    public void setBodyValue(String key, int value) {
        EffectEngineWrapper.setComposerValue(key, value);
    }

    /** Sends every body value again, once the skeleton is being detected. */
    public void refreshSkeleton() {
        BodyAdjustState state = getBodyAdjustState();
        for (int index : com.lemon.faceu.contants.Constants.getBodyCategories()) {
            setBodyValue(state.getKey(index), state.getValue(index) + (state.isReversed(index) ? 50 : 0));
        }
    }

    public BodyState getBodyState() {
        if (bodyState == null) {
            bodyState = BodyState.load();
        }
        return bodyState;
    }

    public void saveBodyState(BodyState state) {
        bodyState = state;
        state.save();
    }

    /** The body item selected on the body panel. */
    public void setSelectedCategory(int bodyIndex) {
        getBodyState().selectedIndex = bodyIndex;
        getBodyState().save();
    }

    public BodyAdjustState getBodyAdjustState() {
        if (bodyAdjustState == null) {
            bodyAdjustState = BodyAdjustState.load();
        }
        return bodyAdjustState;
    }

    public void saveBodyAdjust(BodyAdjustState state) {
        bodyAdjustState = state;
        state.save();
    }

    /** The face reshape values: the camera's as saved, the editors' fresh. */
    public FaceAdjustData getFaceAdjustData() {
        if (faceAdjustData == null) {
            faceAdjustData = inCamera ? FaceAdjustStore.getInstance().load() : new FaceAdjustData();
        }
        return faceAdjustData;
    }

    /** The face reshape type selected on the face panel, kept with the beauty settings. */
    public void setCurrentType(int type) {
        BeautyTypeItemData item = getBeautyType();
        item.type = type;
        saveBeautyType(item);
    }

    public HashMap<String, Long> getSelectedIds() {
        return filterData.getSelectedIdMap();
    }

    /**
     * The selected ids of the camera (true) or the editor, with the beauty settings' skin level
     * ("skin") and face reshape set ("beautify"); null when the other is loaded.
     */
    public HashMap<String, Long> getBeautyValues(boolean camera) {
        if (camera != inCamera) {
            return null;
        }
        HashMap<String, Long> values = new HashMap<>(filterData.getSelectedIdMap());
        values.put("skin", (long) getBeautyType().skinLevel);
        values.put("beautify", getBeautyType().decorateId);
        return values;
    }

    public Map<String, FilterInfo> getDefaultFilters() {
        return defaultFilters;
    }

    public void setCategories(FilterCategory[] categories) {
        filterData.setCategories(categories);
    }

    /** Notes the default item of each category, which selecting the category applies. */
    public void onCategoriesReady(FilterCategory[] categories) {
        defaultFilters.clear();
        for (FilterCategory category : categories) {
            FilterInfo info = filterData.getFilterInfo(category.getDefaultSelectId());
            if (info != null) {
                defaultFilters.put(category.getCategory(), info);
            }
        }
    }

    public FilterCategory[] getCategories() {
        return filterData.getCategories();
    }

    public FilterCategory findCategory(String category) {
        return filterData.findCategory(category);
    }

    public FilterStruct getFilterStruct() {
        return filterData.getFilterStruct();
    }

    public FilterController getFilterController() {
        return filterController;
    }

    public DecorateFragment getDecorateFragment() {
        return decorateFragment;
    }

    public boolean compareAndSetLoading(boolean expect, boolean update) {
        return loading.compareAndSet(expect, update);
    }

    public void setLoading(boolean isLoading) {
        loading.set(isLoading);
    }

    public void onDiskLoaded() {
        Logger.i("FilterDataManager", "stored filters read");
    }

    public void setRequestState(int state) {
        requestState = state;
    }

    public boolean isRequestError() {
        return requestState == 3;
    }

    public void addUpdateCallback(FilterUpdateCallback<FilterStruct> callback) {
        updateCallbacks.add(callback);
    }

    public void removeUpdateCallback(FilterUpdateCallback<FilterStruct> callback) {
        updateCallbacks.remove(callback);
    }

    public void setInCamera(boolean inCamera) {
        this.inCamera = inCamera;
    }

    public boolean isCameraMode() {
        return inCamera;
    }

    public void setSelectedCategory(String category) {
        selectedCategory = category;
    }

    public String getLastSelectedCategory() {
        return selectedCategory;
    }

    /** The beauty settings (face style, skin level) as last saved. */
    public BeautyTypeItemData getBeautyType() {
        if (beautyType == null) {
            beautyType = BeautyTypeItemData.loadFromPrefs();
        }
        return beautyType;
    }

    public void saveBeautyType(BeautyTypeItemData item) {
        beautyType = item;
        item.saveToPrefs();
    }

    @Override
    public FilterCategory[] getFilterCategories() {
        return filterData.getCategories();
    }

    @Override
    public void setFilterInfoGroups(List<FilterInfo[]> groups) {
        filterData.setFilterInfoGroups(groups);
    }

    /** The "none" item of the category, which turns its effect off. */
    @Override
    public FilterInfo getFilterInfoByCategory(String category) {
        return filterData.getFilterInfo(FilterUtil.getEffectId(category));
    }

    @Override
    public boolean isOversea() {
        return !"CN".equals(FilterDatabase.getInstance().getCountryCode());
    }

    @Override
    public Map<Integer, FilterInfo> getTypeMap() {
        return typeMap;
    }

    @Override
    public Map<String, FilterInfo> getCategoryMap() {
        return categoryMap;
    }

    @Override
    public Map<Integer, FilterInfo> getOverseaTypeMap() {
        return overseaTypeMap;
    }

    @Override
    public Map<String, FilterInfo> getOverseaCategoryMap() {
        return overseaCategoryMap;
    }

    @Override
    public FilterDatabase getFilterDb() {
        return FilterDatabase.getInstance();
    }

    @Override
    public PreferenceStore getPreferenceStore() {
        return PreferenceStore.getInstance();
    }

    @Override
    public List<FilterInfoListener> getListeners() {
        return listeners;
    }

    @Override
    public OldFilterInfoSource getOldFilterInfoSource() {
        return FilterDatabase.getInstance();
    }
}
