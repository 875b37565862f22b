package com.lemon.faceu.filter.report;

import com.drarerix.maker.common.effectstg.FilterInfo;
import com.lemon.faceu.filter.data.data.FilterDataManager;
import com.lemon.faceu.filter.db.FilterDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the filters in use (per filter type) into the params of the editor and camera reports.
 */
public final class FilterReportHelper {

    private static final int TYPE_SMOOTH = 3;
    private static final int TYPE_RESHAPE = 4;
    private static final int TYPE_FILTER = 5;
    private static final int TYPE_BODY = 21;

    private FilterReportHelper() {
    }

    /** The resource id of the filter in use for the type, or "" when none is. */
    public static String getFilterId(int type) {
        FilterInfo info = FilterDataManager.getInstance().getTypeMap().get(type);
        return info == null ? "" : String.valueOf(info.getResourceId());
    }

    /** The version of the filter in use for the type, or "" when none is. */
    public static String getFilterVersion(int type) {
        FilterInfo info = FilterDataManager.getInstance().getTypeMap().get(type);
        return info == null || info.getVersion() == null ? "" : String.valueOf(info.getVersion());
    }

    /** The stored filter with this id, or null. */
    public static FilterInfo findFilterInfo(long id) {
        return FilterDatabase.getInstance().getFilterInfo(id);
    }

    /**
     * The names of the filter, beauty, reshape and body filters in use under their report labels,
     * added to the given map (a new one when null).
     */
    public static Map<String, String> getReportMap(Map<String, String> params) {
        Map<String, String> map = params == null ? new HashMap<String, String>() : params;
        map.put("滤镜", nameOf(TYPE_FILTER));
        map.put("美颜", nameOf(TYPE_SMOOTH));
        map.put("美型", nameOf(TYPE_RESHAPE));
        map.put("美体", nameOf(TYPE_BODY));
        return map;
    }

    /** Adds the report labels of the filters in use to the params and returns them. */
    public static HashMap<String, String> fillFilterParams(HashMap<String, String> params) {
        getReportMap(params);
        return params;
    }

    /** The report labels of the filters in use, with the id of the filter of the given type. */
    public static HashMap<String, String> buildParams(int type) {
        HashMap<String, String> params = fillFilterParams(new HashMap<String, String>());
        params.put("id", getFilterId(type));
        return params;
    }

    private static String nameOf(int type) {
        FilterInfo info = FilterDataManager.getInstance().getTypeMap().get(type);
        return info == null || info.getName() == null ? "null" : info.getName();
    }
}
