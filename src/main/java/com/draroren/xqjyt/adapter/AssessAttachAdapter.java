/*
 * Shows a read-only list of attachments, one row per bean with its name and upload date, and
 * reports taps to an optional listener. The constructor keeps the caller's list object, not a
 * copy, so the caller must notify the adapter after changing that list. onCreateViewHolder
 * inflates the row layout, the holder finds its two text views once, and onBindViewHolder fills
 * them and sets a click handler on the whole row.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.AssessAttachBean;
import com.draroren.xqjyt.utility.DateUtils;

import java.util.List;

/**
 * 其他教师的考核附件（只读）：名称和上传日期，点击查看
 */
public class AssessAttachAdapter extends RecyclerView.Adapter<AssessAttachAdapter.AttachViewHolder> {

    /**
     * Must not be null, since getItemCount calls size() on it.
     */
    private List<AssessAttachBean.AttachBean> dataList;
    private Context context;
    private OnItemClickListener listener;

    public AssessAttachAdapter(Context context, List<AssessAttachBean.AttachBean> listBeen) {
        this.context = context;
        dataList = listBeen;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public AttachViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachViewHolder(LayoutInflater.from(context).inflate(R.layout.assess_attach_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AttachViewHolder holder, final int position) {
        final AssessAttachBean.AttachBean attachBean = dataList.get(position);
        holder.titleView.setText(attachBean.getFj_name());
        // fj_time holds seconds, and multiplying by 1000L in long arithmetic gives milliseconds
        // before formatting. For example, 1500000000 becomes 1500000000000.
        holder.timeView.setText(DateUtils.formatDate(attachBean.getFj_time() * 1000L, "yyyy-MM-dd"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still gets
                // clicks. With no listener set, the tap does nothing.
                if (listener != null) {
                    listener.onItemClick(position, attachBean);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AssessAttachBean.AttachBean bean);
    }

    static class AttachViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, timeView;

        AttachViewHolder(View item) {
            super(item);
            titleView = item.findViewById(R.id.tv_attatch_title);
            timeView = item.findViewById(R.id.tv_attatch_time);
        }
    }
}
