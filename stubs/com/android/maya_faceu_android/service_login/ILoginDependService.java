/* Stand-in for the sign-in SDK's service (not served); LoggedOutLoginService is the registered implementation, logged out. */
package com.android.maya_faceu_android.service_login;

import android.content.Context;

/**
 * The sign-in service: whether a user is logged in and who.
 */
public interface ILoginDependService {

    boolean isLogin();

    UserInfo getUserInfo();

    /** Opens the sign-in page in the given mode; enterFrom names the entry for the reports. */
    void startLogin(Context context, int mode, String enterFrom);

    /** The sign-in modes. */
    enum LoginMode {
        TouristFunctionLogin(1);

        public final int value;

        LoginMode(int value) {
            this.value = value;
        }
    }

    /** The signed-in user. */
    interface UserInfo {
        long getId();

        String getName();

        int getUserType();
    }
}
