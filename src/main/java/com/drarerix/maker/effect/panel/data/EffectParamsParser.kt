/*
 * Reads an unpacked effect's params file as JSON. It turns the file into an EffectInfo that
 * carries the effect id plus the parsed flags and texts, and optionally an EffectDetailInfo
 * describing a play guide. A missing directory or file yields an empty JSON object, so every field
 * takes its opt default. A malformed file makes the JSONObject constructor throw out of
 * applyParamsFile.
 */
package com.drarerix.maker.effect.panel.data

import android.text.TextUtils
import com.lemon.faceu.sdk.utils.Logger
import com.lm.components.utils.FileUtils
import com.drarerix.maker.common.effectstg.BaseEffectStorage
import com.drarerix.maker.common.effectstg.EffectDetailInfo
import com.drarerix.maker.common.effectstg.EffectInfo
import com.drarerix.maker.common.effectstg.EffectStorage
import com.drarerix.maker.effect.panel.core.saveEffectInfo
import java.io.File
import java.io.FileInputStream
import org.json.JSONObject

object EffectParamsParser {

    /**
     * The play guide is saved only when params request it and the storage is an EffectStorage.
     */
    fun applyParamsFile(storage: BaseEffectStorage, effectId: Long, path: String) {
        val result = parseParams(effectId, path)
        result.first.saveEffectInfo(storage)
        result.second?.let { guideInfo ->
            if (storage is EffectStorage) {
                storage.saveOrUpdatePlayGuide(guideInfo)
            }
        }
    }

    private fun parseParams(
        effectId: Long,
        unzipPath: String
    ): Pair<EffectInfo, EffectDetailInfo?> {
        val effectInfo = EffectInfo().apply {
            this.effectId = effectId
        }

        val unzipFile = File(unzipPath)
        // params.txt is preferred, and a file named params is the fallback. An empty object makes
        // the int fields 0, the string fields empty and filterable -1.
        val jsonData: JSONObject = if (unzipFile.exists() && unzipFile.isDirectory) {
            var configFile = File(unzipPath, "params.txt")
            if (!configFile.exists()) {
                configFile = File(unzipPath, "params")
            }
            if (configFile.exists()) {
                JSONObject(FileUtils.readString(FileInputStream(configFile)))
            } else {
                JSONObject()
            }
        } else {
            JSONObject()
        }

        val cyclicCount = jsonData.optInt("cyclicCount")
        val volumeControl = jsonData.optInt("volumeControl")
        val panelTips = jsonData.optString("panelTips")
        val isMix = jsonData.optInt("isMix")
        val touchable = jsonData.optInt("touchable")
        val isGame = jsonData.optInt("isGame")
        val filterable = jsonData.optInt("filterable", -1)

        // 变声相关逻辑
        val voicemorph = if (jsonData.optBoolean("isVoicemorph")) 1 else 0
        val camera = jsonData.optInt("camera")

        val faceModeIcon = jsonData.optInt("faceModeIcon")

        val locationSticker = jsonData.optInt("locationSticker")

        val guideBtnTitle = jsonData.optString("guideBtnTitle")
        val guideBtnTitleColor = jsonData.optString("guideBtnTitleColor")
        val guideBtnBgColor = jsonData.optString("guideBtnBgColor")
        val guideMaterial = jsonData.optString("guideMaterial")
        // The array is kept as its JSON text. An absent key, or a value that is not an array,
        // gives an empty string.
        val sliderPriority = jsonData.optJSONArray("sliderPriority") ?.toString() ?: ""

        // Only the exact value 1 counts, so 2 or a missing key gives false.
        val businessSticker = jsonData.optInt("businessSticker", 0) == 1
        val businessDeeplink = jsonData.optString("businessDeeplink", "")
        val businessSchema = jsonData.optString("businessSchema", "")
        val businessIconTmp = jsonData.optString("businessIcon", "")
        val businessText = jsonData.optString("businessText", "")
        // A relative icon name is prefixed with the unpack directory. For example, icon.png under
        // /data/effect/42 becomes /data/effect/42/icon.png. An empty name stays empty.
        val businessIcon = if (!TextUtils.isEmpty(businessIconTmp)) {
            "$unzipPath${File.separator}$businessIconTmp"
        } else {
            businessIconTmp
        }

        val textSticker = jsonData.optInt("textSticker") == 1
        val textDefault = jsonData.optString("textDefault")
        val textLimitNum = jsonData.optInt("textLimitNum")

        val isVoiceRecognition = jsonData.optInt("isVoiceRecognition", 0) == 1

        effectInfo.run {
            this.cyclicCount = cyclicCount
            this.volumeControl = volumeControl
            this.panelTips = panelTips
            this.isMix = isMix
            this.isTouchable = touchable
            this.isVoiceChange = voicemorph
            this.isFilterable = filterable // 默认是-1
            this.userFrontFacingCamera = camera
            this.faceModeIcon = faceModeIcon
            this.isGame = isGame
            this.isLocationSticker = locationSticker
            // The guidance flag depends only on guideMaterial being non-empty. Button title and
            // colours alone do not produce a guide.
            this.isNeedShowPlayGuidance = if (!TextUtils.isEmpty(guideMaterial)) 1 else 0
            this.adjustBarConfig = sliderPriority
            setBusinessSticker(
                businessSticker,
                businessDeeplink,
                businessSchema,
                businessIcon,
                businessText
            )
            setTextSticker(textSticker, textDefault, textLimitNum)
            this.isVoiceRecognition = isVoiceRecognition
        }

        var guideInfo: EffectDetailInfo? = null
        // The guide record is built only when the flag is 1. Otherwise the second element is null
        // and applyParamsFile skips the guide write.
        if (effectInfo.isNeedShowPlayGuidance == 1) {
            guideInfo = EffectDetailInfo()
            guideInfo.effectId = effectId
            guideInfo.setButtonText(guideBtnTitle)
            guideInfo.setButtonTextColor(guideBtnTitleColor)
            guideInfo.setButtonBackgroundColor(guideBtnBgColor)
            guideInfo.setGuideImageName(guideMaterial)
        }

        Logger.d("EffectParamsParser", effectInfo.toString())

        return effectInfo to guideInfo
    }
}
