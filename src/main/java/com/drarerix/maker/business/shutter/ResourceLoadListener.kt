/*
 * Callback contract for receiving a parsed Lottie composition after loading finishes.
 */
package com.drarerix.maker.business.shutter

import com.airbnb.lottie.LottieComposition

interface ResourceLoadListener {
    /** 资源加载完成 */
    fun onResourceLoaded(composition: LottieComposition)
}
