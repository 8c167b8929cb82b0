package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap search's address (the search SDK is not served in the form the app calls).
 */
public class RegeocodeAddress {
    /**
     * Only four of AMap's address fields; the coordinate fallback leaves the last three empty.
     */
    private final String formatAddress, province, city, district;

    public RegeocodeAddress(String formatAddress, String province, String city, String district) {
        this.formatAddress = formatAddress;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getFormatAddress() {
        return formatAddress;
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
}
