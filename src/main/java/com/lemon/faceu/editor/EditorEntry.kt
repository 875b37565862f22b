package com.lemon.faceu.editor

/**
 * Entry of the editor module for the publish flow: lets the publisher receive what the gallery
 * editor, about to open, hands back.
 */
class EditorEntry private constructor() {

    companion object {
        @JvmStatic
        val instance: EditorEntry by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EditorEntry() }
    }

    /** Registers the publisher as the gallery editor's callback. */
    fun openGallery() {
        FaceuPublish.instance.registerListener()
    }
}
