/*
 * Service implementation registered for FaceuPublishService. Each construction overwrites the
 * static instance, and reading it before any construction throws.
 */
package com.lemon.faceu.editor

import com.android.maya_faceu_android.record.publish.FaceuPublishService
import my.maya.android.sdk.service_annotation.ServiceImpl

@ServiceImpl(FaceuPublishService::class)
class FaceuPublishImpl() : FaceuPublishService {

    init {
        instance = this;
    }

    companion object {
        lateinit var instance: FaceuPublishImpl
    }

}
