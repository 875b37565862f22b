/* Stand-in for the sign-in SDK's service (not served); LoggedOutLoginService is the registered implementation, logged out. */
package com.android.maya_faceu_android.service_login

import android.content.Context

/**
 * The sign-in service: whether a user is logged in and who. Kotlin, as its callers name the
 * arguments of startLogin.
 */
interface ILoginDependService {

    fun isLogin(): Boolean

    fun getUserInfo(): UserInfo

    /** Opens the sign-in page in the given mode; enterFrom names the entry for the reports. */
    fun startLogin(context: Context, mode: Int, enterFrom: String)

    /** The sign-in modes. */
    enum class LoginMode(@JvmField val value: Int) {
        TouristFunctionLogin(1)
    }

    /** The signed-in user. */
    interface UserInfo {
        fun getId(): Long

        fun getName(): String

        fun getUserType(): Int
    }
}
