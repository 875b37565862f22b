// Stand-in for the GL movie encoder's configuration (com.lemon.faceu.openglfilter, not served):
// the bitrates the app chooses for recorded videos.
package com.lemon.faceu.openglfilter.movie;

/**
 * Video encoder bitrates, in bits per second.
 */
public class MediaConfig {
    public static final MediaConfig INSTANCE = new MediaConfig();

    private int lowBitrate = 4 * 1024 * 1024;
    private int highBitrate = 8 * 1024 * 1024;

    public int getLowBitrate() {
        return lowBitrate;
    }

    public void setLowBitrate(int bitrate) {
        lowBitrate = bitrate;
    }

    public int getHighBitrate() {
        return highBitrate;
    }

    public void setHighBitrate(int bitrate) {
        highBitrate = bitrate;
    }
}
