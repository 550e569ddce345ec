/*
 * Fills a grid of HomeInfoBean tiles, each an icon and a text, in a RecyclerView. A null list
 * counts as no items. A bean whose id is -1 gets only the home_grid_sel background on both views
 * and no text or icon. Other beans show infoText and load infoImage through Picasso when it is
 * present, else the local drawable infoImageRid. Taps go from each holder to the listener set with
 * setOnItemClickListener.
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
import com.draroren.xqjyt.entity.HomeInfoBean;
import com.draroren.xqjyt.utility.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeGridAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<HomeInfoBean> infos;

    public HomeGridAdapter(Context context, List<HomeInfoBean> dataList){
        this.context = context;
        this.infos = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so the grid can be built before any data arrives.
        return infos == null? 0 : infos.size();
    }

    public void bindHomeInfo(HomeViewHolder holder, int position){
        HomeInfoBean info = infos.get(position);
        // An id of -1 marks a tile drawn without content, only with the grid background.
        if (info.id != -1){
            holder.contentText.setText(info.infoText);
            ViewUtils.setViewSize(context,holder.iconImage,0.12f,0.12f);
            // A remote image takes precedence; infoImageRid is used only when infoImage is null.
            if(info.infoImage != null ){
                Picasso.with(context).load(info.infoImage).into(holder.iconImage);
            }else {
                holder.iconImage.setImageResource(info.infoImageRid);
            }
        }else {
            holder.contentText.setBackgroundResource(R.drawable.home_grid_sel);
            holder.iconImage.setBackgroundResource(R.drawable.home_grid_sel);
        }

    }

    public HomeViewHolder createHomeViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.home_gv_item,parent,false);
        return new HomeViewHolder(view);
    }

    class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView iconImage;
        TextView contentText;
        View itemView;

        public HomeViewHolder(View view){
            super(view);
            contentText = view.findViewById(R.id.tv_home_content);
            iconImage = view.findViewById(R.id.iv_home_icon);
            // This field hides the itemView inherited from RecyclerView.ViewHolder but holds the
            // same root view.
            itemView = view;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's position at tap time to the listener set on the adapter.
            itemClickListener.onItemClick(v,getPosition());
        }
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }

    /**
     * Set through setOnItemClickListener and read by every holder's onClick.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHomeInfo((HomeViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHomeViewHolder(parent, viewType);
    }
}
