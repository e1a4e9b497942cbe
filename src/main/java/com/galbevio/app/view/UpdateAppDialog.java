package com.galbevio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galbevio.app.R;

/**
 * New-version dialog with the server's title and description. mustUpdate 1 is a forced update:
 * no cancel button, back does not close it, and it stays open after confirm.
 */
public class UpdateAppDialog extends Dialog {

    private OnConfirmClickListener onConfirmClickListener;

    public UpdateAppDialog(Context context, String title, String desc, int mustUpdate) {
        super(context, R.style.DialogRight);
        setContentView(R.layout.dialog_update_app);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(desc);
        boolean must = mustUpdate == 1;
        if (must) {
            findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            setCancelable(false);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            onConfirmClickListener.onConfirmClick();
            if (!must) {
                dismiss();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }
}
