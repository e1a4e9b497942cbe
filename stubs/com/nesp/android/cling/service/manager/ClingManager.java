// Stand-in for the cling DLNA library's ClingManager, with a stand-in renderer registry instead of
// UPnP discovery: the renderers are those named by the system property "cling.renderers"
// (comma-separated friendly names; none when unset). Each getDmrDevices() is a search: it re-reads
// the property and reports renderers that appeared or went to the BrowseRegistryListeners.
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
import java.util.concurrent.CopyOnWriteArrayList;

public class ClingManager {
    private static ClingManager INSTANCE;

    // friendly name -> renderer; kept across searches so selection and recorded state survive
    private final Map<String, ClingDevice> mDevices = new LinkedHashMap<>();
    private final List<BrowseRegistryListener> mRegistryListeners = new CopyOnWriteArrayList<>();
    private ClingDevice mSelectedDevice;

    public static synchronized ClingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClingManager();
        }
        return INSTANCE;
    }

    public void addRegistryListener(BrowseRegistryListener listener) {
        mRegistryListeners.add(listener);
    }

    public Collection<ClingDevice> getDmrDevices() {
        List<String> names = new ArrayList<>();
        for (String name : System.getProperty("cling.renderers", "").split(",")) {
            if (!name.trim().isEmpty() && !names.contains(name.trim())) {
                names.add(name.trim());
            }
        }
        List<ClingDevice> added = new ArrayList<>();
        List<ClingDevice> removed = new ArrayList<>();
        List<ClingDevice> result;
        synchronized (this) {
            for (String name : new ArrayList<>(mDevices.keySet())) {
                if (!names.contains(name)) {
                    removed.add(mDevices.remove(name));
                }
            }
            for (String name : names) {
                if (!mDevices.containsKey(name)) {
                    ClingDevice device = new ClingDevice(new Device(new DeviceDetails(name)));
                    mDevices.put(name, device);
                    added.add(device);
                }
            }
            result = new ArrayList<>(mDevices.values());
        }
        for (BrowseRegistryListener listener : mRegistryListeners) {
            for (ClingDevice device : removed) listener.deviceRemoved(device);
            for (ClingDevice device : added) listener.deviceAdded(device);
        }
        return result;
    }

    public synchronized void setSelectedDevice(ClingDevice device) {
        mSelectedDevice = device;
    }

    public synchronized ClingDevice getSelectedDevice() {
        return mSelectedDevice;
    }

    // The stand-in renderers send no transport or volume events, so there is nothing to subscribe to.
    public void registerAVTransport(Context context) {
    }

    public void registerRenderingControl(Context context) {
    }
}
