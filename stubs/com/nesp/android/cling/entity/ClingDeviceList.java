// Stand-in for the cling DLNA library's ClingDeviceList: the shared last-known renderer list.
package com.nesp.android.cling.entity;

import java.util.Collection;

public class ClingDeviceList {
    private static final ClingDeviceList INSTANCE = new ClingDeviceList();
    private Collection<ClingDevice> clingDeviceList;

    public static ClingDeviceList getInstance() {
        return INSTANCE;
    }

    public void setClingDeviceList(Collection<ClingDevice> clingDeviceList) {
        this.clingDeviceList = clingDeviceList;
    }

    public Collection<ClingDevice> getClingDeviceList() {
        return clingDeviceList;
    }
}
