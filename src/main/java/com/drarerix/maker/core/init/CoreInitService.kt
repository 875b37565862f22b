/*
 * Collects the start-up steps that CoreApplication calls one by one. Most of them reach the
 * Application through CoreApplication.sInstance.sApplication with !!, so they fail if called
 * before onCreate has stored it. ensureInit is a separate one-time step guarded by a flag. The
 * nested classes connect outside components to the app: PerformanceHost supplies the monitor's
 * context, threads and reporting. DeviceIdListener copies registration ids into DeviceInfo, and
 * AppInfoProvider exposes fixed app values.
 */
package com.drarerix.maker.core.init

import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.core.ImageTranscoderType
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.keepalive.KeepAliveManager
import com.lemon.faceu.ktmain.KtMain
import com.lemon.faceu.performance.MonitorContext
import com.lemon.faceu.performance.PerformanceMonitor
import com.lemon.faceu.plugin.camera.config.CameraConfig
import com.lemon.faceu.sdk.utils.Logger
import com.lemon.faceu.sdk.utils.SdkConstants
import com.lemon.faceu.tracker.InstalledAppTracker
import com.lemon.ltcommon.crash.CrashManager
import com.lm.components.log.LogManager
import com.lm.components.report.DeviceConfigListener
import com.lm.components.report.applog.AppLogInfoService
import com.lm.components.report.register.DeviceRegisterManager
import com.lm.components.thread.ThreadPool
import com.lm.components.thread.event.EventCenter
import com.lm.components.utils.PrefUtils
import com.lm.components.utils.ProcessUtils
import com.drarerix.maker.common.database.PreferenceStore
import com.drarerix.maker.common.device.DeviceInfo
import com.drarerix.maker.common.events.AppLogConfigUpdateEvent
import com.drarerix.maker.common.receiver.NetworkReceiver
import com.drarerix.maker.common.utlis.ChannelUtils
import com.drarerix.maker.core.NetworkChangeReceiver
import java.util.HashMap

object CoreInitService {

    private val TAG = "CoreInitService"
    /**
     * Set only by ensureInit, which returns early once it is true.
     */
    private var initialized = false

    fun initFaceuEngine() {
        // This throws if sApplication has not yet been set by onCreate.
        KtMain.init(CoreApplication.sInstance.sApplication!!, "faceu_oversea")
    }

    fun initPerformanceMonitor() {
        PerformanceMonitor.init(PerformanceHost())
    }

    fun initAppLog() {
        // Only registers the listener, and DeviceIdListener does its work when registration info
        // later changes.
        DeviceRegisterManager.getInstance().addListener(DeviceIdListener())
    }

    fun initForProcess(appContext: Context) {
        if (!isTargetProcess(appContext)) {
            return
        }
    }

    fun initLogService() {
        LogManager.getInstance().init()
    }

    fun initBugly() {
        CoreApplication.sInstance.sApplication?.applicationContext
        // Removes two stored preference keys on each main-process start.
        PrefUtils.remove("pref_bugly_dev_device_config")
        PrefUtils.remove("pref_debug_tinker_config")
        CoreApplication.sInstance.sApplication?.applicationContext
    }

    fun loadNativeLibs() {
        // A library missing on this device (UnsatisfiedLinkError) is logged and start-up goes on.
        try {
            // Both loads share one try, so if the first library fails to load, the second is never
            // attempted.
            System.loadLibrary("ffmpeg")
            System.loadLibrary("fumedia")
        } catch (e: Throwable) {
            Logger.e(TAG, "load ffmpeg so error", e)
        }
    }

    fun registerReceivers() {
        // Inside run, this refers to the new filter, which is passed to registerReceiver.
        IntentFilter().run {
            addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            // A fresh receiver instance is registered on every call, so calling this twice would
            // deliver each broadcast twice.
            CoreApplication.sInstance.sApplication!!.applicationContext.registerReceiver(NetworkReceiver(), this)
        }
        IntentFilter().run {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(Intent.ACTION_SCREEN_ON)
            CoreApplication.sInstance.sApplication!!.applicationContext.registerReceiver(NetworkChangeReceiver(), this)
        }
    }

