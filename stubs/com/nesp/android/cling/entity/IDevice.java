// Stand-in for the cling DLNA library's IDevice (what DeviceListChangedListener reports).
package com.nesp.android.cling.entity;

public interface IDevice {
}
