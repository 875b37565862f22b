/*
 * Turns bridge function names into JsTask objects and runs them, keeping started tasks in
 * pendingTasks and the latest one in currentTask. Each task's params are parsed with parseParams2
 * before it runs. A task that isSameTask matches with the current one is dropped. Tasks report
 * back through DispatchListener, which removes finished ones and forwards results that carry a
 * callback id to the function set by setCallback. One shared instance is reached through instance.
 */
package com.drarerix.maker.business.web.webjs

import android.app.Activity
import com.drarerix.maker.business.web.webjs.bridge.BridgeBizHelper
import com.drarerix.maker.business.web.webjs.bridge.BridgeCallbackContext
import com.drarerix.maker.business.web.webjs.task.BannerMediaTask
import com.drarerix.maker.business.web.webjs.task.DeepLinkTask
import com.drarerix.maker.business.web.webjs.task.FeedBackInfoTask
import com.drarerix.maker.business.web.webjs.task.FeedBackUploadLogTask
import com.drarerix.maker.business.web.webjs.task.InstallCheckTask
import com.drarerix.maker.business.web.webjs.task.JsTask
import com.drarerix.maker.business.web.webjs.task.OpenUrlTask
import com.drarerix.maker.business.web.webjs.task.SavePicTask
import com.drarerix.maker.business.web.webjs.task.ShareManager
import com.drarerix.maker.business.web.webjs.task.ShareTask
import com.drarerix.maker.business.web.webjs.task.ShareTask2
import org.json.JSONObject
import java.util.Vector

class JsDispatcher {
    private var currentTask: JsTask? = null
    private var callback: Function3<String, JSONObject, String, Unit>? = null
    private val pendingTasks = Vector<JsTask?>()
    private val listener = DispatchListener()
    fun dispatch(activity: Activity, func: String, params: JSONObject, callback: BridgeCallbackContext? = null) {
        var task: JsTask? = null
        // BannerMedia, JudgeAppInstall and JumpToBrowser unwrap callback with !!, so a null
        // callback throws NullPointerException. The two share-menu names are handled at once
        // without a task, and LMCamera or an unknown name does nothing.
        when (func) {
            "LMSave" -> task = SavePicTask(activity, listener)
            "LMToggleMenuShare" -> {
                BridgeBizHelper.postShowEvent(params.toString())
            }
            "LMGetInfo" -> task = FeedBackInfoTask(activity, listener, callback)
            "LMMenuShare" -> ShareManager.getInstance().holdShareInfo(params.toString(), callback)
            "LMReportLog" -> task = FeedBackUploadLogTask(activity, listener)
            "LMGetBannerMedia" -> task = BannerMediaTask(activity, listener, callback!!)
            "LMJudgeAppInstall" -> task = InstallCheckTask(activity, listener, callback!!)
            "LMCamera" -> {
            }
            "LMShare" -> task = ShareTask2(activity, listener, callback)
            "LMJumpToDeepLink" -> task = DeepLinkTask(activity, listener)
            "LMJumpToBrowser" -> task = OpenUrlTask(activity, listener, callback!!)
        }
        if (task != null) {
            task.parseParams2(params.toString())
            // A duplicate is dropped without running; otherwise it becomes currentTask, and the
            // earlier task stays pending until it reports.
            if (!isDuplicateOfCurrent(task)) {
                currentTask = task
                addTask(currentTask)
                currentTask?.execute()
            }
        }
    }

    fun setCallback(callback: Function3<String, JSONObject, String, Unit>) {
        this.callback = callback
    }

    fun getCallback(): Function3<String, JSONObject, String, Unit>? = callback

    fun detach() {
        // With the callback cleared, results from tasks still finishing are no longer forwarded.
        callback = null
        for (task in pendingTasks) {
            task!!.cancelTask()
        }
        pendingTasks.clear()
    }

    val currentTaskType: Int?
        get() = currentTask?.getTaskType()
    /**
     * Private implementation for every dispatched task is run under this listener
     */
    private inner class DispatchListener : JsTask.TaskListener {
        override fun onTaskResult(success: Boolean, self: JsTask) {
            // Removal happens on success and on failure; currentTask is cleared only if the
            // finished task is still current, so a newer task is kept.
            removeTask(self)
            if (self.isSameTask(currentTask)) {
                currentTask = null
            }
        }

        override fun onJsResult(keyCode: String, jsonResult: JSONObject, bridgeCallback: BridgeCallbackContext) {
            // Only these keys are forwarded, and only when the context holds a callback id, which
            // becomes the callback's third argument.
            when (keyCode) {
                "setPageTitle", "LMGetInfo", "LMGetBannerMedia", "LMCamera", "LMShare" ->
                    if (bridgeCallback.hasCallbackId()) {
                        this@JsDispatcher.callback?.invoke(keyCode, jsonResult, bridgeCallback.getCallbackId()!!)
                    } else if (bridgeCallback.isKeepAlive) {
                    }
            }
        }
    }

    /***** TASK Management*/
    fun getPendingTasks(): Vector<JsTask?> {
        return pendingTasks
    }

    // method is public, so outside need to protect thread safe
    fun clearCurrentTask() {
        currentTask?.cancelTask()
        removeTask(currentTask)
        currentTask = null
    }

    private fun removeTask(task: JsTask?) {
        pendingTasks.remove(task)
    }

    private fun addTask(task: JsTask?) {
        pendingTasks.add(task)
    }

    // Check whether {@code task} is the same as the one already in progress
    private fun isDuplicateOfCurrent(task: JsTask?): Boolean {
        return currentTask != null && currentTask?.isSameTask(task)==true
    }

    /**
     * Unlike dispatch, this skips the duplicate check and always replaces currentTask with a
     * ShareTask parsed from null params.
     */
    fun startClientShare(activity: Activity) {
        val manager = ShareManager.getInstance()
        val callback = manager.getJsCallback()
        val task = ShareTask(activity, listener, callback)
        task.parseParams2(null)
        currentTask = task
        addTask(currentTask)
        currentTask?.execute()
    }

    // cancel all pending task
    fun cancelPendingTasks() {
        for (task in pendingTasks) {
            if (null != task) task.cancelTask()
        }
        pendingTasks.clear()
    }

    private object InstanceHolder {
        /**
         * The holder is initialized on first access to instance, so the single dispatcher is
         * created lazily.
         */
        val instance = JsDispatcher()
    }

    companion object {
        val instance: JsDispatcher
            get() = JsDispatcher.InstanceHolder.instance
    }
}
