package com.drarerix.maker.decorate.callback;

import android.support.v4.app.FragmentActivity;

import com.drarerix.maker.decorate.publisher.FaceuPublisherData;

/**
 * What the gallery editor tells whoever opened it: the editor page was created, the media was
 * saved or published, saving failed, or the user left.
 */
public interface DecorateCallback {

    /** The editor activity was created. */
    default void onActivityCreated(FragmentActivity activity) {
    }

    /** The decorated picture or video was saved and is handed back. */
    void onPublish(FaceuPublisherData publisherData);

    /** Saving or composing the media failed. */
    default void onSaveFailed() {
    }

    /** The user left the editor without a result. */
    default void onCancel() {
    }
}
