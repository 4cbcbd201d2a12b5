/*
 * Stand-in for Baidu Location SDK com.baidu.location.BDLocation: one location fix with its
 * address. Filled by LocationClient from Android's LocationManager (and Geocoder for the address).
 */
package com.baidu.location;

/**
 * Has no location type code, unlike the Baidu class, so a failed fix (all zero) looks like any
 * other.
 */
public class BDLocation {
    double latitude;
    double longitude;
    float radius;
    String time;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getTime() {
        return time;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
