/*
 * Marks this class with @ServiceImpl for LoginAccountService; it declares no members, so all its
 * behavior comes from the interface.
 */
package com.drarerix.maker.business.login

import com.android.maya_faceu_android.service_login.LoginAccountService
import my.maya.android.sdk.service_annotation.ServiceImpl

@ServiceImpl(LoginAccountService::class)
public class LoginAccountServiceImpl : LoginAccountService {
}
