/*
 * Process-wide singleton, created lazily under a lock, that links a camera publish fragment with
 * an EditorCallback. openPublisher stores the delegate and builds the fragment. registerListener
 * then installs a DecorateCallback on ActivityDecorateGalleryBase that forwards publish and cancel
 * to that delegate; it installs nothing if no delegate is set. After release clears the delegate
 * and fragment, an already installed listener forwards nothing.
 */
package com.lemon.faceu.editor

import android.support.v4.app.FragmentActivity
import com.drarerix.maker.core.camera.MultiCameraFragment
import com.drarerix.maker.core.camera.publisher.CameraPublishFragment
import com.drarerix.maker.decorate.ActivityDecorateGalleryBase
import com.drarerix.maker.decorate.callback.DecorateCallback
import com.drarerix.maker.decorate.publisher.FaceuPublisherData

class FaceuPublish private constructor() {
    companion object {
        val instance: FaceuPublish by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FaceuPublish()
        }
    }

    private var multiCameraFragment: MultiCameraFragment? = null

    private var delegate: EditorCallback? = null

    private var params: MutableMap<String, String>? = null

    fun setParams(params: MutableMap<String, String>?) {
        this.params = params
    }

    fun openPublisher(actionModule: Int, conversationId: String?, delegate: EditorCallback): CameraPublishFragment  {
        this.delegate = delegate

        val fragment = CameraPublishFragment.create(actionModule, conversationId, delegate)
        multiCameraFragment = fragment as MultiCameraFragment
        // The fragment is held under its MultiCameraFragment type and cast back for the caller;
        // the non-null assertion throws if that cast yields null.
        return (multiCameraFragment as? CameraPublishFragment)!!
    }

    fun registerListener() {
        if (this.delegate != null) {
            ActivityDecorateGalleryBase.setDecorateCallback(listener)
        }
    }

    fun release() {
        this.delegate = null

        multiCameraFragment = null
    }

    /**
     * Created once per instance, so repeated registerListener calls install the same object, which
     * always reads the current delegate.
     */
    private val listener = object : DecorateCallback {
        override fun onActivityCreated(activity: FragmentActivity) {
            //do nothing
        }

        override fun onPublish(mediaData: FaceuPublisherData) {
            delegate?.onPublish(mediaData)
        }

        override fun onCancel() {
            delegate?.onCancel()
        }
    }
}
