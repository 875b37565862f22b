// Stand-in for the media part of the GL filter library (com.lemon.faceu.openglfilter.movie, not
// served): the base of recorders that take audio.
package com.lemon.faceu.openglfilter.movie;

/**
 * A recorder that listens to the recorded audio.
 */
public abstract class BaseMovieRecorder implements AudioDataListener {
}
