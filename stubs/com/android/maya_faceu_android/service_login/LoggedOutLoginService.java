/* Stand-in for the sign-in SDK's service implementation (not served): nobody is logged in and no sign-in page opens. */
package com.android.maya_faceu_android.service_login;

import android.content.Context;

import my.maya.android.sdk.service_annotation.ServiceImpl;

/**
 * The sign-in service as ServiceLocator finds it: the user stays logged out; a sign-in request is
 * only kept, as the entry it came from.
 */
@ServiceImpl(ILoginDependService.class)
public class LoggedOutLoginService implements ILoginDependService {

    /** The enterFrom of the last sign-in request, or null. */
    public static volatile String lastLoginEntry;

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public UserInfo getUserInfo() {
        return null;
    }

    @Override
    public void startLogin(Context context, int mode, String enterFrom) {
        lastLoginEntry = enterFrom;
    }
}
