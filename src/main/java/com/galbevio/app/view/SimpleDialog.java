package com.galbevio.app.view;

import android.app.Dialog;
import android.content.Context;

import com.galbevio.app.R;

/**
 * Short notice shown before the consent dialog on some channels. Its one button closes it and
 * then calls the listener, which opens the consent dialog.
 */
public class SimpleDialog extends Dialog {

    private OnAgreeClickListener onAgreeClickListener;

    public SimpleDialog(Context context) {
        super(context, R.style.DialogRight);
        setContentView(R.layout.dialog_simple);
        setCancelable(false);
        findViewById(R.id.tv_agree).setOnClickListener(v -> {
            dismiss();
            onAgreeClickListener.onAgreeClick();
        });
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    public interface OnAgreeClickListener {
        void onAgreeClick();
    }
}
