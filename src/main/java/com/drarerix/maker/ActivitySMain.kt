/*
 * Hosts the record editor's fragment as the main screen and forwards lifecycle, key, intent and
 * activity-result events to it and to helpers. onCreate must run first, because it builds the
 * reporter and the editor that every later callback reads through lateinit fields. It then places
 * the editor's fragment into fragment_container. Key events go to the editor first and reach the
 * default handling only when the editor reports them unhandled. A static reference holds the live
 * instance until that instance is destroyed.
 */
package com.drarerix.maker

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import com.android.maya_faceu_android.record.RecordExtra
import com.android.maya_faceu_android.record.model.BusinessSource
import com.android.maya_faceu_android.record.model.RecordData
import com.android.maya_faceu_android.record.record.FrontOrBackCamera
import com.android.maya_faceu_android.record.record.RecordCallback
import com.android.maya_faceu_android.record.record.RecordConfig
import com.android.maya_faceu_android.record.record.RecordEditor
import com.android.maya_faceu_android.record.record.RecordService
import com.control.Action
import com.control.configs.dialog.DialogRemoveAds
import com.lemon.faceu.MainActivityReporter
import com.lemon.faceu.R
import com.lemon.faceu.uimodule.base.UiFragment
import my.maya.android.sdk.service_seek.ServiceLocator

class ActivitySMain : AppCompatActivity() {

    private lateinit var multiFragment: Fragment
    private lateinit var mEditor: RecordEditor
    private lateinit var mMainActReportor: MainActivityReporter

    companion object {
        /**
         * Holds the most recently created instance so other code can reach it; it is null before
         * the first onCreate and after that instance is destroyed.
         */
        @JvmStatic
        var splashAppActivity: ActivitySMain? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        splashAppActivity = this
        setContentView(R.layout.activity_main)
        mMainActReportor = MainActivityReporter()
        // The true flag marks the launch intent, while onNewIntent passes false for intents
        // delivered to an existing instance.
        mMainActReportor.handleIntent(this, intent, true)
        mEditor = ServiceLocator.getService(RecordService::class.java).createEditor(RecordListener(),
                RecordConfig(BusinessSource.MAIN_RECORD, null, FrontOrBackCamera.BACK_CAMERA, 0.0f))
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The cast expects the editor to return a support Fragment; onNewIntent later casts the
        // same object to UiFragment.
        multiFragment = mEditor.getFragment() as Fragment
        fragmentTransaction.replace(R.id.fragment_container, multiFragment)
        fragmentTransaction.commit()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            mMainActReportor.handleIntent(this, intent, false)
        }
        (multiFragment as UiFragment?)?.handleIntent(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (mEditor.onKeyDown(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (mEditor.onKeyUp(keyCode, event)) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        mEditor.onHostResume()
    }

    override fun onPause() {
        super.onPause()
        mEditor.onHostPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        DialogRemoveAds.onDestroyRemoveAds()
        // The identity check keeps this instance from clearing the reference when a newer instance
        // was created before this one was destroyed.
        if (splashAppActivity === this) {
            splashAppActivity = null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Action.onActivityResultRemoveAds(requestCode, resultCode, data)
    }

    class RecordListener: RecordCallback {
        override fun onRecordResult(data: RecordData, extra: RecordExtra?, config: RecordConfig) {

        }

    }
}
