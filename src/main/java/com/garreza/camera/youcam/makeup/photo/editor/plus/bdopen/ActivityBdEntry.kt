/*
 * Activity whose onCreate only runs the base setup; the Intent extension logs the intent's string
 * form at error level, which is "null" for a null receiver.
 */
package com.garreza.camera.youcam.makeup.photo.editor.plus.bdopen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log

class ActivityBdEntry : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun Intent?.onErrorIntent() {
        Log.e("BdEntryActivity", this.toString())
    }
}
