// Stand-in for the face and body detection library (com.lm.cvlib, not served): the modes the app
// chooses for it.
package com.lm.cvlib;

/**
 * Detection modes chosen at start-up.
 */
public class CvlibConfig {
    public static boolean useFastFaceMode;
    public static boolean useSmallMatting;
}
