// Stand-in for the AMap location SDK's AMapLocation: one location result (error code, city, province).
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final String city;
    private final String province;

    AMapLocation(int errorCode, String city, String province) {
        this.errorCode = errorCode;
        this.city = city;
        this.province = province;
    }

    /** 0 on success, 12 when the app lacks the location permission. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
