// Stand-in for the AMap location SDK's AMapLocationClient: each startLocation() posts one result to the main looper,
// error 12 without ACCESS_FINE_LOCATION, else 0 with the city/province of the system properties amap.city/amap.province.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = this::deliver;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
    }

    private void deliver() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.onLocationChanged(new AMapLocation(12, "", ""));
        } else {
            listener.onLocationChanged(new AMapLocation(0, System.getProperty("amap.city", ""), System.getProperty("amap.province", "")));
        }
    }
}
