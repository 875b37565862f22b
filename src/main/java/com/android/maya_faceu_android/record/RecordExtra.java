package com.android.maya_faceu_android.record;

/**
 * Extra information a recording session hands back with its result.
 */
public class RecordExtra {
}
