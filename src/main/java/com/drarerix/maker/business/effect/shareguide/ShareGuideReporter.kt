/*
 * Helpers for the sticker share guide. isGuideShown only reports whether the account is logged in,
 * and showGuide starts a tourist-mode login. report sends a hot_sticker_publish_guide event built
 * from the stored effect's name and id.
 */
package com.drarerix.maker.business.effect.shareguide

import android.content.Context

import com.android.maya_faceu_android.service_login.ILoginDependService
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lm.components.thread.ThreadPool
import com.drarerix.maker.common.account.AccountHelper
import com.drarerix.maker.common.effectstg.EffectStorage
import my.maya.android.sdk.service_seek.ServiceLocator

import java.util.LinkedHashMap

internal class ShareGuideReporter {

    companion object {

        fun isGuideShown() = AccountHelper.isLoggedIn()

        fun showGuide(context: Context) {
            ServiceLocator.getService(ILoginDependService::class.java).startLogin(context,
                    ILoginDependService.LoginMode.TouristFunctionLogin.value,
                    enterFrom = "sticker_unlock")
        }

        fun report(action: String, effectId: Long) {
            // Calls with id -413 return before any work is queued.
            if (effectId == -413L) return
            // The effect lookup and the report run on the thread pool, so the caller never blocks.
            // If EffectStorage has no effect with this id, nothing is sent.
            val task = Runnable {
                val info = EffectStorage.getInstance().findEffectById(effectId)
                if (info != null) {
                    // LinkedHashMap keeps the keys in insertion order: action, sticker,
                    // sticker_id.
                    val map = LinkedHashMap<String, String>()
                    map["action"] = action
                    map["sticker"] = info.name
                    map["sticker_id"] = effectId.toString()
                    DataReportManager.getInstance().report("hot_sticker_publish_guide", map)
                }
            }
            ThreadPool.execute(task, "report")
        }
    }
}
