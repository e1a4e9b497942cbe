// Stand-in for the AMap location SDK's AMapLocationClientOption: the stand-in always gives one result per start, so the option is only accepted.
package com.amap.api.location;

public class AMapLocationClientOption {
    public AMapLocationClientOption setOnceLocation(boolean once) {
        return this;
    }
}
