// Stand-in for the cling DLNA library's ClingDeviceList: the shared renderer list (set, but nothing reads it).
package com.nesp.android.cling.entity;

import java.util.Collection;

public class ClingDeviceList {
    private static final ClingDeviceList INSTANCE = new ClingDeviceList();

    public static ClingDeviceList getInstance() {
        return INSTANCE;
    }

    public void setClingDeviceList(Collection<ClingDevice> clingDeviceList) {
    }
}
