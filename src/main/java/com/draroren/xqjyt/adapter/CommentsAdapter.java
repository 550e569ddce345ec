/*
 * Lists comments in a RecyclerView using two kinds of row: text-only rows and rows that add a grid
 * of pictures. getItemViewType picks the kind from the comment's picture list, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder first clears the recycled
 * holder through resetHolder, then fills the name, the HTML detail, the avatar and the date.
 * Picture rows open CommentPicShowActivity when a picture is tapped. The delete link reports its
 * position to a CommentClickListener when one is set.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.CommentPicShowActivity;
import com.draroren.xqjyt.entity.Comment;
import com.draroren.xqjyt.utility.ActivityUtil;
import com.draroren.xqjyt.widget.CircleImageView;
import com.draroren.xqjyt.widget.NoScrollGridView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Comment> comments;
    private List<Comment> items = new ArrayList<Comment>();
    private CommentClickListener listener;

    public CommentsAdapter(Context context, List<Comment> list) {
        this.context = context;
        this.comments = list;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    /**
     * Casts every holder to TextHolder, which works for both kinds because ImageHolder extends it.
     * Clearing text and images first keeps a recycled row from showing the previous comment while
     * the avatar loads.
     */
    protected void resetHolder(RecyclerView.ViewHolder holder) {
        TextHolder cHolder= (TextHolder) holder;
        cHolder.name.setText(null);
        cHolder.content.setText(null);
        cHolder.avatar.setImageDrawable(null);
        cHolder.date.setText(null);
        if (holder instanceof ImageHolder) {
            ImageHolder imgsHolder = (ImageHolder) holder;
            imgsHolder.imageAdapter = null;
            // Detaching the grid's adapter lets onBindViewHolder attach a new one built for the
            // new comment.
            imgsHolder.grid.setAdapter(null);

        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        resetHolder(viewHolder);
        final Comment entity = comments.get(position);
        TextHolder holder = (TextHolder)viewHolder;
        holder.name.setText(entity.getTeacherName());
        // The detail is parsed as HTML, so tags in it are rendered rather than shown as text.
        holder.content.setText(Html.fromHtml(entity.getDetail()));
        // The avatar is decoded in RGB_565 at 200 by 200 pixels, with the default avatar shown
        // until it arrives.
        Picasso.with(context)
                .load(entity.getAvatar())
                .config(Bitmap.Config.RGB_565)
                .resize(200, 200)
                .placeholder(R.drawable.default_avatar)
                .into(holder.avatar);
        holder.date.setText(ActivityUtil.formatDate(entity.getDate()));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(v, position);
                }
            }
        });
        if (viewHolder instanceof ImageHolder) {
            ImageHolder imgsHolder = (ImageHolder) viewHolder;
            // resetHolder has just set imageAdapter to null, so this branch runs on every bind and
            // builds a new adapter for each comment.
            if (imgsHolder.imageAdapter == null) {
                imgsHolder.imageAdapter = new CommentPicAdapter(context, entity.getPicList(), -1);
                imgsHolder.grid.setAdapter(imgsHolder.imageAdapter);
            }
            // Up to four pictures use two columns, so 4 pictures form a 2 by 2 grid. Five or more
            // use three columns, so 5 pictures fill one row of three and one row of two.
            if (entity.getPicList().size() <= 4) {
                imgsHolder.grid.setNumColumns(2);
            } else {
                imgsHolder.grid.setNumColumns(3);
            }
            imgsHolder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here position is the tapped picture's index in the grid, not the
                        // comment's row. It is sent as image_index together with the full URL list
                        // and the formatted date.
                        Intent intent = new Intent(context, CommentPicShowActivity.class);
                        intent.putExtra("image_index", position);
                        intent.putExtra("image_urls", entity.getPicList());
                        intent.putExtra("image_date", ActivityUtil.formatDate(entity.getDate()));
                        context.startActivity(intent);
                    }
                });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A comment becomes a picture row only when its list is non-null and has at least one
        // entry; a null or an empty list gives a text row.
        if (comments.get(position).getPicList() != null) {
            if (comments.get(position).getPicList().size() > 0) {
                return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
            }
            return ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than the image ordinal gets a text holder.
        return (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()
                ? new ImageHolder(LayoutInflater.from(context).inflate(R.layout.common_imgs_lv_item, viewGroup, false))
                : new TextHolder(LayoutInflater.from(context).inflate(R.layout.common_text_lv_item, viewGroup, false)));
    }

    /**
     * The ordinals serve as view type numbers, so reordering the constants changes the values used
     * by both methods.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TEXT,
        ITEM_TYPE_IMAGE
    }

    public static class TextHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;

        TextView name;
        TextView content;
        TextView date;
        TextView delete;
        ImageView commentIcon;
        ToggleButton favourite;
        View lineComment;

        public TextHolder(View convertView) {
            super(convertView);
            // The comment icon, favourite toggle and divider of the shared row layout are hidden,
            // leaving avatar, name, content, date and delete.
            name = convertView.findViewById(R.id.parents_name);
            content = convertView.findViewById(R.id.notice_lastmsg);
            avatar = convertView.findViewById(R.id.parents_avatar);
            date = convertView.findViewById(R.id.notice_date);
            delete =convertView.findViewById(R.id.tv_delete);
            commentIcon = convertView.findViewById(R.id.iv_comment);
            favourite = convertView.findViewById(R.id.iv_favourite);
            lineComment = itemView.findViewById(R.id.line_comment);
            lineComment.setVisibility(View.GONE);
            favourite.setVisibility(View.GONE);
            commentIcon.setVisibility(View.GONE);
        }
    }

    public static class ImageHolder extends TextHolder {

        RelativeLayout contentLayout;
        NoScrollGridView grid;
        CommentPicAdapter imageAdapter;

        public ImageHolder(View convertView) {
            super(convertView);
            contentLayout = convertView.findViewById(R.id.rl_content);
            grid= convertView.findViewById(R.id.gv_pic);
            // The rl_content block of the picture layout is always hidden for comments.
            contentLayout.setVisibility(View.GONE);
        }
    }

    public interface CommentClickListener {
        public void onDeleteClick(View v, int position);
    }
}
