/*
 * Every method has an empty body: the constructor, setters and playback or recording controls do
 * nothing, and isPlaying and isRecording return false on every call.
 */
package com.drarerix.maker.followingshot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public class FollowingShotView {


    public FollowingShotView(Context context) {
    }

    /**
     * The observer is not stored, and neither are the listeners given to the two setters below.
     */
    public void addObserver(@NonNull FollowingShotObserver observer) {

    }

    public void setOnShotChangeListener(OnShotChangeListener onShotChangeListener) {

    }

    public void setOnShotPlayListener(OnShotPlayListener onShotPlayListener) {

    }

    public boolean isPlaying() {
        return false;
    }

    public void play() {

    }

    public void pause() {

    }

    public void stop() {

    }

    public void startRecording() {

    }


    public boolean isRecording() {
        return false;
    }

    public void cancel() {

    }

    public void reset() {

    }

    public void clear() {

    }

    public void release() {

    }

    public void setSoundEnabled(boolean enabled) {
    }

    public void setMirrored(boolean mirrored) {
    }

    public void setLooping(boolean b) {

    }

    public void attachTo(ViewGroup container) {

    }

    public void setCountdownFinished(boolean finished) {
    }

    /**
     * Does nothing, so no segment is ever removed.
     */
    public void removeLastSegment() {
    }

    /**
     * Returns false on every call, like isRecording.
     */
    public boolean hasRecordedSegment() {
        return false;
    }

    /**
     * Both listener interfaces declare no methods, so there is nothing for an implementer to
     * handle.
     */
    public interface OnShotChangeListener {
    }

    public interface OnShotPlayListener {
    }

}
