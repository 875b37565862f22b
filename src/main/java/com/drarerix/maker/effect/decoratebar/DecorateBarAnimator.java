package com.drarerix.maker.effect.decoratebar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The animations of a text sticker's edit button in the sticker panel: the button fades in over
 * the sticker's item (which dims) and is enabled, and fades out again and is disabled.
 */
public class DecorateBarAnimator {

    private static final long DURATION = 200L;

    private static final float DIMMED = 0.3f;

    /** Shows the edit button over the item; onEnd gets true when the animation ran to its end. */
    public static Animator createShowAnimator(View view, final View enableView, Function1<Boolean, Unit> onEnd) {
        enableView.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(enableView, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, DIMMED));
        set.setDuration(DURATION);
        set.addListener(new EndListener(onEnd) {
            @Override
            public void onAnimationEnd(Animator animation) {
                enableView.setEnabled(true);
                super.onAnimationEnd(animation);
            }
        });
        return set;
    }

    /** Hides the edit button and brings the item back; onEnd gets true when it ran to its end. */
    public static Animator createHideAnimator(View view, final View disableView, Function1<Boolean, Unit> onEnd) {
        disableView.setEnabled(false);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(disableView, View.ALPHA, disableView.getAlpha(), 0f),
                ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 1f));
        set.setDuration(DURATION);
        set.addListener(new EndListener(onEnd) {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    disableView.setVisibility(View.GONE);
                }
                super.onAnimationEnd(animation);
            }
        });
        return set;
    }

    /** Tells onEnd whether the animation finished (true) or was cancelled (false). */
    private static class EndListener extends AnimatorListenerAdapter {
        private final Function1<Boolean, Unit> onEnd;
        boolean cancelled;

        EndListener(Function1<Boolean, Unit> onEnd) {
            this.onEnd = onEnd;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (onEnd != null) {
                onEnd.invoke(!cancelled);
            }
        }
    }
}
