package com.lemon.faceu.record

import com.android.maya_faceu_android.record.service.RecordService
import my.maya.android.sdk.service_annotation.ServiceImpl

/**
 * Registers this class as the RecordService implementation through the service annotation.
 */
@ServiceImpl(RecordService::class)
class RecordServiceImpl : RecordService {

    companion object {
    }
}
