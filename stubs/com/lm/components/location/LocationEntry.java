// Stand-in for the location SDK (com.lm.components.location, not served): a nearby or searched place.
package com.lm.components.location;

/**
 * A place listed by a nearby or search lookup.
 */
public class LocationEntry {
}
