/*
 * Registers an empty implementation of RemoteSettingService through the ServiceImpl annotation;
 * the class body declares nothing.
 */
package com.drarerix.maker.business.remotesettings

import com.android.maya_faceu_android.service_remote_setting.RemoteSettingService
import my.maya.android.sdk.service_annotation.ServiceImpl

@ServiceImpl(RemoteSettingService::class)
class RemoteSettingServiceImpl : RemoteSettingService {

}
