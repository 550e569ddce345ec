/*
 * Draws one website entry per row for the multitype adapter and opens its detail page on tap.
 * onCreateViewHolder inflates the row, and onBindViewHolder casts the item to Website and fills it
 * in. The picture is loaded with Picasso from a fixed base plus the entry's picture path, and the
 * date and title go into their text views. The Context given to the constructor is used both for
 * Picasso and to start the detail activity.
 */
package com.draroren.xqjyt.func.home.website;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.Website;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class WebsiteViewProvider extends ItemViewBinder {
   private Context context;

    public WebsiteViewProvider(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The cast fails if the binder is registered for any class other than Website;
        // WebsiteFragment registers it only for Website.
        bindView((ViewHolder) holder, (Website) item);
    }

    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_website, parent, false);
        return new ViewHolder(root);
    }


    protected void bindView(@NonNull WebsiteViewProvider.ViewHolder holder, @NonNull final Website website) {

        // RGB_565 uses half the memory per pixel of ARGB_8888, and resize plus centerCrop scale
        // and crop each image to 200 by 200 px; Picasso needs resize to be set before centerCrop.
        Picasso.with(context).load("http://website.example" + website.getPicurl()).config(Bitmap.Config.RGB_565).resize(200, 200).centerCrop().into(holder.mIvWebnewsImage);

        holder.mTvWebnewsTime.setText(website.getDate());
        holder.mTvWebnewsTitle.setText(website.getTitle());

        // The listener is replaced on every bind, so a recycled row opens the entry it now shows,
        // captured through the final website parameter.
        holder.mRlWebnewsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webintent = new Intent(context, WebsiteDetailActivity.class);
                webintent.putExtra("url", website.getUrl());
                Logger.d("url: " + website.getUrl());

                webintent.putExtra("title", website.getTitle());
                context.startActivity(webintent);
            }
        });
    }




    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_webnews_time)
        TextView mTvWebnewsTime;
        @BindView(R.id.tv_webnews_title)
        TextView mTvWebnewsTitle;
        @BindView(R.id.iv_webnews_image)
        ImageView mIvWebnewsImage;
        @BindView(R.id.rl_webnews_item)
        RelativeLayout mRlWebnewsItem;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
