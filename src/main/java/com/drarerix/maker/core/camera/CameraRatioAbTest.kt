/*
 * Picks the camera's default ratio for this launch and, at most once per process, reports the
 * experiment assignment on a background thread. New users and users upgraded from an old install
 * are bucketed by a random rank from 0 to 99, and the chosen ratio is saved under preference key
 * 159. Everyone else reads that saved value back. The two Ref holders carry the group and type
 * strings into ReportTask, which either saves them or, when they are empty, fills them from
 * preferences before reporting.
 */
package com.drarerix.maker.core.camera

import android.text.TextUtils
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.datareport.manager.StatsPltf
import com.lm.components.thread.ThreadPool
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.database.PreferenceStore
import kotlin.jvm.internal.Ref
import java.util.LinkedHashMap
import java.util.Random

class CameraRatioAbTest {
    companion object {
        var userGroupKey = "camera_ratio_user_group"
            private set
        var userTypeKey = "camera_ratio_user_type"
            private set

        /**
         * 根据 Ab 实验选择相机默认的比例
         */
        fun chooseAndReportRatio(): Int {
            // 159 为相机比例实验结果的存储键
            var camera: Int = 2
            // Ref.ObjectRef is used so that ReportTask can overwrite the strings it receives when
            // they start out empty.
            val ref = Ref.ObjectRef<String>()
            ref.element = ""
            val type = Ref.ObjectRef<String>()
            type.element = ""
            if (AppConfig.getInstance().isNewUser) {
                val sum = 100
                // nextInt(Integer.MAX_VALUE) is never negative, so rank always falls in 0..99; for
                // example 1234567 gives rank 67.
                val random: Int = Random(System.nanoTime()).nextInt(Integer.MAX_VALUE)
                val rank = random % sum
                ref.element = "new"
                // New users with ranks 0-19 (20%) get ratio 1, and the rest keep the default 2.
                if (rank < 20) {
                    type.element = "1"
                    camera = 1
                } else {
                    type.element = "0"
                }
                PreferenceStore.getInstance().setInt(159, camera)
            } else if (AppConfig.getInstance().isUpgradedFromOld) {
                val sum = 100
                val random: Int = Random(System.nanoTime()).nextInt(Integer.MAX_VALUE)
                val rank = random % sum
                ref.element = "old"
                // For upgraded users, ranks 0-4 get ratio 1 and ranks 5-9 get 2. Ranks 10-99 keep
                // whatever was saved before, or 2 if nothing was saved.
                if (rank < 5) {
                    type.element = "1"
                    camera = 1
                } else if (rank < 10) {
                    type.element = "0"
                } else {
                    type.element = "2"
                    camera = PreferenceStore.getInstance().getInt(159, 2)
                }
                PreferenceStore.getInstance().setInt(159, camera)
            } else {
                // Users who are neither new nor upgraded leave both strings empty, so the report
                // task falls back to the saved ones.
                camera = PreferenceStore.getInstance().getInt(159, 2)
            }
            // Only the first call in a process starts the report; later calls just return the
            // ratio.
            if (!reported) {
                ThreadPool.execute(ReportTask(type, ref), "report")
                reported = true
            }
            return camera
        }

        var reported = false

        /**
         * This runs on the thread pool. A non-empty abGroup is saved with userType under the two
         * keys, and an empty one is replaced by the saved pair. A report is sent only if abGroup
         * is non-empty after that.
         */
        private class ReportTask constructor(private val abGroup: Ref.ObjectRef<String>,
                                             private val userType: Ref.ObjectRef<String>) : Runnable {
            override fun run() {
                if (!TextUtils.isEmpty(abGroup.element)) {
                    PreferenceStore.getInstance().setString(userGroupKey, abGroup.element)
                    PreferenceStore.getInstance().setString(userTypeKey, userType.element)
                } else {
                    abGroup.element = PreferenceStore.getInstance().getString(userGroupKey, "")
                    userType.element = PreferenceStore.getInstance().getString(userTypeKey, "")
                }
                // If nothing was ever saved, the saved strings are empty too, so nothing is
                // reported.
                if (!TextUtils.isEmpty(abGroup.element)) {
                    val abParams = LinkedHashMap<String, String>()
                    abParams.put("ab_group", abGroup.element)
                    abParams.put("type", userType.element)
                    DataReportManager.getInstance().report("faceu_default_scale_abtest", abParams, StatsPltf.TOUTIAO)
                }
            }
        }
    }
}
