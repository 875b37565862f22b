/*
 * Deletes effect files from disk inside a runTask block, then drops the matching records from
 * storage. Auto-update cleanup deletes each dirty key as a path before clearing all dirty records.
 * Down-line cleanup deletes each deleted effect's unzip path, skipping empty ones, before clearing
 * those records.
 */
@file:JvmName("EffectCleaner")

package com.drarerix.maker.effect.panel.util

import android.text.TextUtils
import com.lm.components.utils.FileUtils
import com.lemon.faceu.sdk.utils.Logger
import com.lemon.ltcommon.util.runTask
import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.common.effectstg.EffectStorage

fun cleanAutoUpdateEffects(storage: EffectStorage) {
    runTask {
        storage.getDirtyEffectKeys().forEach {
            FileUtils.safeDeleteFileOrDir(it)
            Logger.i("EffectCleaner", "clean auto update effect path is $it")
        }
        // Records are cleared only after the whole delete loop has run.
        storage.deleteAllDirtyEffects()
    }
}

fun cleanDownLineEffects(storage: BaseEffectStorage) {
    runTask {
        storage.getDeletedEffects().forEach {
            if (!TextUtils.isEmpty(it.unzipPath)) {
            Logger.i("EffectCleaner", "clean down line effect id is ${it.effectId} path is ${it.unzipPath}")
            FileUtils.safeDeleteFileOrDir(it.unzipPath)
            }
        }
        storage.deleteDownLineEffects()
    }
}
