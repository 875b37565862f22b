// Stand-in for the camera SDK (com.lm.fucamera, not served): applies a GL texture matrix (4x4,
// column-major, in 0..1 texture coordinates) to the frame with android.graphics.Matrix, e.g. a
// mirror.
package com.lm.fucamera.processor;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Transforms a frame by a texture matrix.
 */
public class MatrixProcessor implements FrameProcessor {
    private final float[] matrix;

    public MatrixProcessor(float[] matrix) {
        this.matrix = matrix;
    }

    @Override
    public Bitmap process(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        // Texture coordinates u = x / w, v = y / h; the 2D part of the matrix maps them to u', v'.
        Matrix m = new Matrix();
        m.setValues(new float[]{
                matrix[0], matrix[4] * w / h, matrix[12] * w,
                matrix[1] * h / w, matrix[5], matrix[13] * h,
                0, 0, 1});
        return Bitmap.createBitmap(frame, 0, 0, w, h, m, true);
    }
}
