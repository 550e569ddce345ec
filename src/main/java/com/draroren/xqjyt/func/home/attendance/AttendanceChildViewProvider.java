/*
 * Binds one child per list row, showing the child's name. A tap anywhere on the row container
 * passes that child's id to an optional listener. The row is inflated in onCreateViewHolder, its
 * views are found by the generated binding, and onBindViewHolder fills the text and attaches the
 * click handler.
 */
package com.draroren.xqjyt.func.home.attendance;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.AttendanceChildBean;

import me.drakeet.multitype.ItemViewBinder;

public class AttendanceChildViewProvider extends ItemViewBinder<AttendanceChildBean.AttendanceChild, AttendanceChildViewProvider.ViewHolder> {
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnChildClickListener clickListener;

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_attendance_child, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Receives the tapped view and the child id from the bound bean.
     */
    public interface OnChildClickListener {
        void onChildClick(View view, String childId);
    }

    public void setOnChildClickListener(OnChildClickListener itemOnClickListener) {
        this.clickListener = itemOnClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final AttendanceChildBean.AttendanceChild attendanceChild) {
        holder.mTvChildName.setText(attendanceChild.getChildname());
        // Set on the whole row container, not just the name, and replaced on each bind because
        // holders are recycled.
        holder.mRlAttendanceChildItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after binding still receives clicks.
                if (clickListener != null) {
                    clickListener.onChildClick(v, attendanceChild.getChildid());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_child_name)
        TextView mTvChildName;
        @BindView(R.id.rl_attendance_child_item)
        RelativeLayout mRlAttendanceChildItem;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
