/*
 * Speed factors that scale elapsed frame time in the recorder.
 */
package com.drarerix.maker.followingshot.recorder

enum class ImitationRate(val speed: Float) {
    SLOW(0.5f),
    NORMAL(1.0f),
    FAST(2.0f)
}
