/*
 * Lets Room keep lists of Long or Integer in one text column by writing them as a JSON array with
 * fastjson and parsing that text back into a list of the same element type.
 */
package com.drarerix.maker.common.effectstg.room.converter;

import android.arch.persistence.room.TypeConverter;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Room type converters that store number lists as JSON strings.
 */
public class JsonListConverters {
    /**
     * Inverse of longListToJson.
     */
    @TypeConverter
    public static List<Long> parseLongList(String jsonStr) {
        return JSON.parseArray(jsonStr, Long.class);
    }

    @TypeConverter
    public static String longListToJson(List<Long> list) {
        return JSON.toJSONString(list);
    }

    @TypeConverter
    public static List<Integer> parseIntList(String jsonStr) {
        return JSON.parseArray(jsonStr, Integer.class);
    }

    @TypeConverter
    public static String intListToJson(List<Integer> list) {
        return JSON.toJSONString(list);
    }
}
