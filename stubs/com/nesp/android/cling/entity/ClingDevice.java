// Stand-in for the cling DLNA library's ClingDevice: one renderer of the stand-in registry, which
// also records what was last cast to it (URL and ClingPlayControl state).
package com.nesp.android.cling.entity;

import org.fourthline.cling.model.meta.Device;

public class ClingDevice implements IDevice {
    private final Device device;
    private String playUrl;
    private int playState;

    public ClingDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    /** URL of the last playNew on this renderer, null before any. */
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /** 0 before any play, then ClingPlayControl.PLAY. */
    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
