// Stand-in for the GL filter library (com.lemon.faceu.openglfilter, not served): the group drawn
// while no effect is built.
package com.lemon.faceu.openglfilter.gpuimage.effect;

import com.lemon.faceu.openglfilter.gpuimage.base.GroupFilter;

/**
 * An empty filter group: frames pass unchanged until an effect's group replaces it.
 */
public class DefaultFilterGroup extends GroupFilter {
}
