/*
 * Callback for single picks; the result goes to mediaChecked rather than a return value.
 */
package com.drarerix.maker.gallery

import android.app.Activity
import android.view.View

interface SingleSelectHandler {

    fun onItemSelected(activity: Activity, item: MediaItem, view: View, mediaChecked: (Boolean) -> Unit)

    fun onCancel()
}
