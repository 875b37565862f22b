/*
 * Sets up the networking layer during module init. It first hooks an abvers callback that turns
 * each update into an AbversSetEvent on EventCenter. Then, only when ServiceLocator has no
 * NetworkService, it starts TTNetManager with a config built from app, device and account
 * identifiers plus three adapters. The adapters route monitoring to MonitorService, run network
 * tasks on ThreadPool, and supply no common parameters or app-log handling.
 */
package com.drarerix.maker.core.init.modules

import android.content.Context
import com.android.maya_faceu_android.net.NetworkService
import com.lemon.faceu.contants.Constants
import com.lm.components.monitor.service.MonitorService
import com.lm.components.network.ttnet.TTNetConfig
import com.lm.components.network.ttnet.core.TTNetManager
import com.lm.components.network.ttnet.depend.applog.AppLogDepend
import com.lm.components.network.ttnet.depend.monitor.MonitorDepend
import com.lm.components.network.ttnet.depend.treadpool.NetTaskType
import com.lm.components.network.ttnet.depend.treadpool.ThreadPoolDepend
import com.lm.components.networks.NetLog
import com.lm.components.networks.NetworkCallback
import com.lm.components.networks.NetworkHelper
import com.lm.components.report.applog.AppLogInfoService
import com.lm.components.thread.ThreadPool
import com.lm.components.thread.event.EventCenter
import com.lm.components.thread.thread.TaskType
import com.lm.components.utils.DeviceUtils
import com.lm.components.utils.StringUtils
import com.lm.components.utils.UdidUtils
import com.drarerix.maker.common.account.AccountHelper
import com.drarerix.maker.common.account.AppConfig
import com.drarerix.maker.common.events.AbversSetEvent
import com.drarerix.maker.common.utlis.ChannelUtils
import my.maya.android.sdk.service_seek.ServiceLocator
import org.json.JSONObject
import java.util.concurrent.ExecutorService

/**
 * DESC   : 网络的初始化
 */
class NetModule : BaseModule() {

    companion object {
        /**
         * Shared by the NetLog calls in the inner classes, which can reach it because they are
         * nested in this class.
         */
        private var TAG = "NetModuleInit"
    }

    override fun doInit(context: Context) {
        // Runs before the service check, so abvers updates are still turned into events when
        // TTNetManager init is skipped because a NetworkService already exists.
        registerAbversListener(context)
        if (ServiceLocator.getService(NetworkService::class.java) == null) {
            // Passes the application context rather than the given one. The `!!` throws a
            // NullPointerException if getInstance returns null.
            TTNetManager.getInstance()!!.init(context.applicationContext, buildConfig(context), MonitorCallback(), TaskExecutorAdapter(), CommonParamsAdapter())
        }
    }

    //region ---------------private---------------
    private fun buildConfig(context: Context): TTNetConfig {
        // Every value is read once, when buildConfig runs, so the config carries the language,
        // region, ids and user id as they were at that moment.
        var lang = AppConfig.getInstance().appLanguage
        var platform = AppConfig.getInstance().platform.toString()
        var appId = Constants.APP_ID.toString()
        var deviceId = AppConfig.getInstance().cachedString
        var serverDeviceId = AppLogInfoService.getInstance().serverDeviceId
        var installId = AppLogInfoService.getInstance().installId
        var osVer = android.os.Build.VERSION.SDK
        var channel = ChannelUtils.getChannel(context)
        var versionCode = DeviceUtils.getVersionCode()
        var region = AppConfig.getInstance().location
        var openUdid = StringUtils.toSafeString(UdidUtils.getUdid())
        var userId = AccountHelper.getUserId().toString()
        // Arguments are positional, so their order must match TTNetConfig's constructor; the
        // string literal and false are passed as they stand.
        return TTNetConfig(lang, platform, appId, deviceId, serverDeviceId, installId, osVer, channel, versionCode, region, "5.1.4", userId, false, openUdid)
    }

