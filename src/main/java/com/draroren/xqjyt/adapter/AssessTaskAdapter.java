/*
 * Lists assessment tasks, one row each with the task name and its time span, and reports a tap to
 * an optional listener with the row position and its bean. The caller's list is kept as given, not
 * copied. Rows are inflated in onCreateViewHolder, their two text views are found once in the
 * holder, and onBindViewHolder fills them.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.AssessTaskListBean;

import java.util.List;

/**
 * 考核任务列表：任务名称和起止时间，点击进入该任务
 */
public class AssessTaskAdapter extends RecyclerView.Adapter<AssessTaskAdapter.TaskViewHolder> {

    /**
     * Must not be null, as getItemCount reads its size.
     */
    private List<AssessTaskListBean.AssessTaskBean> dataList;
    private Context context;
    private OnItemClickListener listener;

    public AssessTaskAdapter(Context context, List<AssessTaskListBean.AssessTaskBean> listBeen) {
        this.context = context;
        dataList = listBeen;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.assess_task_rv_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, final int position) {
        final AssessTaskListBean.AssessTaskBean taskBean = dataList.get(position);
        holder.nameView.setText(taskBean.getName());
        // Both times are shown as the received text joined by " ~ ", with no parsing. For example,
        // start S and end E give "S ~ E", and a null end prints "null".
        holder.timeView.setText(taskBean.getStart_time() + " ~ " + taskBean.getEnd_time());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener set after binding still receives clicks.
                if (listener != null) {
                    listener.onItemClick(position, taskBean);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AssessTaskListBean.AssessTaskBean bean);
    }

    static class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, timeView;

        TaskViewHolder(View item) {
            super(item);
            nameView = item.findViewById(R.id.tv_assess_task_name);
            timeView = item.findViewById(R.id.tv_assess_task_time);
        }
    }
}
