// Stand-in for the GL media SDK (com.lemon.faceu.openglfilter, not served): the shape of a
// background video job; the app's jobs implement it.
package com.lemon.faceu.openglfilter.movie;

/**
 * A video job that can be started, stopped and reports its output file.
 */
public interface MovieProcessor {

    /** Told the output path, or that the job failed. */
    interface Listener {
        void onSuccess(String outputPath);

        void onFailed();
    }

    void setCallback(Listener callback);

    void start();

    void stop();
}
