/*
 * Renders one leave request per list row and opens its detail screen when the row is tapped. The
 * adapter first calls onCreateViewHolder, which inflates the row and lets ButterKnife fill the
 * holder's view fields. It then calls onBindViewHolder, which casts the item to
 * LeaveListBean.Leave and fills the row: the type badge and its tint, the status text and color,
 * the title, the date and the click handler. The Activity passed in supplies the colors and starts
 * the detail screen for a result.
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
import com.draroren.xqjyt.entity.LeaveListBean;
import com.draroren.xqjyt.utility.DateUtils;

import me.drakeet.multitype.ItemViewBinder;

public class LeaveViewProvider extends ItemViewBinder {


    /**
     * Held for the binder's whole life and used both for color resources and as the caller of
     * startActivityForResult.
     */
    private Activity activity;

    public LeaveViewProvider(Activity activity){
        this.activity = activity;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Only LeaveListBean.Leave items may be registered to this binder, because any other item
        // type throws ClassCastException at this cast.
        bindLeave((ViewHolder) holder, (LeaveListBean.Leave) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return inflateViewHolder(layoutInflater, viewGroup);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Passing false for attachToRoot means the RecyclerView attaches the row itself.
        final View root = layoutInflater.inflate(R.layout.item_leave, viewGroup, false);
        return new ViewHolder(root);
    }

    protected void bindLeave(@NonNull ViewHolder holder, @NonNull final LeaveListBean.Leave leave) {
        holder.mTvLeaveType.setText(leave.getType_name());
        // mutate() gives this badge its own drawable state, so tinting it does not recolor badges
        // that share the same background resource.
        GradientDrawable gradientDrawable = (GradientDrawable)holder.mTvLeaveType.getBackground().mutate();
        // With a null or empty color the badge keeps its current tint, which on a reused row is
        // whatever an earlier item set. Color.parseColor throws IllegalArgumentException on text
        // it cannot parse.
        if (!TextUtils.isEmpty(leave.getType_bgcolor())){
            gradientDrawable.setColor(Color.parseColor(leave.getType_bgcolor()));
        }
        // Status codes "1" to "4" map to waiting for review, passed, not passed and gone. Any
        // other code leaves the status text and color as a reused row last had them. A null status
        // throws NullPointerException in the string switch.
        switch(leave.getApply_status()){
            case "1":
                holder.mTvLeaveStatus.setText(R.string.leave_text_status_waitcheck);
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

        // The title reads "<teacher>的<type>申请", meaning the teacher's request of that type.
        holder.mTvLeaveTitle.setText(leave.getTeachername() + "的" + leave.getType_name() + "申请");
        // apply_time is a count of seconds held as text, and the conversion to milliseconds turns
        // "1500000000" into 1500000000000. Text that is not a number throws NumberFormatException.
        holder.mTvLeaveTime.setText(DateUtils.formatDate(Long.valueOf(leave.getApply_time())*1000, "yyyy-MM-dd"));
        holder.mRlLeaveItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the leave id, the fixed type 99 and request code 2, so the result comes
                // back to this activity's onActivityResult.
                activity.startActivityForResult(new Intent(activity, LeaveDetialActivity.class).putExtra("id", leave.getId()).putExtra("type", 99), 2);
            }
        });
    }

    /**
     * ButterKnife.bind fills the annotated fields through the generated
     * LeaveViewProvider$ViewHolder_ViewBinding.
     */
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

        ViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
