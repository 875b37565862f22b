package com.drarerix.maker.followingshot.recorder

/**
 * ImitationRecorder calls this when the muxer release does not report a normal finish.
 */
interface RecordCallback {
    fun onRecordStopped()
}
