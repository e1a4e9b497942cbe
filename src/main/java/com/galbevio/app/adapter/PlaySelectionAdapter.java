/*
 * Binds episode names into a RecyclerView through CommonAdapter, colours the playing episode and
 * reports clicks as an index into the full episode list. The offset field maps a row position to
 * that full index. The constructor derives it from the playing position when the list fits one
 * page, and updataList recomputes it from the first name whenever the page is swapped. A listener
 * must be set before any row is clicked.
 */
package com.galbevio.app.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galbevio.app.R;
import com.galbevio.app.entity.VideoDetail;
import com.galbevio.app.utils.DataUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 选集：每项一集的名称，正在播放的一集高亮，点击回调该集在全部剧集中的序号。
 * 分页宫格（每页 25 集）时列表只是一页，序号要加上本页第一集的序号。
 */
public class PlaySelectionAdapter extends CommonAdapter<String> {

    private static final int PAGE_SIZE = 25;

    private final int layoutId;
    private final int playPosition;
    // 剧集类（类型 2、4、15、16）按集数编号，列表中显示为“第N集”
    private final boolean numbered;
    private int offset;
    private onItemSelectClickListener selectItemListener;

    public PlaySelectionAdapter(Context context, int layoutId, VideoDetail.VodInfoBean vodInfo, int position, List<String> datas) {
        super(context, layoutId, datas);
        this.layoutId = layoutId;
        playPosition = position;
        int type = vodInfo.getType_id();
        numbered = type == 2 || type == 4 || type == 15 || type == 16;
        // 不超过一页时可能是正在播放的那一页，否则是全部剧集
        offset = datas.size() <= PAGE_SIZE ? DataUtils.getPosition(position, PAGE_SIZE) * PAGE_SIZE : 0;
    }

    /**
     * 换页：各集以集数为名称，本页第一集的集数减一即本页的起始序号。
     */
    public void updataList(List<String> list) {
        mDatas = list;
        try {
            // For example, a first name of "第26集" strips to "26" and gives offset 25. A name with
            // no digits, or with too many digits for an int, throws and falls back to 0.
            offset = list.isEmpty() ? 0 : Integer.parseInt(list.get(0).replaceAll("\\D", "")) - 1;
        } catch (NumberFormatException e) {
            offset = 0;
        }
        notifyDataSetChanged();
    }

    public void setSelectItemListener(onItemSelectClickListener selectItemListener) {
        this.selectItemListener = selectItemListener;
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        TextView textView = holder.getView(R.id.tv_selection);
        textView.setText(numbered && layoutId == R.layout.pop_selection_item ? "第" + s + "集" : s);
        // With offset 25, row 3 is highlighted only when playPosition is 28.
        textView.setTextColor(mContext.getResources().getColor(offset + position == playPosition ? R.color.screen_color : R.color.white));
        holder.itemView.setOnClickListener(v -> selectItemListener.itemSelectClick(offset + position));
    }

    public interface onItemSelectClickListener {
        void itemSelectClick(int position);
    }
}
