// Stand-in for the cling DLNA library's BrowseRegistryListener: registers itself with ClingManager's
// stand-in registry and passes each renderer that appears or goes to its DeviceListChangedListener.
package com.nesp.android.cling.listener;

import com.nesp.android.cling.entity.ClingDevice;
import com.nesp.android.cling.service.manager.ClingManager;

public class BrowseRegistryListener {
    private DeviceListChangedListener mOnDeviceListChangedListener;

    public BrowseRegistryListener() {
        ClingManager.getInstance().addRegistryListener(this);
    }

    public void setOnDeviceListChangedListener(DeviceListChangedListener listener) {
        mOnDeviceListChangedListener = listener;
    }

    /** Called by the registry, on the thread that refreshed it. */
    public void deviceAdded(ClingDevice device) {
        if (mOnDeviceListChangedListener != null) {
            mOnDeviceListChangedListener.onDeviceAdded(device);
        }
    }

    public void deviceRemoved(ClingDevice device) {
        if (mOnDeviceListChangedListener != null) {
            mOnDeviceListChangedListener.onDeviceRemoved(device);
        }
    }
}
