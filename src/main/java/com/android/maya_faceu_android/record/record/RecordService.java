package com.android.maya_faceu_android.record.record;

/**
 * Service (found through ServiceLocator) that opens recording sessions.
 */
public interface RecordService {
    RecordEditor createEditor(RecordCallback callback, RecordConfig config);
}
