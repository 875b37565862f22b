/*
 * Declares an interface with no methods or constants.
 */
package com.drarerix.maker.common.effectstg;

public interface EffectMarker {
}
