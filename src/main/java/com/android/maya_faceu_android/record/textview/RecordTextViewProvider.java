package com.android.maya_faceu_android.record.textview;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.view.View;

/**
 * Service (found through ServiceLocator) that builds the "send to" text shown above the publish
 * buttons.
 */
public interface RecordTextViewProvider {

    /** Builds the text view for the given conversation, at the given text size in sp. */
    View obtainView(Context context, float textSize, String conversationId, LifecycleOwner owner);

    /** Tells the provider which activity hosts the view. */
    void attachActivity(Activity activity, boolean finishOnSend);
}
