/*
 * Lists attachment records in a RecyclerView, one row per bean with its name, a date and two
 * buttons. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createHolder and bindHolder. bindHolder fills the row and connects both buttons to whichever
 * listener has been set. The adapter reads the list it was given and keeps no copy, so changes to
 * that list appear only after the owner calls a notify method.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.AssessAttachBean;
import com.draroren.xqjyt.utility.DateUtils;

import java.util.List;

public class AttachAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's own list, and getItemCount and bindHolder read it directly, so it must
     * not be null.
     */
    private List<AssessAttachBean.AttachBean> dataList;
    private Context context;
    private OnDeleteListener deleteListener;
    private OnAttachListener attachListener;

    public AttachAdapter(Context context, List<AssessAttachBean.AttachBean> listBeen) {
        this.context = context;
        dataList = listBeen;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The cast holds because createHolder is the only place holders come from in this adapter.
        AttachViewHolder holder = (AttachViewHolder) baseHolder;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(final AttachViewHolder holder, final int position) {
        final AssessAttachBean.AttachBean attachBean = dataList.get(position);

        holder.titleView.setText(attachBean.getFj_name());
        // fj_time is in seconds
        holder.timeView.setText(DateUtils.formatDate(attachBean.getFj_time()*1000L, "yyyy-MM-dd"));

        // The click handlers keep the position and bean from this bind, so a row that moved
        // without being rebound reports its old position.
        holder.attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either listener may be left unset, and a click then does nothing.
                if (attachListener != null) {
                    attachListener.onAttach(position, attachBean);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position, attachBean);
                }
            }
        });
    }

    public AttachViewHolder createHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.assessment_my_attatch_rv_item, parent, false);
        return new AttachViewHolder(view);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnAttachListener(OnAttachListener listener) {
        this.attachListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(int position, AssessAttachBean.AttachBean bean);
    }

    public interface OnAttachListener {
        void onAttach(int position, AssessAttachBean.AttachBean bean);
    }

    /**
     * Looks up the four child views once, when the row is inflated, so bindHolder does not repeat
     * the findViewById calls.
     */
    class AttachViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView, timeView;
        public Button attachButton, deleteButton;

        public AttachViewHolder(View item) {
            super(item);

            titleView = item.findViewById(R.id.tv_attatch_title);
            timeView = item.findViewById(R.id.tv_attatch_time);
            attachButton = item.findViewById(R.id.btn_attach);
            deleteButton = item.findViewById(R.id.btn_delete);
        }
    }
}
