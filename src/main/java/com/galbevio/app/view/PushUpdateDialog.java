package com.galbevio.app.view;

import android.app.Dialog;
import android.content.Context;

import com.galbevio.app.R;

/**
 * Asks the user to watch a reward video to push for an update of the video. Cancel closes it;
 * confirm only calls the listener, and the reward listeners dismiss the dialog when the ad ends.
 */
public class PushUpdateDialog extends Dialog {

    private OnConfirmClickListener onConfirmClickListener;

    public PushUpdateDialog(Context context) {
        super(context, R.style.DialogRight);
        setContentView(R.layout.dialog_push_update);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClickListener.onConfirmClick());
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
