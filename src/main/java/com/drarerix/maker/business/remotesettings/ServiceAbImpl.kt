/*
 * Binds an empty AbService implementation through the ServiceImpl annotation.
 */
package com.drarerix.maker.business.remotesettings

import my.maya.android.sdk.service_ab.AbService
import my.maya.android.sdk.service_annotation.ServiceImpl

@ServiceImpl(AbService::class)
class ServiceAbImpl : AbService {

}
