/*
 * Implements LoginEventService under @ServiceImpl; it adds only a log tag field and overrides
 * nothing.
 */
package com.drarerix.maker.business.login

import com.android.maya_faceu_android.service_login.LoginEventService
import my.maya.android.sdk.service_annotation.ServiceImpl

@ServiceImpl(LoginEventService::class)
public class LoginEventServiceImpl : LoginEventService {
    private val TAG = "LoginEventServiceImpl"
}
