/*
 * Drives app start-up as an ApplicationDelegate. attachBaseContext records a launch time and hands
 * the Application to ContextUtils, and onCreate then stores the Application and starts the log
 * service. It then branches by process. The main process runs the full CoreInitService chain in a
 * fixed order, and any other process runs only initForProcess. Because init publishes the instance
 * through sInstance, CoreInitService can reach the stored Application, but only after onCreate has
 * set it.
 */
package com.drarerix.maker.core.init

import android.app.Application
import android.os.Build
import android.os.Trace
import com.android.maya_faceu_android.launch.ApplicationDelegate
import com.lemon.faceu.contants.Constants
import com.lemon.faceu.datareport.manager.DataReportManager
import com.lemon.faceu.debug.DebugTimer
import com.lemon.faceu.performance.LaunchTimeRecorder
import com.lemon.faceu.sdk.utils.Logger
import com.lm.components.utils.ContextUtils
import com.lm.components.utils.ProcessUtils
import me.zane.maya_hugo.LogMethod
import my.maya.android.sdk.service_annotation.ServiceImpl

/**
  模块主入口
 */
@ServiceImpl(ApplicationDelegate::class)
class CoreApplication : ApplicationDelegate {

    /**
     * sInstance is assigned from the init block, so reading it before any CoreApplication has been
     * constructed throws UninitializedPropertyAccessException.
     */
    companion object {
        @JvmStatic
        lateinit var sInstance: CoreApplication
    }

    init {
        sInstance = this
    }

    /**
     * It is null until onCreate runs, and CoreInitService dereferences it with !!, so none of its
     * steps may run earlier.
     */
    var sApplication: Application? = null
        private set

    override fun attachBaseContext(app: Application) {
        LaunchTimeRecorder.attachBaseContextTime = System.currentTimeMillis()
        ContextUtils.init(app)
    }

    @LogMethod
    override fun onCreate(app: Application) {
        // The Trace API needs API 18, so every begin and end is guarded the same way to keep the
        // sections paired.
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection("Fu#onCreate")
        }
        this.sApplication = app
        LaunchTimeRecorder.onCreateStartTime = System.currentTimeMillis()
        DebugTimer.getInstance().begin("application_oncreate_time")

        CoreInitService.initLogService()
        // The secondary branch closes its trace section before returning, so onCreateEndTime and
        // the DebugTimer end are recorded only in the main process.
        if (!isMainProcess()) {
            initSecondaryProcess()
            if (Build.VERSION.SDK_INT >= 18) {
                Trace.endSection()
            }
            return
        } else {
            initAppComponents()
        }

        LaunchTimeRecorder.onCreateEndTime = System.currentTimeMillis()
        DebugTimer.getInstance().end("application_oncreate_time")

        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection()
        }
    }


    override fun onTerminate() {
        DataReportManager.getInstance().onDestroy()
    }

    /**
     * 判断是否主进程
     */
    private fun isMainProcess(): Boolean {
        // Only the bare name is checked, so a process named with a ':' suffix counts as secondary
        // here.
        return ProcessUtils.isProcess(this.sApplication, "com.garreza.camera.youcam.makeup.photo.editor.plus")
    }


    /**
     * 初始化faceu(主进程)
     */
    private fun initAppComponents() {

        // This opens a second section nested inside the one from onCreate, and it is closed at the
        // end of this method.
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection("Fu#onCreate")
        }
        CoreInitService.initFaceuEngine()

        val applicationContext = this.sApplication!!.applicationContext
        // Constants holds the directories, LOG_DIR among them, once it has the context.
        Constants.init(applicationContext)
        Logger.init(applicationContext, true, Constants.LOG_DIR, "Fu", ".xlog")
        CoreInitService.initAppLog()
        CoreInitService.initBugly()
        CoreInitService.loadNativeLibs()
        CoreInitService.initTracker(this.sApplication!!)
        CoreInitService.initImagePipeline()
        CoreInitService.registerReceivers()

        // The crash reporter, performance monitor and camera plugin are started only after the
        // native libraries, receivers and image pipeline.
        CoreInitService.initCrashReporter(this.sApplication!!)
        CoreInitService.initPerformanceMonitor()
        CoreInitService.initCameraPlugin()

        CoreInitService.prepareContext(applicationContext)
        CoreInitService.initForProcess(applicationContext)

        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection()
        }
    }

    /**
     * 初始化faceu(非主进程)
     */
    private fun initSecondaryProcess() {
        sApplication?.applicationContext
        sApplication?.applicationContext

        CoreInitService.initForProcess(this.sApplication!!.applicationContext)
    }
}
