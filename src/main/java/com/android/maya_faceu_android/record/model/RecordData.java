package com.android.maya_faceu_android.record.model;

/**
 * The result of a recording session.
 */
public class RecordData {
}
