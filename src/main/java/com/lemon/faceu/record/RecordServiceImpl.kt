/*
 * Service implementation registered for RecordService that gives the host a camera editor. Each
 * createEditor call builds a new fragment and wraps it in a RecordEditor. The host uses that
 * editor to get the fragment and to pass on its key events and its resume and pause.
 */
package com.lemon.faceu.record

import android.view.KeyEvent
import com.android.maya_faceu_android.record.model.RecordData
import com.android.maya_faceu_android.record.record.RecordCallback
import com.android.maya_faceu_android.record.record.RecordConfig
import com.android.maya_faceu_android.record.record.RecordEditor
import com.android.maya_faceu_android.record.record.RecordService
import com.drarerix.maker.core.camera.MultiCameraFragment
import com.drarerix.maker.decorate.publisher.FaceuPublisherData
import com.lemon.faceu.editor.EditorCallback
import my.maya.android.sdk.service_annotation.ServiceImpl

@ServiceImpl(RecordService::class)
class RecordServiceImpl : RecordService {

    /**
     * Opens the camera: its fragment is a MultiCameraFragment whose editor callback reports a
     * publish to [callback]; the host's keys, resume and pause go to the fragment.
     */
    override fun createEditor(callback: RecordCallback, config: RecordConfig): RecordEditor {
        val fragment = MultiCameraFragment()
        fragment.setEditorCallback(object : EditorCallback {
            override fun onPublish(data: FaceuPublisherData) {
                // The published data is not forwarded. The host receives a new empty RecordData, a
                // null second argument and the config given at creation.
                callback.onRecordResult(RecordData(), null, config)
            }
        })
        return object : RecordEditor {
            override fun getFragment(): Any = fragment

            // Both key handlers return the fragment's result, which tells the host whether the key
            // was consumed.
            override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean = fragment.onKeyDown(keyCode, event)

            override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean = fragment.onKeyUp(keyCode, event)

            // Host resume and pause map to tab selection and unselection, so the fragment's tab
            // handlers run on every host resume and pause.
            override fun onHostResume() {
                fragment.onTabSelected()
            }

            override fun onHostPause() {
                fragment.onTabUnselected()
            }
        }
    }
}
