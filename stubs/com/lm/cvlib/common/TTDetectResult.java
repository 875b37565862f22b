// Stand-in for the face and body detection library (com.lm.cvlib, not served): one detection's
// result.
package com.lm.cvlib.common;

/**
 * What one detection found.
 */
public class TTDetectResult {
    public int faceCount;
}
