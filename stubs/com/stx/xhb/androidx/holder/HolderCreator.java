// Stand-in for XBanner's holder.HolderCreator: picks the ViewHolder for each page.
package com.stx.xhb.androidx.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder(int viewType);

    int getViewType(int position);
}
