package com.galbevio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galbevio.app.R;

/**
 * Shows a server notice with one confirm button; confirm only calls the listener (the callers
 * store the notice id and dismiss).
 */
public class NoticeDialog extends Dialog {

    private OnConfirmClickListener onConfirmClickListener;

    public NoticeDialog(Context context, String notice) {
        super(context, R.style.DialogRight);
        setContentView(R.layout.dialog_notice);
        ((TextView) findViewById(R.id.tv_content)).setText(notice);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClickListener.onConfirmClick());
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
