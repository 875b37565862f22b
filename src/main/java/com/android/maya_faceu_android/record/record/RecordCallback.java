package com.android.maya_faceu_android.record.record;

import com.android.maya_faceu_android.record.RecordExtra;
import com.android.maya_faceu_android.record.model.RecordData;

/**
 * Receives the result of a recording session.
 */
public interface RecordCallback {
    void onRecordResult(RecordData data, RecordExtra extra, RecordConfig config);
}
