package com.android.maya_faceu_android.record.model;

/**
 * Where a recording session was opened from.
 */
public enum BusinessSource {
    MAIN_RECORD
}
