// Stand-in for the cling DLNA library's ClingPlayControl: casts to ClingManager's selected renderer,
// recording URL and state on its ClingDevice; the answer is posted to the main looper.
package com.nesp.android.cling.control;

import android.os.Handler;
import android.os.Looper;

import com.nesp.android.cling.control.callback.ControlCallback;
import com.nesp.android.cling.entity.ClingDevice;
import com.nesp.android.cling.entity.IResponse;
import com.nesp.android.cling.service.manager.ClingManager;

public class ClingPlayControl {
    public static final int PLAY = 1;
    // nothing loaded: the next cast uses playNew
    public static final int STOP = 3;

    // the control's own state: the app never sets it, and a play is recorded on the renderer
    private int mCurrentState = STOP;

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Loads url on the selected renderer and starts it. */
    public void playNew(String url, String id, String name, String id2, ControlCallback callback) {
        ClingManager.getInstance().getSelectedDevice().setPlayUrl(url);
        play(callback);
    }

    /** Starts what the selected renderer has loaded; fails when it has nothing loaded. */
    public void play(ControlCallback callback) {
        ClingDevice device = ClingManager.getInstance().getSelectedDevice();
        boolean ok = device.getPlayUrl() != null;
        if (ok) {
            device.setPlayState(PLAY);
        }
        IResponse response = new IResponse() {
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) callback.success(response);
            else callback.fail(response);
        });
    }
}
