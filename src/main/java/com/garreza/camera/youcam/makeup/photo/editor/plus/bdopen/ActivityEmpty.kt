/*
 * Activity that finishes itself inside onCreate, without setting any layout, so it closes as soon
 * as it is created.
 */
package com.garreza.camera.youcam.makeup.photo.editor.plus.bdopen

import android.app.Activity
import android.os.Bundle

class ActivityEmpty : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
