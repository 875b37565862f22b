package com.lemon.faceu.uimodule.view;

import android.content.Context;
import android.view.TextureView;

/**
 * A TextureView for video playback that a player can be attached to again after it is re-added.
 */
public class RebuildTextureView extends TextureView {

    public RebuildTextureView(Context context) {
        super(context);
    }
}
