// Stand-in for the location SDK (com.lm.components.location, not served): one place found.
package com.lm.components.location;

/**
 * A place the location lookup found.
 */
public class LocationInfo {
}
