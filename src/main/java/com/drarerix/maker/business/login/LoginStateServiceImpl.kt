/*
 * Marks this class with @ServiceImpl for LoginStateService; it has an empty body, so its behavior
 * comes from the interface.
 */
package com.drarerix.maker.business.login

import com.android.maya_faceu_android.service_login.LoginStateService
import my.maya.android.sdk.service_annotation.ServiceImpl

@ServiceImpl(LoginStateService::class)
public class LoginStateServiceImpl : LoginStateService {
}
