package com.android.maya_faceu_android.record.publish;

/**
 * Service (found through ServiceLocator) for publishing from the camera.
 */
public interface FaceuPublishService {
}
