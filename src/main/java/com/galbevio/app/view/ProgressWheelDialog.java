/*
 * The constructor inflates the layout and keeps the title view, so setTitleText can change the
 * text before the dialog is shown or while it is showing.
 */
package com.galbevio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galbevio.app.R;

/**
 * Loading dialog: a spinning ProgressBar above a line of text.
 */
public class ProgressWheelDialog extends Dialog {

    private final TextView tvTitle;

    public ProgressWheelDialog(Context context) {
        super(context, R.style.DialogRight);
        setContentView(R.layout.dialog_progress_wheel);
        tvTitle = findViewById(R.id.tv_title);
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }
}
