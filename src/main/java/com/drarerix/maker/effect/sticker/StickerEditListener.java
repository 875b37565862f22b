package com.drarerix.maker.effect.sticker;

import android.animation.Animator;
import android.support.annotation.Nullable;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The host of the sticker panel (camera or editor) edits text stickers: the panel calls it when
 * the edit button of the applied text sticker is tapped, and for the button's animations.
 */
public interface StickerEditListener {

    /** The edit button of the text sticker was tapped; effectTag is its text, position its x on screen. */
    void onEditClick(long effectId, String effectTag, int position);

    @Nullable
    Animator createShowAnimator(View effectItemView, View moreView, Function1<Boolean, Unit> showFrame);

    @Nullable
    Animator createHideAnimator(View effectItemView, View moreView, Function1<Boolean, Unit> endAction);
}
