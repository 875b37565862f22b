package com.android.maya_faceu_android.service_login;

/**
 * The login module's StateService service; the app declares no members on it.
 */
public interface LoginStateService {
}
