/* Stand-in for the sign-in SDK's service implementation (not served): nobody is logged in and no sign-in page opens. */
package com.android.maya_faceu_android.service_login;

import android.content.Context;

import my.maya.android.sdk.service_annotation.ServiceImpl;

/**
 * The sign-in service as ServiceLocator finds it: the user stays logged out and a sign-in request
 * opens nothing.
 */
@ServiceImpl(ILoginDependService.class)
public class LoggedOutLoginService implements ILoginDependService {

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
    }
}
