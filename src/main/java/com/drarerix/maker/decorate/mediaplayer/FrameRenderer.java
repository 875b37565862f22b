/*
 * Output for one decoded track: accepts picks the tracks it handles, configure prepares for one of
 * them, render receives its frames, and reset and stop clear state.
 */
package com.drarerix.maker.decorate.mediaplayer;

import com.lemon.media.data.FrameInfo;
import com.lemon.media.data.TrackInfo;

public interface FrameRenderer {
    void configure(TrackInfo trackInfo);

    void reset();

    void stop();

    boolean accepts(TrackInfo trackInfo);

    void render(FrameInfo frameInfo, long ptsUs);
}
