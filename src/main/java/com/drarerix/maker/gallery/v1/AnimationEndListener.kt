/*
 * Adapts a no-argument callback to Animator.AnimatorListener, running it only when the animation
 * ends and ignoring start, repeat and cancel events.
 */
package com.drarerix.maker.gallery.v1

import android.animation.Animator

/**
 * 动画监听器
 */
class AnimationEndListener(private val onEnd: () -> Unit): Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }

}
