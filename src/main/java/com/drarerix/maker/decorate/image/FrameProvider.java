/*
 * Supplies frames as raw pixel buffers with their size and rotation.
 */
package com.drarerix.maker.decorate.image;

import java.nio.ByteBuffer;

public interface FrameProvider {
    Frame getFrame();
    class Frame {
        public ByteBuffer data;
        public int width;
        public int height;
        public int rotation;
    }
}
