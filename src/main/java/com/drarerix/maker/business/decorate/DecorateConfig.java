/*
 * Holds one process-wide, mutable static mode value that starts at 1.
 */
package com.drarerix.maker.business.decorate;

public class DecorateConfig {
    public static int mode = 1;
}
