/*
 * Lists ParentSchoolBean videos in a RecyclerView, each cell showing a cover image, a title and a
 * view count. createVideoViewHolder inflates parent_school_rv_item, and the holder caches its
 * three views and registers itself for clicks on the whole cell. bindVideo loads the cover with
 * story_default as placeholder, sizes it, and fills the title and count. Taps are passed with the
 * holder's position to the listener set via setOnItemClickListener.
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
import com.draroren.xqjyt.entity.ParentSchoolBean;
import com.draroren.xqjyt.utility.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ParentSchoolAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * Kept by reference; getItemCount reads its current size.
     */
    private List<ParentSchoolBean> videos;

    public ParentSchoolAdapter(Context context, List<ParentSchoolBean> dataList){
        this.context = context;
        this.videos = dataList;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void bindVideo(ParentSchoolViewHolder holder, int position){
        final ParentSchoolBean bean = videos.get(position);
        Picasso.with(context).load(bean.videoPicUrl).placeholder(R.drawable.story_default).into(holder.coverImage);
        // Resized on every bind, so a recycled cell always takes the same ratios.
        ViewUtils.setViewSize(context,holder.coverImage,1.0f,0.6666667f);
        holder.titleText.setText(bean.videoTitle);
        // The click count sits inside the label and parentheses, e.g. clicks 12 shows as 浏览(12).
        holder.scanNumText.setText("浏览("+ bean.clicks +")");
    }

    public ParentSchoolViewHolder createVideoViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.parent_school_rv_item,parent,false);
        return new ParentSchoolViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }

    class ParentSchoolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView coverImage;
        TextView titleText;
        TextView scanNumText;

        public ParentSchoolViewHolder(View convertView){
            super(convertView);
            coverImage = convertView.findViewById(R.id.iv_school_video);
            titleText = convertView.findViewById(R.id.tv_video_des);
            scanNumText = convertView.findViewById(R.id.tv_scan_num);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Sends the holder's position at tap time; the listener has to be set before cells are
            // tapped.
            itemClickListener.onItemClick(v,getPosition());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createVideoViewHolder is the only source of holders.
        bindVideo((ParentSchoolViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent,viewType);
    }
}
