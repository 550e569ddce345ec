/*
 * Turns ChildHealth entries into list tiles of a multi-type adapter, each showing the child's name
 * and avatar picture. The overridden adapter hooks only forward to createViewHolder and
 * bindChildHealth, so those two methods are where layout or binding changes go. The holder's views
 * are filled by ButterKnife.
 */
package com.draroren.xqjyt.func.home.health;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.ChildrenHealthBean;
import com.draroren.xqjyt.utility.ViewUtils;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class ChildHealthViewProvider extends ItemViewBinder<ChildrenHealthBean.ChildHealth, ChildHealthViewProvider.ViewHolder> {



    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull ChildrenHealthBean.ChildHealth childHealth) {
        // Runs on every bind, recycled holders included, so every view it touches is rewritten
        // each time.
        bindChildHealth(viewHolder, childHealth);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.item_child_health, parent, false);
        return new ViewHolder(view);
    }

    protected void bindChildHealth(@NonNull ViewHolder viewHolder, @NonNull ChildrenHealthBean.ChildHealth childHealth) {
        Context c = viewHolder.mFlItem.getContext();
        viewHolder.mTvChildName.setText(childHealth.getChildname());
        // The avatar path is appended to a fixed image base. The bitmap is decoded as RGB_565 and
        // scaled to 200 by 200 pixels, and the placeholder shows until it loads.
        Picasso.with(c)
                .load("http://images.example"+childHealth.getChildavatar())
                .config(Bitmap.Config.RGB_565)
                .resize(200, 200)
                .placeholder(R.drawable.default_avatar)
                .into(viewHolder.mIvChildAvatar);
        // The avatar and the whole frame get the same 0.33 factors from ViewUtils.setViewSize,
        // applied again on each bind.
        ViewUtils.setViewSize(c, viewHolder.mIvChildAvatar, 0.33f, 0.33f);
        ViewUtils.setViewSize(c, viewHolder.mFlItem, 0.33f, 0.33f);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fl_item)
        FrameLayout mFlItem;
        @BindView(R.id.iv_child_avatar)
        ImageView mIvChildAvatar;
        @BindView(R.id.tv_child_name)
        TextView mTvChildName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