    private fun registerAbversListener(context: Context) {
        NetworkHelper.getInstance().setCallback(object : NetworkCallback {
            // Each abvers string is wrapped in an AbversSetEvent and posted. ReportModule's
            // abversListener checks for this type and passes the value on to DataReportManager.
            override fun onAbversUpdate(abvers: String) {
                var abversSetEvent = AbversSetEvent(abvers)
                EventCenter.getInstance().post(abversSetEvent)
            }

            override fun getExecutorService(): ExecutorService {
                // Network work requested through this callback runs on ThreadPool's NETWORK
                // executor.
                return ThreadPool.getExecutor(TaskType.NETWORK)
            }
        })
    }

    //endregion
    private inner class MonitorCallback : MonitorDepend {
        /**
         * Forwards the type and JSON unchanged to the monitor held by MonitorService.
         */
        override fun onLogEvent(type: String, logJson: JSONObject) {
            var landeeReportFacade = MonitorService.getInstance()
            landeeReportFacade.getMonitor().monitorCommonLog(type, logJson)
        }

        override fun reportApiError(startTime: Long, endTime: Long, sendUrl: String, sendIp: String, traceCode: String,
                                    status: Int, errorCode: Int, extJson: JSONObject) {
            // Logs only a marker at error level; the full timing, URL, IP, trace and status
            // details go to monitorApiError below.
            NetLog.e(TAG, "monitorApiError")
            var landeeReportFacade = MonitorService.getInstance()
            landeeReportFacade.getMonitor().monitorApiError(startTime, endTime, sendUrl, sendIp, traceCode, status, errorCode, extJson)
        }

        override fun reportSla(startTime: Long, endTime: Long, sendUrl: String, sendIp: String, traceCode: String,
                               status: Int, errorCode: Int, extJson: JSONObject) {
            NetLog.e(TAG, "monitorSLA")
            var landeeReportFacade = MonitorService.getInstance()
            landeeReportFacade.getMonitor().monitorSLA(startTime, endTime,
                sendUrl, sendIp, traceCode, status, errorCode, extJson)
        }

        /**
         * The on/off decision for each log type comes entirely from the monitor; this method adds
         * only a log line.
         */
        override fun getLogTypeSwitch(type: String): Boolean {
            NetLog.e(TAG, "getLogTypeSwitch")
            var landeeReportFacade = MonitorService.getInstance()
            return landeeReportFacade.getMonitor().getLogTypeSwitch(type)
        }
    }

    /**
     * Supplies no common parameters and handles no app-log events: every callback body is empty.
     */
    private inner class CommonParamsAdapter : AppLogDepend {
        override fun onTraceEvent(context: Context?, event: String?, tag: String?, label: String?, value: Long, extValue: Long, extJson: JSONObject?) {
        }

        override fun onAppEvent(context: Context?, event: String?, params: String?) {
        }

        override fun onLogEvent(context: Context?, json: JSONObject?) {

        }

        /**
         * Returns null, so no URL with added parameters is given back.
         */
        override fun addCommonParams(url: String, isApi: Boolean): String? {
            return null
        }

        override fun putCommonParams(params: MutableMap<String, String>, isApi: Boolean) {
        }

        override fun tryWaitDeviceInit() {
        }
    }

    //region Adapter
    private inner class TaskExecutorAdapter : ThreadPoolDepend {

        override fun execute(runnable: Runnable, threadName: String, taskType: NetTaskType) {
            // Maps the TTNet task type to a ThreadPool type, so network work shares the app's
            // pools.
            ThreadPool.execute(runnable, threadName, toTaskType(taskType))
        }

        private fun toTaskType(taskType: NetTaskType): TaskType {
            // Each type maps to the TaskType of the same name, except BACKGROUND, which goes to
            // IO; e.g. HIGH → TaskType.HIGH. Any value not listed also falls back to IO.
            when (taskType) {
                NetTaskType.BACKGROUND -> return TaskType.IO
                NetTaskType.NETWORK -> return TaskType.NETWORK
                NetTaskType.DATABASE -> return TaskType.DATABASE
                NetTaskType.IMMEDIATE -> return TaskType.IMMEDIATE
                NetTaskType.HIGH -> return TaskType.HIGH
                NetTaskType.NORMAL -> return TaskType.NORMAL
                NetTaskType.LOW -> return TaskType.LOW
                NetTaskType.COMPUTE -> return TaskType.COMPUTE
                NetTaskType.SCHEDULER -> return TaskType.SCHEDULER
                else -> return TaskType.IO
            }
        }

    }
    //endregion
}
