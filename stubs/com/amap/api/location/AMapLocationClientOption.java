// Stand-in for the AMap location SDK's AMapLocationClientOption (only accepted: each start gives one result).
package com.amap.api.location;

public class AMapLocationClientOption {
    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }
}
