/*
 * Sets up process-wide services when the app starts. attachBaseContext installs multidex and hands
 * the context to reporting and the launch service, all before onCreate runs. onCreate applies the
 * saved locale and notifies the launch service. Only in the process whose name matches the
 * hard-coded package string does it also start network settings, performance monitoring and crash
 * monitoring, and register the dependency provider. Monitor reporting is then turned off while the
 * app-state observable emits true and turned on when it emits false.
 */
package com.drarerix.maker

import android.app.Application
import android.content.Context
import android.support.annotation.WorkerThread
import android.support.multidex.MultiDex
import com.android.maya_faceu_android.depend.DependService
import com.android.maya_faceu_android.launch.LaunchService
import com.lemon.faceu.contants.Constants
import com.lemon.faceu.contants.UrlHostManagerV2
import com.lemon.ltcommon.util.AppStateMonitor
import com.lm.components.monitor.config.MonitorConfig
import com.lm.components.monitor.service.MonitorService
import com.lm.components.npth.NpthConfig
import com.lm.components.npth.NpthManager
import com.lm.components.report.applog.AppLogInfoService
import com.lm.components.report.common.ReportContext
import com.lm.components.thread.ThreadPool
import com.lm.components.utils.ExifUtils
import com.drarerix.maker.business.remotesettings.RemoteSettings
import com.drarerix.maker.core.DependProvider
import com.drarerix.maker.core.LocaleManager
import com.drarerix.maker.core.service.NetHeaderService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import my.maya.android.sdk.service_seek.ServiceLocator

class BeautyCameraApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex is installed before any other call so that classes in secondary dex files can
        // be loaded by the services started next.
        MultiDex.install(this)
        ReportContext.setContext(this)
        ServiceLocator.getService(LaunchService::class.java).onAttach(this)
    }

    override fun onCreate() {
        super.onCreate()
        LocaleManager.setAppLocale(getApplicationContext(),
                LocaleManager.getSavedLanguage(getApplicationContext()))
        ServiceLocator.getService(LaunchService::class.java).onCreate(this)
        // Other processes of the app skip this block, so they get the launch service but no
        // monitors, remote settings or dependency provider.
        if (ExifUtils.isCurrentProcess(this, "com.garreza.camera.youcam.makeup.photo.editor.plus")) {
            initNetworkSettings()
            initMonitor()
            initNpth()
            ServiceLocator.getService(DependService::class.java).register(DependProvider())
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        ServiceLocator.getService(LaunchService::class.java).onTerminate()
    }

    private fun initNetworkSettings() {
        UrlHostManagerV2.init(this)
        // The settings pull runs on a pool task named initRemoteSettings, so onCreate does not
        // wait for it.
        ThreadPool.execute(Runnable { initRemoteSettings() }, "initRemoteSettings")
    }

    @WorkerThread
    private fun initRemoteSettings() {
        RemoteSettings.pullSettings(false, 7200)
    }

    private fun initMonitor() {
        val aid = 1373.toString()
        val deviceId = AppLogInfoService.getInstance().getServerDeviceId()
        val channel = Constants.CHANNEL
        val updateVersionCode = 5141.toString()
        val versionCode = 5141.toString()
        val headerParamsUpdater = NetHeaderService()
        val headerParams = headerParamsUpdater.getHeaders(this)
        val sessionHook = AppLogInfoService.getInstance().getSessionHook()
        val monitorService = MonitorService.getInstance()
        // The positional arguments pass the version name 5.1.4 three times and use the same
        // numeric code for both the version and the update version code.
        monitorService.init(this, MonitorConfig(
                aid,
                deviceId,
                "5.1.4",
                channel,
                versionCode,
                updateVersionCode,
                "5.1.4",
                "5.1.4",
                headerParams,
                sessionHook,
                true
        ))
        // The subscription is made after init, so the switch acts on an initialised service;
        // emissions are handled on the main thread.
        AppStateMonitor.observe().observeOn(AndroidSchedulers.mainThread()).subscribe(ReportToggleConsumer)

    }

    /**
     * Inverts the flag: true from AppStateMonitor disables monitor reporting, and false enables
     * it.
     */
    private object ReportToggleConsumer : Consumer<Boolean> {
        override fun accept(aBoolean : Boolean) {
            applyReportSwitch(aBoolean);
        }

        private fun applyReportSwitch(aBoolean: Boolean) {
            val widgetbrowser = MonitorService.getInstance()
            widgetbrowser.setReportEnabled(!aBoolean);
        }


    }

    private fun initNpth() {
        val aid = 1373.toString()
        val versionCode = 5141.toString()
        val updateVersionCode = 5141.toString()
        val channel = Constants.CHANNEL
        val deviceId = AppLogInfoService.getInstance().getServerDeviceId()
        val sessionHook = AppLogInfoService.getInstance().getSessionHook()
        // Unlike MonitorConfig, this config takes the aid and the version code as Int, while
        // updateVersionCode stays a string.
        val configuration = NpthConfig(aid.toInt(),
            versionCode.toInt(), updateVersionCode, "5.1.4",
            channel, "", deviceId, "", sessionHook,
            true)
        NpthManager.getInstance().init(this, configuration)
        // The crash and ANR monitors are started only after init has received the configuration.
        NpthManager.getInstance().startJavaCrashMonitor()
        NpthManager.getInstance().startNativeCrashMonitor()
        NpthManager.getInstance().startAnrMonitor()
    }

}
