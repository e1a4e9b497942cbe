// Stand-in for the cling DLNA library's ClingManager: instead of UPnP discovery, each getDmrDevices()
// reads the renderers' friendly names from the system property "cling.renderers" (comma-separated)
// and reports those that appeared or went to the BrowseRegistryListeners.
package com.nesp.android.cling.service.manager;

import android.content.Context;

import com.nesp.android.cling.entity.ClingDevice;
import com.nesp.android.cling.listener.BrowseRegistryListener;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClingManager {
    private static final ClingManager INSTANCE = new ClingManager();

    // friendly name -> renderer; kept across searches so selection and recorded state survive
    private final Map<String, ClingDevice> mDevices = new LinkedHashMap<>();
    private final List<BrowseRegistryListener> mRegistryListeners = new ArrayList<>();
    private ClingDevice mSelectedDevice;

    public static ClingManager getInstance() {
        return INSTANCE;
    }

    public void addRegistryListener(BrowseRegistryListener listener) {
        mRegistryListeners.add(listener);
    }

    public Collection<ClingDevice> getDmrDevices() {
        List<String> names = new ArrayList<>();
        for (String name : System.getProperty("cling.renderers", "").split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        for (String name : new ArrayList<>(mDevices.keySet())) {
            if (!names.contains(name)) {
                ClingDevice device = mDevices.remove(name);
                for (BrowseRegistryListener listener : mRegistryListeners) listener.deviceRemoved(device);
            }
        }
        for (String name : names) {
            if (!mDevices.containsKey(name)) {
                ClingDevice device = new ClingDevice(new Device(new DeviceDetails(name)));
                mDevices.put(name, device);
                for (BrowseRegistryListener listener : mRegistryListeners) listener.deviceAdded(device);
            }
        }
        return new ArrayList<>(mDevices.values());
    }

    public void setSelectedDevice(ClingDevice device) {
        mSelectedDevice = device;
    }

    public ClingDevice getSelectedDevice() {
        return mSelectedDevice;
    }

    // The stand-in renderers send no transport or volume events, so there is nothing to subscribe to.
    public void registerAVTransport(Context context) {
    }

    public void registerRenderingControl(Context context) {
    }
}
