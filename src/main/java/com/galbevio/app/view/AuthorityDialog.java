package com.galbevio.app.view;

import android.app.Dialog;
import android.content.Context;

import com.galbevio.app.R;

/**
 * First-launch consent dialog: the agreement text with disagree / agree. The buttons only call
 * their listeners; the caller dismisses the dialog. Back does not close it, so one button must
 * be chosen.
 */
public class AuthorityDialog extends Dialog {

    private OnAgreeClickListener onAgreeClickListener;
    private OnDisAgreeClickListener onDisAgreeClickListener;

    public AuthorityDialog(Context context) {
        super(context, R.style.DialogRight);
        setContentView(R.layout.dialog_authority);
        setCancelable(false);
        findViewById(R.id.tv_agree).setOnClickListener(v -> onAgreeClickListener.onAgreeClick());
        findViewById(R.id.tv_disagree).setOnClickListener(v -> onDisAgreeClickListener.onDisAgreeClick());
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    public void setOnDisAgreeClickListener(OnDisAgreeClickListener onDisAgreeClickListener) {
        this.onDisAgreeClickListener = onDisAgreeClickListener;
    }

    public interface OnAgreeClickListener {
        void onAgreeClick();
    }

    public interface OnDisAgreeClickListener {
        void onDisAgreeClick();
    }
}
