package com.lemon.faceu.editor;

import com.drarerix.maker.decorate.publisher.FaceuPublisherData;

/**
 * What the camera and its editors tell the host of a recording session: camera and page state,
 * and the media saved, published or cancelled. Each step does nothing unless the host wants it.
 */
public interface EditorCallback {

    default void onCameraCreated(boolean created) {
    }

    default void onCameraOpened() {
    }

    default void onCameraClosed() {
    }

    default void onVisibilityChanged(boolean visible) {
    }

    default void setBottomBarVisible(boolean visible) {
    }

    default void setStatusBarColor(int color) {
    }

    default void setEditorShown(boolean shown) {
    }

    default void onOpen() {
    }

    default void onGalleryClosed() {
    }

    default void onDecorationSelected(FaceuPublisherData data) {
    }

    default void onDecorateSaved(FaceuPublisherData data) {
    }

    default void onGallerySaved(FaceuPublisherData data) {
    }

    default void onDraftReady(FaceuPublisherData data) {
    }

    default void onVideoSaved(FaceuPublisherData data) {
    }

    default void onPublish(FaceuPublisherData data) {
    }

    default void onResult(FaceuPublisherData data) {
    }

    default void onPublishFailed() {
    }

    default void onVideoFailed() {
    }

    default void onCancel() {
    }
}
