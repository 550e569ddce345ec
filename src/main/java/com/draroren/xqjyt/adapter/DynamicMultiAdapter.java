/*
 * Shows a feed of posts in a RecyclerView with text, picture and video rows, each carrying likes,
 * comments and a comment dialog at the bottom of the screen. getItemViewType picks the row kind
 * from the post's picture list and video path, and onCreateViewHolder inflates the matching
 * layout. onBindViewHolder clears the recycled holder with resetHolder, fills the shared parts,
 * then fills the parts of its subclass. Likes, comments and entering a post go out through three
 * optional listeners. Picture taps open ChildPhotoDetail and video taps open
 * ParentSchoolDetailActivity.
 */
package com.draroren.xqjyt.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.ChildPhotoDetail;
import com.draroren.xqjyt.activity.ParentSchoolDetailActivity;
import com.draroren.xqjyt.entity.CircleItem;
import com.draroren.xqjyt.entity.PictureBean;
import com.draroren.xqjyt.utility.ActivityUtil;
import com.draroren.xqjyt.utility.ViewUtils;
import com.draroren.xqjyt.widget.CircleImageView;
import com.draroren.xqjyt.widget.CommentListView;
import com.draroren.xqjyt.widget.NoScrollGridView;
import com.draroren.xqjyt.widget.PraiseListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DynamicMultiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference; getItemCount reads its size directly.
     */
    private ArrayList<CircleItem> items;
    /**
     * Each listener may stay null; every call site checks for null before using it.
     */
    private FavouriteListener favouriteListener;
    private CommentListener commentListener;
    private EnterListener enterListener;

    public DynamicMultiAdapter(Context context, ArrayList<CircleItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 根据ArrayList来确定返回哪一个ITEM_TYPE
        if (items.get(position).getChildpic() == null) {
            return ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
        } else {
            // A post with a picture list and a non-empty video path becomes a video row. An empty
            // path gives a picture row, even when the picture list itself is empty.
            if (!items.get(position).getVideoPath().equals("")) {
                return ITEM_TYPE.ITEM_TYPE_VEDIO.ordinal();
            }
            return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
        }
    }

    public void setFavouriteListener(FavouriteListener onItemFavourite) {
        this.favouriteListener = onItemFavourite;
    }

    public void setCommentListener(CommentListener onItemComment) {
        this.commentListener = onItemComment;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // resetHolder runs first so a recycled row does not keep the previous post's text, avatar
        // or pictures.
        resetHolder(holder);
        final CircleItem growth = items.get(position);
        final DynamicViewHolder cHolder = (DynamicViewHolder) holder;
        cHolder.userName.setText(growth.getUserName());

        // The caption is hidden when it is null, empty, or the literal text "null".
        if (growth.getCaption() == null || growth.getCaption().equals("") || growth.getCaption().equals("null")) {
            cHolder.caption.setVisibility(View.GONE);
        } else {
            cHolder.caption.setVisibility(View.VISIBLE);
        }
        // is_likes of 1 shows the filled icon and checks the toggle; any other value shows the
        // empty one. The old listener is dropped first so that this does not report a tap.
        cHolder.favouriteToggle.setBackgroundResource(growth.getIs_likes() == 1
                ? R.drawable.icon_favourite_s
                : R.drawable.icon_favourite_n);
        cHolder.favouriteToggle.setOnCheckedChangeListener(null);
        cHolder.favouriteToggle.setChecked(growth.getIs_likes() == 1);
        // The divider starts hidden and is shown again below if the post has comments or likes.
        cHolder.commentLine.setVisibility(View.GONE);
        if (growth.isHasComments()) {
            cHolder.commentList.setDatas(growth.getComment_list());
            cHolder.commentList.setVisibility(View.VISIBLE);
            cHolder.commentLine.setVisibility(View.VISIBLE);
            // A long press on a comment reports it as a reply target: content null, isReply true,
            // and the pressed comment.
            cHolder.commentList.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(int commentPosition) {
                    if (commentListener != null) {
                        commentListener.onComment(growth, position, null, true, growth.getComment_list().get(commentPosition));
                    }
                }
            });
        } else {
            cHolder.commentList.setVisibility(View.GONE);
        }
        // The dialog belongs to the holder and outlives rebinding, so closing it clears the typed
        // text; otherwise that text would show under another post.
        cHolder.commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cHolder.commentInput.setText(null);
            }
        });
        if (growth.isHasLikes()) {
            cHolder.praiseList.setDatas(growth.getLikes_list());
            cHolder.praiseList.setVisibility(View.VISIBLE);
            cHolder.commentLine.setVisibility(View.VISIBLE);
        } else {
            cHolder.praiseList.setVisibility(View.GONE);
        }
        cHolder.caption.setText(growth.getCaption());
        Picasso.with(context)
                .load(growth.getAvatar())
                .config(Bitmap.Config.RGB_565)
                .resize(200, 200)
                .placeholder(R.drawable.default_avatar)
                .into(cHolder.avatar);
        // The class icon path is appended to a fixed media host prefix; the video path below uses
        // the same prefix.
        Picasso.with(context)
                .load("http://media.example" + growth.getClassPicPath())
                .config(Bitmap.Config.RGB_565)
                .into(cHolder.classIcon);
        // The add time is turned into a string by concatenation before it is formatted.
        cHolder.addTime.setText(ActivityUtil.formatDate(growth.getAddTime() + ""));
        cHolder.sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is sent as typed, even when empty, and the dialog closes whether or not
                // a listener is set.
                String commentContent = cHolder.commentInput.getText().toString();
                if (commentListener != null) {
                    commentListener.onComment(growth, position, commentContent, false, null);
                }
                cHolder.commentDialog.dismiss();
            }
        });
        // The holder constructor shows the delete link; every bind hides it here.
        cHolder.deleteView.setVisibility(View.GONE);
        cHolder.commentIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cHolder.commentDialog.show();
            }
        });
        // Reports every checked change with the new state and the bound position. The icon and the
        // checked state are set from is_likes above.
        cHolder.favouriteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (favouriteListener != null) favouriteListener.onFavourite(growth, isChecked, position);
            }
        });

        // Collects up to nine picture URLs in order, skipping null entries and entries without a
        // source; 12 valid pictures give the first 9.
        ArrayList<String> picList = new ArrayList<String>();
        if (growth.getChildpic() != null) {
            for (PictureBean item : growth.getChildpic()) {
                if (item != null && item.getIsrc() != null) {
                    picList.add(item.getIsrc());
                }
                if (picList.size() == 9) {
                    break;
                }
            }
        }
        if (holder instanceof ImageHolder) {
            ImageHolder imgsHolder = (ImageHolder) holder;
            // resetHolder has just nulled imageAdapter, so a new adapter is built on every bind.
            if (imgsHolder.imageAdapter == null) {
                // The grid gets the capped URL list while the third argument is the uncapped
                // picture count, so 12 pictures pass 9 URLs and 12.
                imgsHolder.imageAdapter = new CommentPicAdapter(context, picList, growth.getChildpic().size());
                imgsHolder.picGrid.setAdapter(imgsHolder.imageAdapter);
            }
            // Up to four pictures are laid out in two columns, and five to nine in three.
            if (picList.size() <= 4) {
                imgsHolder.picGrid.setNumColumns(2);
            } else {
                imgsHolder.picGrid.setNumColumns(3);
            }
            imgsHolder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int gvPostion, long id) {
                    Intent intent = new Intent(context, ChildPhotoDetail.class);
                    // The full picture list, not the capped URL list, goes to ChildPhotoDetail
                    // through a static field. The field is set before startActivity so it is in
                    // place when the activity opens, and gvPostion is the tapped cell's index in
                    // the grid.
                    ChildPhotoDetail.pictures = growth.getChildpic();
                    intent.putExtra("position", gvPostion);
                    context.startActivity(intent);
                }
            });
            // Only picture rows wire up the enter link.
            imgsHolder.enterView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (enterListener != null) enterListener.onEnter(position, growth);
                }
            });
        }

        if (holder instanceof VideoHolder) {
            final VideoHolder vHolder = (VideoHolder) holder;
            ViewUtils.setViewSize(context, vHolder.videoContainer, 0.7125f, 0.3975f);
            ViewUtils.setViewSize(context, vHolder.videoCover, 0.7125f, 0.3975f);
            // The first picture becomes the cover; with no pictures the cover stays cleared by
            // resetHolder.
            if (growth.getChildpic() != null && growth.getChildpic().size() != 0) {
                Picasso.with(context).load(growth.getChildpic().get(0).getIsrc()).config(Bitmap.Config.RGB_565).into(vHolder.videoCover);
            }
            vHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mediaIntent = new Intent(context, ParentSchoolDetailActivity.class);
                    // The video address is the media prefix plus the post's video path, sent with
                    // the caption as content and a fixed title.
                    mediaIntent.putExtra("url", "http://media.example" + growth.getVideoPath());
                    mediaIntent.putExtra("content", growth.getCaption());
                    mediaIntent.putExtra("title", "记事视频");
                    context.startActivity(mediaIntent);
                }
            });
        }
    }

    protected void resetHolder(RecyclerView.ViewHolder holder) {
        // Every holder from onCreateViewHolder is a DynamicViewHolder, so this cast holds for all
        // row kinds.
        DynamicViewHolder cHolder= (DynamicViewHolder) holder;
        cHolder.userName.setText(null);
        cHolder.caption.setText(null);
        cHolder.avatar.setImageDrawable(null);
        cHolder.addTime.setText(null);
        if (holder instanceof ImageHolder) {
            ImageHolder imgsHolder = (ImageHolder) holder;
            imgsHolder.imageAdapter = null;
            imgsHolder.picGrid.setAdapter(null);
        } else if (holder instanceof VideoHolder) {
            VideoHolder vHolder = (VideoHolder) holder;
            // Video rows clear only the cover; binding loads the new one.
            vHolder.videoCover.setImageDrawable(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The image and text ordinals pick their layouts and the audio ordinal gets an audio
        // holder. Any other value, including the video ordinal, gets a video holder.
        return (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()
                ? new ImageHolder(LayoutInflater.from(context).inflate(R.layout.common_imgs_lv_item, viewGroup, false))
                : viewType == ITEM_TYPE.ITEM_TYPE_TEXT.ordinal()
                ? new DynamicViewHolder(LayoutInflater.from(context).inflate(R.layout.common_text_lv_item, viewGroup, false))
                : (viewType == ITEM_TYPE.ITEM_TYPE_AUDIO.ordinal()
                ? new AudioHolder(LayoutInflater.from(context).inflate(R.layout.common_audio_lv_item, viewGroup, false))
                : new VideoHolder(LayoutInflater.from(context).inflate(R.layout.common_video_lv_item, viewGroup, false))));
    }

    /**
     * The ordinals serve as view type numbers, so the order of the constants matters to both
     * getItemViewType and onCreateViewHolder.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_TEXT,
        ITEM_TYPE_IMAGE,
        ITEM_TYPE_VEDIO,
        ITEM_TYPE_AUDIO
    }

    /**
     * Base holder for every row kind; the subclasses look up their extra views in their own
     * layouts.
     */
    public static class DynamicViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;

        TextView userName;
        ImageView classIcon;
        TextView caption;
        TextView addTime;
        ImageView commentIcon;
        ToggleButton favouriteToggle;
        Dialog commentDialog;
        Button sendButton;
        EditText commentInput;
        TextView deleteView;
        PraiseListView praiseList;
        CommentListView commentList;
        View commentLine;

        public DynamicViewHolder(View convertView) {
            super(convertView);
            userName = convertView.findViewById(R.id.parents_name);
            caption = convertView.findViewById(R.id.notice_lastmsg);
            classIcon = convertView.findViewById(R.id.iv_class);
            commentIcon = convertView.findViewById(R.id.iv_comment);
            avatar = convertView.findViewById(R.id.parents_avatar);
            addTime = convertView.findViewById(R.id.notice_date);
            favouriteToggle = convertView.findViewById(R.id.iv_favourite);
            deleteView = convertView.findViewById(R.id.tv_delete);
            deleteView.setVisibility(View.VISIBLE);
            // Each holder builds its own dialog. Building it also sets commentInput and
            // sendButton, which live in the dialog's view and not in the row.
            commentDialog = createCommentDialog(itemView.getContext());
            praiseList = itemView.findViewById(R.id.praiseListView);
            commentList = itemView.findViewById(R.id.commentList);
            commentLine = itemView.findViewById(R.id.line_comment);
        }

        /**
         * Inflates the comment bar into a new Dialog and takes commentInput and sendButton from
         * it. The window is pinned to the bottom, 55 dp high and as wide as the display, with a
         * transparent background.
         */
        private Dialog createCommentDialog(Context context) {
            Dialog dialog = new Dialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_comment_bar, null);
            commentInput = view.findViewById(R.id.et_comment);
            sendButton = view.findViewById(R.id.btn_send);
            dialog.setContentView(view);
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams windowparams = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            Rect rect = new Rect();
            View decorView = window.getDecorView();
            decorView.getWindowVisibleDisplayFrame(rect);
            windowparams.height = ActivityUtil.dip2px(context, 55.0F);
            windowparams.width = wm.getDefaultDisplay().getWidth();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // The edited attributes take effect only once they are written back to the window.
            window.setAttributes(windowparams);
            return dialog;
        }
    }

    public static class ImageHolder extends DynamicViewHolder {

        /**
         * resetHolder sets imageAdapter to null, and each bind rebuilds it.
         */
        NoScrollGridView picGrid;
        CommentPicAdapter imageAdapter;
        /**
         * Tapping it calls EnterListener.onEnter with the bound position and post.
         */
        TextView enterView;

        public ImageHolder(View convertView) {
            super(convertView);
            enterView = convertView.findViewById(R.id.tv_enter);
            picGrid = convertView.findViewById(R.id.gv_pic);
        }
    }

    public static class AudioHolder extends DynamicViewHolder {

        ImageView playButton;
        public AudioHolder(View convertView) {
            super(convertView);
            playButton = convertView.findViewById(R.id.iv_play);
        }
    }

    public static class VideoHolder extends DynamicViewHolder {

        FrameLayout videoContainer;
        ImageView videoCover;
        ImageView playIcon;

        public VideoHolder(View convertView) {
            super(convertView);
            videoContainer = convertView.findViewById(R.id.fl_video);
            videoCover = convertView.findViewById(R.id.iv_video);
            playIcon = convertView.findViewById(R.id.iv_video_play);
        }
    }

    public interface FavouriteListener {
        /**
         * isFavourite is the toggle's new checked state.
         */
        public void onFavourite(CircleItem growth, boolean isFavourite, int position);
    }

    public interface CommentListener {
        /**
         * For a new comment, content is the typed text, isReply is false and replyComment is null.
         * For a long-pressed comment, content is null, isReply is true and replyComment is the
         * pressed comment.
         */
        public void onComment(CircleItem growth, int position, String content, boolean isReply, CircleItem.Comment replyComment);
    }

    public interface EnterListener {
        public void onEnter(int position, CircleItem growth);
    }

    public void setEnterListener(EnterListener onItemEnter) {
        this.enterListener = onItemEnter;
    }

}
