/*
 * Binds a list of CircleItem posts into a RecyclerView as text, image-grid or video rows, each
 * built on GrowthBaseHolder's shared header, like, comment and delete views. getItemViewType picks
 * the row kind from whether the item has a picture list and a video path. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder first clears the recycled holder with
 * resetHolder and then fills it from the item at that position. Likes, sent or long-pressed
 * comments, deletes and the enter button are forwarded to listeners the host registers through the
 * setters. The comment overflow link, picture taps and the video play button open activities
 * directly.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.ChildPhotoDetail;
import com.draroren.xqjyt.activity.ClassPhotoDetail;
import com.draroren.xqjyt.activity.DynamicDetailActivity;
import com.draroren.xqjyt.activity.ParentSchoolDetailActivity;
import com.draroren.xqjyt.entity.CircleItem;
import com.draroren.xqjyt.entity.PictureBean;
import com.draroren.xqjyt.utility.ActivityUtil;
import com.draroren.xqjyt.utility.ViewUtils;
import com.draroren.xqjyt.widget.CircleImageView;
import com.draroren.xqjyt.widget.CommentInputDialog;
import com.draroren.xqjyt.widget.CommentListView;
import com.draroren.xqjyt.widget.NoScrollGridView;
import com.draroren.xqjyt.widget.PraiseListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GrowthMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Backing list read by getItemCount and onBindViewHolder; the constructor stores whatever it
     * is given, while setData replaces null with an empty list.
     */
    private ArrayList<CircleItem> dataList;//总数据
    private OnLikeListener favouriteListener;//点赞监听接口
    private OnCommentActionListener commentListener;//评论监听接口
    private Context context;
    private DeleteListener deleteListener;
    private OnItemClickListener enterListener;

    public GrowthMultiAdapter(Context context, ArrayList<CircleItem> data) {
        this.context = context;
        this.dataList = data;
    }

    /**
     * Swaps in a new list and redraws every row; a null argument becomes an empty list, so
     * getItemCount then returns 0 instead of failing.
     */
    public void setData(ArrayList<CircleItem> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        this.dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // No picture list means a text row; with a picture list, a video path equal to the empty
        // string means an image row and any other path a video row. Example: a non-null picture
        // list with that path gives ITEM_TYPE_IMAGE, whose ordinal is 1.
        return dataList.get(position).getChildpic() == null ? ITEM_TYPE.ITEM_TYPE_TEXT
                .ordinal() : (dataList.get(position).getVideoPath().equals("") ? ITEM_TYPE.ITEM_TYPE_IMAGE
                .ordinal() : ITEM_TYPE.ITEM_TYPE_VEDIO.ordinal());
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.favouriteListener = listener;
    }

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.commentListener = listener;
    }

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.enterListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Clearing first keeps the name, caption, avatar, date, picture adapter or video thumbnail
        // of whichever item this recycled holder last showed from appearing under the new item.
        resetHolder(holder);
        final CircleItem growth = dataList.get(position);
        final GrowthBaseHolder cHolder = (GrowthBaseHolder) holder;
        cHolder.nameText.setText(growth.getUserName());
        // The caption is hidden when it is null, empty or the literal text "null"; its text is
        // still assigned further down in every case.
        if (growth.getCaption() != null && !growth.getCaption().equals("") && !growth.getCaption().equals("null")) {
            cHolder.captionText.setVisibility(View.VISIBLE);
        } else {
            cHolder.captionText.setVisibility(View.GONE);
        }
        // Only is_likes == 1 shows the liked icon and checks the toggle. Any other value shows the
        // unliked one. The old listener is dropped first so that this does not report a tap.
        cHolder.favouriteToggle.setBackgroundResource(growth.getIs_likes() == 1 ? R.drawable.icon_favourite_s : R.drawable.icon_favourite_n);
        cHolder.favouriteToggle.setOnCheckedChangeListener(null);
        cHolder.favouriteToggle.setChecked(growth.getIs_likes() == 1);
        //评论列表
        cHolder.commentLine.setVisibility(View.GONE);
        if (growth.isHasComments()) {
            cHolder.commentList.setCommentNum(growth.getComment_nums());
            cHolder.commentList.setDatas(growth.getComment_list());
            // The more link opens DynamicDetailActivity with the whole item as an extra, so
            // CircleItem has to be Serializable or Parcelable for putExtra to accept it.
            cHolder.commentList.setOnCommentMoreListener(new CommentListView.OnCommentMoreListener() {
                @Override
                public void onCommentMore(View view) {
                    Intent intent = new Intent(context, DynamicDetailActivity.class);
                    intent.putExtra("growth", growth);
                    context.startActivity(intent);
                }
            });
            cHolder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(int commentPosition) {
                    if (commentListener != null) {
                        // A long press passes the comment found at the pressed index in the item's
                        // comment list, with null text and isLongClick set to true.
                        commentListener.onCommentAction(growth, position, null, true, growth.getComment_list().get(commentPosition));
                    }
                }
            });
            cHolder.commentList.setVisibility(View.VISIBLE);
            cHolder.commentLine.setVisibility(View.VISIBLE);
        } else {
            cHolder.commentList.setVisibility(View.GONE);
            if (!growth.isHasLikes()) {
                cHolder.commentLine.setVisibility(View.GONE);
            }
        }

        if (growth.isHasLikes()) {
            cHolder.praiseList.setDatas(growth.getLikes_list());
            cHolder.praiseList.setVisibility(View.VISIBLE);
            cHolder.commentLine.setVisibility(View.VISIBLE);

        } else {
            cHolder.praiseList.setVisibility(View.GONE);
            if (!growth.isHasComments()) {
                cHolder.commentLine.setVisibility(View.GONE);
            }
        }
        cHolder.captionText.setText(growth.getCaption());
        // The avatar is decoded as RGB_565 at 200x200, which takes 2 bytes per pixel, so 80,000
        // bytes instead of 160,000 for ARGB_8888, and shows the default avatar while loading.
        Picasso.with(context).load(growth.getAvatar()).config(Bitmap.Config.RGB_565).resize(200, 200).placeholder(R.drawable.default_avatar).into(cHolder.avatarImage);
        // The class image path from the item is appended to a fixed host prefix before loading.
        Picasso.with(context).load("http://server.example" + growth.getClassPicPath()).config(Bitmap.Config.RGB_565).into(cHolder.classImage);
        // The add time is turned into a string by concatenation, because ActivityUtil.formatDate
        // receives a string.
        cHolder.dateText.setText(ActivityUtil.formatDate("" + growth.getAddTime()));
        // Sending forwards the typed text with isLongClick false and no comment, then closes the
        // dialog; each holder owns one dialog, so every bind replaces this listener.
        cHolder.commentDialog.setOnCommentSendListener(new CommentInputDialog.OnCommentSendListener() {
            @Override
            public void onSend(String content) {
                commentListener.onCommentAction(growth, position, content, false, null);
                cHolder.commentDialog.dismiss();
            }
        });
        // Only isDelete values 0 and 1 change the delete button; any other value leaves the
        // visibility the recycled view already had.
        switch (growth.getIsDelete()) {
            case 0:
                cHolder.deleteText.setVisibility(View.GONE);
                break;
            case 1:
                cHolder.deleteText.setVisibility(View.VISIBLE);
                break;
        }

        //评论按钮
        cHolder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cHolder.commentDialog.show();
            }
        });
        //删除按钮
        cHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // Passes the item's add time as the news_time argument, together with its type
                    // id.
                    deleteListener.onDelete(growth, growth.getAddTime(), growth.getTypeId());
                }
            }
        });
        //喜欢按钮
        cHolder.favouriteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (favouriteListener != null) {
                    favouriteListener.onLike(growth, isChecked, position);
                }
            }
        });
        // Collects up to nine non-null picture paths in list order, stopping once nine are
        // gathered; for example, twelve valid pictures give the first nine paths.
        ArrayList<String> picList = new ArrayList<>();
        if (growth.getChildpic() != null) {

            for (PictureBean bean : growth.getChildpic()) {
                if (bean != null && bean.getIsrc() != null) picList.add(bean.getIsrc());
                if (picList.size() == 9) {
                    break;
                }
            }
        }
        if (holder instanceof GrowthImagesHolder) {
            GrowthImagesHolder imgsHolder = (GrowthImagesHolder) holder;
            // resetHolder has already set this to null, so each bind builds a new
            // CommentPicAdapter; it gets the capped path list and the full picture count.
            if (imgsHolder.imagesAdapter == null) {
                imgsHolder.imagesAdapter = new CommentPicAdapter(context, picList, growth.getChildpic().size());
                imgsHolder.imagesGrid.setAdapter(imgsHolder.imagesAdapter);
            }
            // Up to four pictures use two columns, so four pictures make a 2x2 block; five to nine
            // use three columns.
            if (picList.size() <= 4) {
                imgsHolder.imagesGrid.setNumColumns(2);
            } else {
                imgsHolder.imagesGrid.setNumColumns(3);
            }
            // The enter text passes the bound position and item to the host's item-click listener,
            // when one is set.
            imgsHolder.enterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (enterListener != null) {
                        enterListener.onItemClick(position, growth);
                    }
                }
            });
            imgsHolder.imagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int gvPostion, long id) {

                    // A class record (no child) opens the class photo pager.
                    Intent intent = new Intent(context, growth.getChildId() == 0 ? ClassPhotoDetail.class : ChildPhotoDetail.class);
                    // The picture list goes through static fields, not the intent; both are set so
                    // whichever activity opens can find it, and the position extra is the tapped
                    // grid index.
                    ChildPhotoDetail.pictures = growth.getChildpic();
                    ClassPhotoDetail.pictures = growth.getChildpic();
                    intent.putExtra("position", gvPostion);
                    context.startActivity(intent);
                }

            });
        }

        if (holder instanceof GrowthVideoHolder) {
            final GrowthVideoHolder vHolder = (GrowthVideoHolder) holder;
            // The frame and the thumbnail are given the same two ViewUtils size factors.
            ViewUtils.setViewSize(context, vHolder.videoLayout, 0.7125f, 0.3975f);
            ViewUtils.setViewSize(context, vHolder.videoImage, 0.7125f, 0.3975f);

            // The first picture serves as the video thumbnail; without pictures, the image
            // resetHolder cleared stays empty.
            if (growth.getChildpic() != null && growth.getChildpic().size() != 0) {
                Picasso.with(context).load(growth.getChildpic().get(0).getIsrc()).config(Bitmap.Config.RGB_565).into(vHolder.videoImage);
            }

            vHolder.playImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mediaIntent = new Intent(context, ParentSchoolDetailActivity.class);
                    // The player activity gets the host prefix plus the video path as its url, the
                    // caption as content and a fixed title.
                    mediaIntent.putExtra("url", "http://server.example" + growth.getVideoPath());
                    mediaIntent.putExtra("content", growth.getCaption());
                    mediaIntent.putExtra("title", "记事视频");
                    context.startActivity(mediaIntent);
                }
            });

        }
    }

    /**
     * Empties the common text and avatar fields and hides the separator. Depending on the holder
     * subtype, it then drops the grid adapter or clears the video thumbnail.
     */
    protected void resetHolder(RecyclerView.ViewHolder vh) {
        GrowthBaseHolder cHolder = (GrowthBaseHolder) vh;
        cHolder.nameText.setText(null);
        cHolder.captionText.setText(null);
        cHolder.avatarImage.setImageDrawable(null);
        cHolder.dateText.setText(null);
        cHolder.commentLine.setVisibility(View.GONE);


        if (vh instanceof GrowthImagesHolder) {
            GrowthImagesHolder imgsHolder = (GrowthImagesHolder) vh;
            imgsHolder.imagesAdapter = null;
            imgsHolder.imagesGrid.setAdapter(null);
        } else if (vh instanceof GrowthVideoHolder) {
            GrowthVideoHolder vHolder = (GrowthVideoHolder) vh;
            vHolder.videoImage.setImageDrawable(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each ordinal that getItemViewType returns to a layout and holder class; any type
        // matching none of the first three falls back to the video layout.
        if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
            return new GrowthImagesHolder(LayoutInflater.from(context).inflate(R.layout.common_imgs_lv_item, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_TEXT.ordinal()) {
            return new GrowthBaseHolder(LayoutInflater.from(context).inflate(R.layout.common_text_lv_item, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_AUDIO.ordinal()) {
            return new GrowthAudioHolder(LayoutInflater.from(context).inflate(R.layout.common_audio_lv_item, parent, false));
        } else {
            return new GrowthVideoHolder(LayoutInflater.from(context).inflate(R.layout.common_video_lv_item, parent, false));
        }
    }

    /**
     * Finds the views that every row layout shares; each holder also creates its own
     * CommentInputDialog from the item view's context.
     */
    public static class GrowthBaseHolder extends RecyclerView.ViewHolder {
        TextView nameText, captionText, dateText, deleteText;
        CircleImageView avatarImage;
        ImageView classImage;
        ImageView commentButton;
        ToggleButton favouriteToggle;
        CommentInputDialog commentDialog;
        PraiseListView praiseList;
        CommentListView commentList;
        View commentLine;

        public GrowthBaseHolder(View convertView) {
            super(convertView);
            nameText = convertView.findViewById(R.id.parents_name);
            captionText = convertView.findViewById(R.id.notice_lastmsg);

            classImage = convertView.findViewById(R.id.iv_class);
            avatarImage = convertView.findViewById(R.id.parents_avatar);
            dateText = convertView.findViewById(R.id.notice_date);
            commentButton = convertView.findViewById(R.id.iv_comment);
            favouriteToggle = convertView.findViewById(R.id.iv_favourite);
            deleteText = convertView.findViewById(R.id.tv_delete);
            commentDialog = new CommentInputDialog(itemView.getContext());
            praiseList = itemView.findViewById(R.id.praiseListView);
            commentList = itemView.findViewById(R.id.commentList);
            commentLine = itemView.findViewById(R.id.line_comment);
        }
    }

    /**
     * imagesAdapter is kept on the holder so that binding can tell whether the grid already has an
     * adapter.
     */
    public static class GrowthImagesHolder extends GrowthBaseHolder {
        TextView enterText;
        NoScrollGridView imagesGrid;
        CommentPicAdapter imagesAdapter;

        public GrowthImagesHolder(View convertView) {
            super(convertView);
            enterText = convertView.findViewById(R.id.tv_enter);
            imagesGrid = convertView.findViewById(R.id.gv_pic);
        }
    }

    public static class GrowthAudioHolder extends GrowthBaseHolder {
        ImageView playIcon;

        public GrowthAudioHolder(View convertView) {
            super(convertView);
            playIcon = convertView.findViewById(R.id.iv_play);
        }
    }

    public static class GrowthVideoHolder extends GrowthBaseHolder {
        FrameLayout videoLayout;
        ImageView videoImage;
        ImageView playImage;

        public GrowthVideoHolder(View convertView) {
            super(convertView);
            videoLayout = convertView.findViewById(R.id.fl_video);
            videoImage = convertView.findViewById(R.id.iv_video);
            playImage = convertView.findViewById(R.id.iv_video_play);
        }
    }

    /**
     * The ordinals of these constants are the RecyclerView view types, so reordering them changes
     * which layout each row receives.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TEXT, ITEM_TYPE_IMAGE, ITEM_TYPE_VEDIO, ITEM_TYPE_AUDIO
    }

    /**
     * 喜欢点击接口
     */
    public interface OnLikeListener {
        void onLike(CircleItem dynamic, boolean isFavourite, int position);
    }

    /**
     * 删除点击接口
     */
    public interface DeleteListener {
        void onDelete(CircleItem dynamic, long news_time, int typeId);
    }

    /**
     * 评论点击接口
     */
    public interface OnCommentActionListener {
        //isLongClick为true时为长按评论；为false时为发表评论
        void onCommentAction(CircleItem dynamic, int position, String commentText, boolean isLongClick, CircleItem.Comment comment);
    }

    /**
     * 进入按钮点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position, CircleItem dynamic);
    }


}
