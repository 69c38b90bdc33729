/*
 * Stand-in for the AMap location SDK (com.amap.api.location; a device service): one fix, or the
 * reason there is none (error code 0 is success).
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Unlike the SDK's class, whose public setters such as setCity change place fields, this stub
 * changes them only through package-private setPlace.
 */
public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String address = "";

    public AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }

    void setPlace(GeoData.Place place) {
        province = place.province;
        city = place.city;
        cityCode = place.cityCode;
        address = place.address;
    }
}
