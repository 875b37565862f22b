package com.android.maya_faceu_android.service_login;

/**
 * The login module's EventService service; the app declares no members on it.
 */
public interface LoginEventService {
}
