/*
 * Hears the share guide dialog's share tap, cancel and login outcome.
 */
package com.drarerix.maker.business.effect.shareguide

interface ShareGuideCallback {

    /** 去分享*/
    fun onShare()

    //登录状态回调
    fun onLoginResult(isSuccess: Boolean)

    //取消
    fun onCancel()
}
