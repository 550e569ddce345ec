/*
 * Shows QuestionCateBean categories in a RecyclerView, with a cover image, a title and a
 * description per cell. bindCategory fills both texts and loads the cover through Picasso, putting
 * a fixed host prefix before a non-empty classPic and taking a separate branch when it is empty.
 * Holders cache their views and pass taps, with their position, to the listener set via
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
import com.draroren.xqjyt.entity.QuestionCateBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class QuestionCateAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener itemClickListener;
    private List<QuestionCateBean> categories;

    public QuestionCateAdapter(Context context, List<QuestionCateBean> cateList){
        this.context = context;
        this.categories = cateList;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void bindCategory(QuestionCateViewHolder holder, int position){
        QuestionCateBean cate = categories.get(position);
        // The class info goes to the description view and the class name to the title view.
        holder.descText.setText(cate.getClassInfo());
        holder.titleText.setText(cate.getClassName());
        // A non-empty classPic is joined to the fixed host prefix as a path; both branches set
        // default_avatar as the placeholder, so a cell shows it until a load finishes.
        if (!cate.getClassPic().equals("")){
            Picasso.with(context).load("http://server.example"+cate.getClassPic()).placeholder(R.drawable.default_avatar).into(holder.coverImage);
        }else {
            Picasso.with(context).load("lalslsl").placeholder(R.drawable.default_avatar).into(holder.coverImage);
        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches the returned view itself.
     */
    public QuestionCateViewHolder createCategoryViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.question_cate_rv_item,parent,false);
        return new QuestionCateViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }

    class QuestionCateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView coverImage;
        public TextView titleText;
        public TextView descText;

        /**
         * Views are looked up once per cell, and the whole cell is the click target.
         */
        public QuestionCateViewHolder(View convertView){
            super(convertView);
            coverImage = convertView.findViewById(R.id.iv_cate);
            titleText = convertView.findViewById(R.id.tv_cate_title);
            descText = convertView.findViewById(R.id.tv_cate_descrip);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the holder's position at tap time; the listener has to be set before any
            // tap.
            itemClickListener.onItemClick(v,getPosition());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCategoryViewHolder is the only source of holders.
        bindCategory((QuestionCateViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent,viewType);
    }
}
