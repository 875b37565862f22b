package com.lemon.faceu.openglfilter.movie;

/**
 * Stand-in for the GL media module: a job that writes a composed video file (start, stop, result callback).
 */
public interface VideoComposer {

    /** Told of the written file or of the failure. */
    interface Callback {
        void onSuccess(String path);

        void onFailed();
    }

    void start();

    void stop();

    void setCallback(Callback callback);
}
