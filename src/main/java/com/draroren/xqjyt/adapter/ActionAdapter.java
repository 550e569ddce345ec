/*
 * Binds a list of school activities to recycler rows that show a picture, a title, a date range
 * and a sign-up state. Each row's view holder forwards taps to the listener set through
 * setOnItemClickListener, passing the row's current adapter position.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.ActionShareBean;
import com.draroren.xqjyt.utility.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 学校活动列表：图片、标题、起止日期、报名状态
 */
public class ActionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ActionShareBean> actions;
    private OnItemClickListener itemClickListener;

    public ActionAdapter(Context context, List<ActionShareBean> actions) {
        this.context = context;
        this.actions = actions;
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.action_share_item, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        ActionViewHolder holder = (ActionViewHolder) baseHolder;
        ActionShareBean action = actions.get(position);
        // story_default shows until the picture loads.
        Picasso.with(context).load(action.getPicurl()).placeholder(R.drawable.story_default).into(holder.picView);
        holder.titleView.setText(action.getTitle());
        // The numeric dates are turned into strings with + "" and each is formatted as yyyy-MM-dd;
        // the two are joined by " ~ ".
        holder.dateView.setText(DateUtils.formatTimestamp(action.getStartdate() + "", "yyyy-MM-dd")
                + " ~ " + DateUtils.formatTimestamp(action.getEnddate() + "", "yyyy-MM-dd"));
        // Both branches set visibility because a recycled row may still carry the previous row's
        // state.
        if (action.getIs_baoming() != 1) {
            holder.stateView.setVisibility(View.GONE);
        } else {
            holder.stateView.setVisibility(View.VISIBLE);
            // On a sign-up activity, a cnt of 1 shows subscribed and any other count shows
            // action_can_subscribe.
            holder.stateView.setText(action.getCnt() == 1 ? R.string.subscribed : R.string.action_can_subscribe);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the four row views once per holder, so binding only sets their content.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picView;
        TextView titleView, dateView, stateView;

        ActionViewHolder(View view) {
            super(view);
            picView = view.findViewById(R.id.iv_action_pic);
            titleView = view.findViewById(R.id.tv_action_title);
            dateView = view.findViewById(R.id.tv_action_date);
            stateView = view.findViewById(R.id.tv_action_state);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the position at tap time, which can differ from the bound
            // one if the list changed; it is -1 (NO_POSITION) while the row's data is being
            // updated.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
