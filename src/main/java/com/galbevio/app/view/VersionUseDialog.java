package com.galbevio.app.view;

import android.app.Dialog;
import android.content.Context;

import com.galbevio.app.R;

/**
 * Tells the user this version may no longer play; confirm calls the listener (which opens the
 * download address) and closes the dialog.
 */
public class VersionUseDialog extends Dialog {

    private OnConfirmClickListener onConfirmClickListener;

    public VersionUseDialog(Context context) {
        super(context, R.style.DialogRight);
        setContentView(R.layout.dialog_version_use);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            onConfirmClickListener.onConfirmClick();
            dismiss();
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
