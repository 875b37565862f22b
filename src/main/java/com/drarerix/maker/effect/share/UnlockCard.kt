/*
 * Share card that asks the user to log in to unlock a sticker and reports analytics about that
 * prompt. Constructing the card reports a show event with the sticker's id, name, bag and
 * positions. A tap reports a login click and starts a tourist-function login. On release, a cancel
 * click is reported unless a click was already reported, so dismissing the card without tapping
 * records cancel.
 */
package com.drarerix.maker.effect.share

import android.graphics.Color
import android.view.ViewGroup
import com.android.maya_faceu_android.service_login.ILoginDependService
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.datareport.manager.StatsPltf
import com.lm.components.utils.DensityUtils
import com.drarerix.maker.effect.action.EffectActionHelper
import my.maya.android.sdk.service_seek.ServiceLocator

class UnlockCard(parent: ViewGroup, private val effect: EffectActionHelper) : BaseCardHolder(parent) {
    /**
     * Set by reportClick, so a tap before release suppresses the cancel report.
     */
    private var clicked = false

    init {
        // Fires as soon as the card is constructed, before bindLayout.
        reportShow()
    }

    override fun getImageSize() = DensityUtils.dpToPx(87f)

    override fun getTopMargin() = DensityUtils.dpToPx(30f)

    override fun getBackgroundColor() = Color.parseColor("#F2F2F2")

    override fun getDescTopMargin() = DensityUtils.dpToPx(12f)

    override fun getDescBottomMargin() = DensityUtils.dpToPx(30f)

    override fun onActionClick() {
        reportClick("login")
        // enterFrom marks this login as coming from the sticker unlock prompt.
        ServiceLocator.getService(ILoginDependService::class.java).startLogin(
                context, ILoginDependService.LoginMode.TouristFunctionLogin.value, enterFrom = "sticker_unlock")
    }

    override fun onDestroy() {
        if (!clicked) {
            reportClick("cancel")
        }
    }

    private fun reportClick(click: String) {
        clicked = true
        // Positions are sent as strings; click and show events carry the same sticker fields, and
        // the click event also records which choice was made.
        val params = HashMap<String, String>().apply {
            this["click"] = click
            this["sticker_id"] = effect.stickerId
            this["sticker"] = effect.stickerName
            this["sticker_bag"] = effect.stickerBag
            this["sticker_bag_position"] = effect.stickerBagPosition.toString()
            this["sticker_position"] = effect.stickerPosition.toString()
        }
        DataReportManager.getInstance().reportEvent(
                "click_unlock_sticker_popup",
                params,
                StatsPltf.UM, StatsPltf.TOUTIAO
        )
    }

    private fun reportShow() {
        val params = HashMap<String, String>().apply {
            this["sticker_id"] = effect.stickerId
            this["sticker"] = effect.stickerName
            this["sticker_bag"] = effect.stickerBag
            this["sticker_bag_position"] = effect.stickerBagPosition.toString()
            this["sticker_position"] = effect.stickerPosition.toString()
        }
        DataReportManager.getInstance().reportEvent(
                "show_unlock_sticker_popup",
                params,
                StatsPltf.UM, StatsPltf.TOUTIAO
        )
    }
}
