package com.galbevio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.galbevio.app.R;

/**
 * Invite-friends sheet at the bottom of the screen; it shows itself when built. The poster
 * ("bill") button closes it and calls the listener; cancel only closes it.
 */
public class PlaySharedPopWind extends Dialog {

    private OnBillClickListener billClickListener;

    public PlaySharedPopWind(Context context) {
        super(context, R.style.DialogRight);
        setContentView(R.layout.pop_play_shared);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_bill).setOnClickListener(v -> {
            dismiss();
            billClickListener.onBillClick();
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    public void setBillClickListener(OnBillClickListener billClickListener) {
        this.billClickListener = billClickListener;
    }

    public interface OnBillClickListener {
        void onBillClick();
    }
}
