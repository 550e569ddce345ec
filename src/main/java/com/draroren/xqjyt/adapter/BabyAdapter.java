/*
 * Shows a RecyclerView list of classes, each row holding the class name and an image. createHolder
 * inflates the rows and bindHolder fills them. Each holder passes clicks anywhere on its row to
 * the single listener set through setOnItemClickListener.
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
import com.draroren.xqjyt.entity.Kindergarten;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows show a class's name and one shared picture. The picture comes from the stored "index_logo"
 * preference, not from the class.
 */
public class BabyAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with the caller's list, keeping a reference to it rather than
     * a copy.
     */
    private ArrayList<Kindergarten> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener listener;

    public BabyAdapter(Context context, ArrayList<Kindergarten> dataList) {
        this.context = context;
        this.items = dataList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        BabyViewHolder holder = (BabyViewHolder) baseHolder;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(BabyViewHolder holder, int position) {
        Kindergarten classItem = items.get(position);

        holder.nameView.setText(classItem.getClassName());

        // If "index_logo" is missing, Picasso is given the string "x". RGB_565 uses 2 bytes per
        // pixel instead of 4, so a 200×200 bitmap takes 80,000 bytes. The two memory policies skip
        // both reading and writing Picasso's memory cache, so every bind requests the image again.
        Picasso.with(context)
                .load(LoginPrefs.prefs.getString("index_logo","x"))
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(holder.photoView);
    }

    public BabyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_baby_rv_item, parent, false);
        return new BabyViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Must be set before any row is clicked, because BabyViewHolder.onClick calls the listener
     * without checking for null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class BabyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView photoView;
        TextView nameView;

        public BabyViewHolder(View convertView) {
            super(convertView);

            photoView = convertView.findViewById(R.id.iv_baby_photo);
            nameView = convertView.findViewById(R.id.tv_baby_name);

            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getPosition is read at click time, so the index reported follows the row's current
            // place in the adapter.
            listener.onItemClick(view, getPosition());
        }
    }
}
