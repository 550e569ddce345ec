/*
 * Renders each leave-approval entry of a MultiType RecyclerView list as a row and makes the row
 * open the approval detail screen. onCreateViewHolder inflates the row and binds its views, and
 * onBindViewHolder casts the generic holder back and hands it to bindItem, which fills the type
 * badge, status, title and date from the item. The Activity passed in is shared by every row, for
 * colors and for launching the detail screen for a result.
 */
package com.draroren.xqjyt.func.home.leave;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.LeaveCheckListBean;
import com.draroren.xqjyt.utility.DateUtils;

import me.drakeet.multitype.ItemViewBinder;

public class LeaveCheckViewProvider extends ItemViewBinder<LeaveCheckListBean.LeaveCheck, RecyclerView.ViewHolder> {
    private Activity activity;

    public LeaveCheckViewProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_leave_check, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull LeaveCheckListBean.LeaveCheck item) {
        // The cast holds because this binder's onCreateViewHolder only ever returns its own
        // ViewHolder.
        bindItem((ViewHolder) holder, item);
    }

    protected void bindItem(@NonNull ViewHolder holder, @NonNull final LeaveCheckListBean.LeaveCheck leaveCheck) {
        holder.mTvLeaveType.setText(leaveCheck.getTypename());
        // mutate gives this row its own copy of the background drawable, so recoloring one badge
        // leaves other views from the same resource alone; an empty color string leaves the
        // current fill.
        GradientDrawable shape = (GradientDrawable) holder.mTvLeaveType.getBackground().mutate();
        if (!TextUtils.isEmpty(leaveCheck.getType_bgcolor())) {
            shape.setColor(Color.parseColor(leaveCheck.getType_bgcolor()));
        }

        // Status codes "1" to "4" each pick a label and a matching color; any other value leaves
        // the status view's text and color as they were.
        switch (leaveCheck.getApply_status()) {
            case "1":
                holder.mTvLeaveStatus.setText(R.string.leave_text_status_nocheck);
                holder.mTvLeaveStatus.setTextColor(activity.getResources().getColor(R.color.leave_text_status_waitcheck));
                break;
            case "2":
                holder.mTvLeaveStatus.setText(R.string.leave_text_status_pass);
                holder.mTvLeaveStatus.setTextColor(activity.getResources().getColor(R.color.leave_text_status_pass));
                break;
            case "3":
                holder.mTvLeaveStatus.setText(R.string.leave_text_status_nopass);
                holder.mTvLeaveStatus.setTextColor(activity.getResources().getColor(R.color.leave_text_status_nopass));
                break;
            case "4":
                holder.mTvLeaveStatus.setText(R.string.leave_text_status_gone);
                holder.mTvLeaveStatus.setTextColor(activity.getResources().getColor(R.color.leave_text_status_gone));
                break;
        }

        holder.mTvLeaveTitle.setText(leaveCheck.getChildname() + "的" + leaveCheck.getTypename() + "申请");
        // applytime is a numeric string of seconds, scaled by 1000 so that 86400 becomes 86400000
        // before formatting to a day; a non-numeric value makes Long.parseLong throw.
        holder.mTvLeaveTime.setText(DateUtils.formatDate(Long.parseLong(leaveCheck.getApplytime()) * 1000, "yyyy-MM-dd"));

        holder.mRlLeaveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 98 makes LeaveDetialActivity load the approval detail and wire pass and
                // reject actions; request code 2 identifies this result in the activity's
                // onActivityResult.
                activity.startActivityForResult(new Intent(activity, LeaveDetialActivity.class)
                        .putExtra("id", leaveCheck.getId())
                        .putExtra("type", 98), 2);
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_leave_type)
        TextView mTvLeaveType;
        @BindView(R.id.tv_leave_title)
        TextView mTvLeaveTitle;
        @BindView(R.id.tv_leave_time)
        TextView mTvLeaveTime;
        @BindView(R.id.tv_leave_status)
        TextView mTvLeaveStatus;
        @BindView(R.id.rl_leave_item)
        RelativeLayout mRlLeaveItem;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
