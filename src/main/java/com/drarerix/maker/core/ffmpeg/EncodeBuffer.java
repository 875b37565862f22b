package com.drarerix.maker.core.ffmpeg;

import java.nio.ByteBuffer;

/**
 * encode buffer holding a video frame or an audio chunk with its timestamp.
 */
public final class EncodeBuffer {
    private long mTimeStamp;
    private ByteBuffer buffer;

    /**
     * Capacity is fixed here. JitterBuffer reuses instances, so the contents and timestamp are
     * overwritten, never cleared.
     */
    public EncodeBuffer(int capacity) {
        buffer = ByteBuffer.allocate(capacity);
        buffer.position(0);
        mTimeStamp = 0;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }
}
