// Stand-in for the location SDK (com.lm.components.location, not served): one place found.
package com.lm.components.location;

/**
 * A place the location lookup found: its name and where it lies.
 */
public class LocationInfo {
    private String name;
    private String country;
    private String province;
    private String city;

    public LocationInfo() {
    }

    public LocationInfo(String name, String country, String province, String city) {
        this.name = name;
        this.country = country;
        this.province = province;
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
