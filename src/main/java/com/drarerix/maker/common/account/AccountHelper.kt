/*
 * Reads the current user's id, name, type and login state from the login service looked up in
 * ServiceLocator on each call. Without that service, each getter returns its fallback: -1, an
 * empty string, 0 or false.
 */
package com.drarerix.maker.common.account

import com.android.maya_faceu_android.service_login.ILoginDependService
import my.maya.android.sdk.service_seek.ServiceLocator

object AccountHelper {

    /**
     * 获取用户 Id. 如果当前未登录则返回 -1
     */
    fun getUserId(): Long {
        val loginDependService = ServiceLocator.getService(ILoginDependService::class.java)
        // Only the id also requires isLoggedIn, which looks the service up a second time. Name and
        // type are read even when logged out.
        return if (loginDependService != null && isLoggedIn()) {
            loginDependService.getUserInfo()
                    .getId()
        } else {
            -1
        }
    }

    fun getUserName(): String {
        val loginDependService = ServiceLocator.getService(ILoginDependService::class.java)
        val userInfo = loginDependService?.getUserInfo()
        return userInfo?.getName() ?: ""
    }

    fun getUserType(): Int {
        val loginDependService = ServiceLocator.getService(ILoginDependService::class.java)
        return loginDependService?.getUserInfo()?.getUserType()
                ?: 0
    }

    fun isLoggedIn(): Boolean {
        val loginDependService = ServiceLocator.getService(ILoginDependService::class.java)
        return loginDependService?.isLogin()
                ?: false
    }


}