    fun initCrashReporter(app: Application) {
        CrashManager.getInstance().init(app)
    }

    fun initCameraPlugin() {
        CameraConfig.setEnabled(true)
    }

    fun initTracker(app: Application) {
        AppInitializer(app).onApplicationCreate()
    }

    /**
     * The start-up step deferred until the main page or the camera preview is up; runs once per
     * process, whichever caller comes first.
     */
    fun ensureInit() {
        if (initialized) {
            return
        }

        // Reads the stored int under this key, defaulting to 1 when nothing is stored, and
        // publishes it as the SDK feature switch.
        SdkConstants.featureSwitch = PreferenceStore.getInstance().getInt(20162, 1)
        // The tracker runs on the thread pool 5 * 1000 ms, that is 5 seconds, after the call.
        ThreadPool.executeDelayed(Runnable { InstalledAppTracker.track() }, "InstalledAppTracker", 5 * 1000L)
        initialized = true
    }

    fun initImagePipeline() {
        // The guard lets a repeated call leave the existing Fresco setup in place.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(CoreApplication.sInstance.sApplication!!.applicationContext, ImagePipelineConfig.newBuilder(CoreApplication.sInstance.sApplication!!.applicationContext)
                    .setMemoryChunkType(1)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .build())
        }
    }

    /**
     * True if the current process matches the bare name or either of the two ':'-suffixed names.
     */
    private fun isTargetProcess(context: Context): Boolean {
        return ProcessUtils.isProcess(context, "com.garreza.camera.youcam.makeup.photo.editor.plus") ||
                ProcessUtils.isProcess(context, "com.garreza.camera.youcam.makeup.photo.editor.plus:push") ||
                ProcessUtils.isProcess(context, "com.garreza.camera.youcam.makeup.photo.editor.plus:pushservice")
    }

    fun prepareContext(appContext: Context) {
    }

    class PerformanceHost : MonitorContext() {

        /**
         * This throws NullPointerException if the monitor asks for a context before onCreate has
         * stored the Application.
         */
        override fun getContext(): Context {
            return CoreApplication.sInstance.sApplication?.applicationContext!!
        }

        override fun runTask(task: Runnable, taskName: String) {
            ThreadPool.execute(task, taskName)
        }

        override fun reportEvent(eventName: String, argument: HashMap<String, Any>) {
            DataReportManager.getInstance().report(eventName, argument)
        }
    }

    class AppInfoProvider(val context: Context) {

        /**
         * The version, version code, aid and app name are constants, and only the channel, region
         * and language are read at call time.
         */
        val version: String
            get() = "5.1.4"

        val versionCode: Int
            get() = 5141

        val tweakedChannel: String
            get() = ChannelUtils.getChannel(context)

        val aid: Int
            get() = 1373

        val appName: String
            get() = "faceu_oversea"

        fun startPushJob() {
            // The keep-alive job is started only when the provider runs outside the process with
            // the bare name.
            if (!ProcessUtils.isProcess(context, "com.garreza.camera.youcam.makeup.photo.editor.plus")) {
                KeepAliveManager.startJob(context, "job_toutiao_push_sdk")
            }
        }

        val region: String
            get() = DeviceInfo.getCountry2()

        val language: String
            get() = DeviceInfo.getAppLanguage()
    }

    class DeviceIdListener : DeviceConfigListener {
        /**
         * The did and iid arguments are ignored, and both ids are read again from
         * AppLogInfoService before subscribers are told through the posted event.
         */
        override fun onDeviceRegistrationInfoChanged(did: String?, iid: String?) {
            val service = AppLogInfoService.getInstance()
            DeviceInfo.setDeviceId(service.getServerDeviceId())
            DeviceInfo.setInstallId(service.getInstallId())
            EventCenter.getInstance().post(AppLogConfigUpdateEvent())
        }

        override fun onRemoteConfigUpdate(success: Boolean, noPreviousDid: Boolean) {
            Logger.d(TAG, "onRemoteConfigUpdate")
        }

        override fun onDidLoadLocally(success: Boolean) {
            Logger.d(TAG, "onDidLoadLocally")
        }
    }
}
