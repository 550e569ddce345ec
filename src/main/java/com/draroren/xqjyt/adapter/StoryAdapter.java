/*
 * Lists stories with a cover image, a title, a publisher, a date and a delete control. bindHolder
 * fills each row and connects the delete control to the optional delete listener, passing the
 * story id. Each StoryViewHolder passes clicks anywhere on its row to the click listener, along
 * with the row's current position. getItemId returns the position, so ids follow a row's place
 * rather than the story itself.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.StoryBean;
import com.draroren.xqjyt.utility.ActivityUtil;
import com.draroren.xqjyt.utility.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoryAdapter extends RecyclerView.Adapter {
    private List<StoryBean> dataList;
    private Context context;
    private OnDeleteListener deleteListener;
    private OnItemClickListener clickListener;

    public StoryAdapter(Context context, List<StoryBean> listBeen) {
        this.context = context;
        dataList = listBeen;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        StoryViewHolder holder = (StoryViewHolder) baseHolder;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(final StoryViewHolder holder, final int position) {
        final StoryBean story = dataList.get(position);
        // Cover sizing is applied again on every bind, so a recycled row gets it too.
        ViewUtils.setViewSize(context,holder.coverView,1,0.5f);
        // Picasso decodes the cover at 200×200 with a centre crop in RGB_565 and shows the default
        // story image until it loads.
        Picasso.with(context)
                .load(story.getImage())
                .config(Bitmap.Config.RGB_565)
                .resize(200,200)
                .centerCrop()
                .placeholder(R.drawable.story_default)
                .into(holder.coverView);
        holder.titleView.setText(story.getTitle());
        holder.publisherView.setText(story.getPublisher());
        // The date reaches ActivityUtil.formatDate as a string, made by appending "" to it.
        holder.dateView.setText(ActivityUtil.formatDate(story.getDate() + ""));

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteListener != null) {
                    // The listener receives only the story id, together with the position saved at
                    // bind time.
                    deleteListener.onDelete(position, story.getId());
                }
            }
        });
    }

    public StoryViewHolder createHolder(final ViewGroup parent, int viewType) {
        // The inflater comes from the parent's context, not from the stored one.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_lv_item, parent, false);
        return new StoryViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnDeleteListener {
        void onDelete(int position, int id);
    }

    class StoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Points to the same row view handed to super, and this is the view that receives row
         * clicks.
         */
        public final View itemView;
        public ImageView coverView;
        public TextView titleView, publisherView, dateView;
        public TextView deleteView;

        public StoryViewHolder(View convertView) {
            super(convertView);
            itemView = convertView;
            coverView = convertView.findViewById(R.id.iv_cover);
            titleView = convertView.findViewById(R.id.tv_title);
            publisherView = convertView.findViewById(R.id.tv_publisher);
            dateView = convertView.findViewById(R.id.tv_date);
            deleteView = convertView.findViewById(R.id.tv_delete);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getPosition is read at click time, so a moved row reports where it is now.
            // clickListener must be set before the first click, because it is called without a
            // null check.
            clickListener.onItemClick(view, getPosition());
        }
    }
}
