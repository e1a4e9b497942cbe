// Stand-in for XBanner's holder.ViewHolder: a custom page, inflated from getLayoutId() and bound by onBind.
package com.stx.xhb.androidx.holder;

import android.view.View;

public interface ViewHolder<T> {
    void onBind(View itemView, T data, int position);

    int getLayoutId();
}
