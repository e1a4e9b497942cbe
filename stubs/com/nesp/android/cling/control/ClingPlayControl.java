// Stand-in for the cling DLNA library's ClingPlayControl: casting to ClingManager's selected
// renderer. playNew/play record the URL and state on that ClingDevice; the ControlCallback answer
// is posted to the main looper.
package com.nesp.android.cling.control;

import android.os.Handler;
import android.os.Looper;

import com.nesp.android.cling.control.callback.ControlCallback;
import com.nesp.android.cling.entity.ClingDevice;
import com.nesp.android.cling.entity.IResponse;
import com.nesp.android.cling.service.manager.ClingManager;

public class ClingPlayControl {
    public static final int PLAY = 1;
    public static final int PAUSE = 2;
    // Nothing is loaded on the renderer: the next cast has to use playNew.
    public static final int STOP = 3;

    private int mCurrentState = STOP;

    public int getCurrentState() {
        return mCurrentState;
    }

    /** Loads url on the selected renderer and starts it; fails when no renderer is selected. */
    public void playNew(String url, String id, String name, String id2, ControlCallback callback) {
        ClingDevice device = ClingManager.getInstance().getSelectedDevice();
        if (device == null || url == null) {
            answer(callback, false);
            return;
        }
        device.setPlayUrl(url);
        device.setPlayState(PLAY);
        mCurrentState = PLAY;
        answer(callback, true);
    }

    /** Resumes what the selected renderer has loaded; fails when it has nothing loaded. */
    public void play(ControlCallback callback) {
        ClingDevice device = ClingManager.getInstance().getSelectedDevice();
        if (device == null || device.getPlayUrl() == null) {
            answer(callback, false);
            return;
        }
        device.setPlayState(PLAY);
        mCurrentState = PLAY;
        answer(callback, true);
    }

    private static void answer(ControlCallback callback, boolean ok) {
        if (callback == null) return;
        IResponse response = new IResponse() {
        };
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) callback.success(response);
            else callback.fail(response);
        });
    }
}
