/*
 * Shows a grid of local picture paths in a RecyclerView, where a path containing camera_default
 * stands for a camera entry. The constructor measures the screen width once and fixes itemWidth at
 * a quarter of it, which every bind uses as the decode size. bindPicture cancels and clears any
 * earlier load on a recycled cell, then shows the camera drawable, the decoded file or an error
 * image. Each holder sends clicks, with its position, to the listener set through
 * setOnItemClickListener.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.utility.ViewUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class GrowthPicAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener itemClickListener;
    private ArrayList<String> paths;
    /**
     * A quarter of the screen width in pixels, e.g. 1080 gives 270; it is computed once, so a
     * later rotation does not change it.
     */
    private final int itemWidth;

    public GrowthPicAdapter(Context context, ArrayList<String> dataList){
        this.context = context;
        paths = dataList;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width;
        // Display.getSize exists from HONEYCOMB_MR2 on, so older devices fall back to the
        // deprecated width getter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }
        itemWidth = width / 4;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id stays with an item only while the list order is unchanged.
        return position;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Only swaps the list reference; RecyclerView is not notified here, so the caller has to call
     * a notify method for the new paths to show.
     */
    public void setPaths(ArrayList<String> dataList) {
        paths = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void bindPicture(GrowthPicViewHolder holder, int position){
        String path = paths.get(position);
        // Clearing first stops a recycled cell from showing its old image while the new one loads,
        // and cancelling its pending load stops that from showing up later over this item.
        Picasso.with(context).cancelRequest(holder.imageView);
        holder.imageView.setImageDrawable(null);
        ViewUtils.setViewSize(context,holder.imageView,0.178f,0.178f);
        // Any path containing camera_default shows the bundled camera drawable and is never read
        // as a file.
        if(path.contains("camera_default")){
            holder.imageView.setImageResource(R.drawable.camera_default);
        }else {
            File imageFile = new File(path);
            // A missing file gets the error drawable at once instead of a Picasso load; an
            // existing one is decoded to an itemWidth square and center-cropped, e.g. 270 by 270
            // on a 1080-pixel-wide screen.
            if (imageFile.exists()) {
                Picasso.with(context).load(imageFile).placeholder(R.drawable.mis_default_error).resize(itemWidth, itemWidth).centerCrop().into(holder.imageView);
            }else {
                holder.imageView.setImageResource(R.drawable.mis_default_error);
            }
        }
    }

    public GrowthPicViewHolder createPictureViewHolder(ViewGroup parent, int viewType){
        View convertView = LayoutInflater.from(context).inflate(R.layout.growth_pic_item,parent,false);
        return new GrowthPicViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPicture((GrowthPicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPictureViewHolder(parent,viewType);
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }

    class GrowthPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView imageView;

        public GrowthPicViewHolder(View view){
            super(view);
            imageView = view.findViewById(R.id.iv_pic);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getPosition gives the holder's position at tap time; the listener has to be set
            // before the first tap.
            itemClickListener.onItemClick(v, getPosition());
        }
    }
}
