// Stand-in for the location SDK (com.lm.components.location, not served): the place label.
package com.lm.components.location;

/**
 * Formats a place for the watermark and the place list.
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    /** "city·name", or the one of them that is not empty; the country and province are not shown. */
    public static String formatLocation(String country, String province, String city, String name) {
        boolean hasCity = city != null && !city.isEmpty();
        boolean hasName = name != null && !name.isEmpty();
        if (hasCity && hasName) {
            return city + "·" + name;
        }
        return hasName ? name : (hasCity ? city : "");
    }
}
