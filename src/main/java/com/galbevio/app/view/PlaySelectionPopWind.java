/*
 * Builds a full-height panel on the right edge listing a video's episode entries, shows it at
 * once, and reports the tapped entry's index back through a callback. The constructor picks one of
 * two layouts by the video's type id. For type ids 2, 4, 15 and 16, a horizontal tab strip sits
 * above a five-column grid. Other types get a single vertical list. Tapping a tab refills the grid
 * through the shared selectionAdapter field, and tapping an entry dismisses the panel and forwards
 * the index to the listener stored by setItemClickListener.
 */
package com.galbevio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevio.app.R;
import com.galbevio.app.adapter.PlaySelectionAdapter;
import com.galbevio.app.entity.VideoDetail;
import com.galbevio.app.utils.DataUtils;
import com.galbevio.app.utils.DialogUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PlaySelectionPopWind {

    /**
     * Read only when an entry is tapped, so it may be set after construction, but it must be set
     * before the user taps an entry.
     */
    private onClickPositionListener onItemPositionClickListener;
    private Context mContext;
    /**
     * Shared by the constructor and the tab click handler, which swaps its list. It is only
     * created when the video has vod_info; otherwise it stays null.
     */
    PlaySelectionAdapter selectionAdapter;

    /**
     * 给被观察者添加观察者
     */
    public void setItemClickListener(onClickPositionListener onItemPositionClickListener ) {
        this.onItemPositionClickListener = onItemPositionClickListener;
    }

    /**
     * Callback for the chosen index; the value is the one PlaySelectionAdapter reports from its
     * item click.
     */
    public interface onClickPositionListener {
        void onPositionClick(int position);
    }
    public PlaySelectionPopWind(Context context, int position, List<String> videolvDatas, VideoDetail mVideoDetail) {
        mContext = context;
        View view;
        // The grouped layout is used only when vod_info exists and its type id is 2, 4, 15 or 16.
        // A null vod_info falls back to the plain list layout.
        if (mVideoDetail.getVod_info() == null || mVideoDetail.getVod_info().getType_id()!=2&&mVideoDetail.getVod_info().getType_id()!=4&&
                mVideoDetail.getVod_info().getType_id()!=15&&mVideoDetail.getVod_info().getType_id()!=16){
            view = LayoutInflater.from(context).inflate(R.layout.pop_selection, null);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.pop_selection_new, null);
        }
        // The dialog is shown at the end of this constructor, so creating the object is enough to
        // display it. Tapping outside the panel cancels it.
        Dialog dialog = new Dialog(context, R.style.DialogRight);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchored to the right edge, wrapping its width and spanning the full height, so it
        // behaves as a side panel entering with the AnimationMenu animation.
        lp.gravity = Gravity.RIGHT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.AnimationMenu);
        window.setAttributes(lp);
        DialogUtils.hideBottomNav(dialog);
        RecyclerView topRecyclerView = view.findViewById(R.id.topRecyclerView);
        TextView countTv = view.findViewById(R.id.countTv);
        // remarks stays null when vod_info is missing, and the check below treats that the same as
        // an empty string.
        String remarks = mVideoDetail.getVod_info() == null ? null : mVideoDetail.getVod_info().getVod_remarks();
        if (remarks != null && !remarks.equals("")) {
            countTv.setVisibility(View.VISIBLE);
        } else {
            countTv.setVisibility(View.GONE);
        }
        countTv.setText(remarks + "");

        countTv.setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        List<String> itemDatas;

        // Without vod_info neither list gets an adapter, so the panel still opens but lists
        // nothing.
        if (mVideoDetail!= null && mVideoDetail.getVod_info() != null) {
            int layoutId;
            if (mVideoDetail.getVod_info().getType_id()==2||mVideoDetail.getVod_info().getType_id()==4||
                    mVideoDetail.getVod_info().getType_id()==15||mVideoDetail.getVod_info().getType_id()==16){
                topRecyclerView.setVisibility(View.VISIBLE);
                topRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
                // The same group size 25 is passed to every DataUtils call in this file, for the
                // tab labels, the initial tab index and the item slices. Keep these values
                // identical when changing one.
                CommonAdapter topAdapter = new CommonAdapter<String>
                        (context, R.layout.pop_play_selection_top_item,
                                DataUtils.getVideoDataSort(videolvDatas, 25)) {
                    // Index of the highlighted tab, starting from the tab that holds the playing
                    // position. It lives in this anonymous adapter so that every redraw can
                    // compare against it.
                    private int selectPos = DataUtils.getPosition(position,25);
                    @Override
                    protected void convert(ViewHolder holder, String s, int position) {
                        // Rows are not recycled, so a reused row never carries an old highlight
                        // colour or click handler.
                        holder.setIsRecyclable(false);
                        TextView textView = holder.getView(R.id.topItemTv);
                        textView.setText(s);
                        if (position == selectPos) {
                            textView.setTextColor(mContext.getResources().getColor(R.color.screen_color));
                        } else {
                            textView.setTextColor(mContext.getResources().getColor(R.color.white));
                        }
                        // A tap moves the highlight, redraws every tab and refills the grid with
                        // the slice for this tab index. This is the same kind of argument the
                        // initial slice gets from getPosition.
                        textView.setOnClickListener(v -> {
                            selectPos = position;
                            notifyDataSetChanged();
                            // selectionAdapter is assigned further down in the constructor; this
                            // handler reads it only at tap time, after the dialog has been shown.
                            selectionAdapter.updataList(DataUtils.getVideolvDatas(videolvDatas,position, 25));
                        });
                    }
                };
                topRecyclerView.setAdapter(topAdapter);
                // Scrolls the strip so that the tab containing the current position is visible
                // when the panel opens.
                topRecyclerView.scrollToPosition(DataUtils.getPosition(position,25));
                layoutId = R.layout.dialog_selection_grid_item;
            }else {
                layoutId = R.layout.pop_selection_item;
            }
            if (mVideoDetail.getVod_info().getType_id()==2||mVideoDetail.getVod_info().getType_id()==4||
                    mVideoDetail.getVod_info().getType_id()==15||mVideoDetail.getVod_info().getType_id()==16){
                // Grouped types show one slice of the list at a time, starting with the slice that
                // holds the playing position. Other types show the whole list.
                itemDatas= DataUtils.getVideolvDatas(videolvDatas, DataUtils.getPosition(position,25),25);
            }else{
                itemDatas=videolvDatas;
            }
            // The adapter gets the full playing position and vod_info alongside the current slice
            // of labels.
            selectionAdapter  = new PlaySelectionAdapter(mContext,
                    layoutId, mVideoDetail.getVod_info(), position,itemDatas);
            selectionAdapter.setSelectItemListener(new PlaySelectionAdapter.onItemSelectClickListener() {
                @Override
                public void itemSelectClick(int position) {
                    // The panel is dismissed before the host is notified.
                    // onItemPositionClickListener must already be set, or this call throws a
                    // NullPointerException.
                    dialog.dismiss();
                    onItemPositionClickListener.onPositionClick(position);
                }
            });
            if (mVideoDetail!= null && mVideoDetail.getVod_info() != null) {
                if (mVideoDetail.getVod_info().getType_id()==2||mVideoDetail.getVod_info().getType_id()==4||
                        mVideoDetail.getVod_info().getType_id()==15||mVideoDetail.getVod_info().getType_id()==16) {
                    // Five columns, so a slice of 25 entries would fill five rows of five.
                    recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
                } else {
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                }
            }
            recyclerView.setAdapter(selectionAdapter);
        }
        dialog.show();
    }
}
