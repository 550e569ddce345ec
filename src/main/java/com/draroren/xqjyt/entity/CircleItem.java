/*
 * Carries one feed record: author, caption, time, pictures or a video, counts, and its likes and
 * comments. The item and its nested Like and Comment types are Serializable, so the whole item,
 * lists included, can be put in an Intent extra. Like and Comment are inner, non-static classes,
 * so each is created from an existing item (item.new Like()) and keeps a reference to it. The like
 * and comment lists start empty while childpic starts null. hasLikes and hasComments are set
 * separately and are not derived from the lists.
 */
package com.draroren.xqjyt.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One growth record / class dynamic as the feed lists show it: text, pictures or video, with its
 * likes and comments. Serializable, as the screens pass it as the "growth" extra.
 */
public class CircleItem implements Serializable {

    /**
     * Fixed at 1, so serialized items stay readable while the fields stay compatible. An
     * incompatible field change needs a new value.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String picPath;
    private int comment_nums;
    private String videoPath;
    private long addTime;
    private int diaryId;
    private String caption;
    private int childId;
    private int recordSortid;
    private int typeId;
    private int classId;
    private int userTyperid;
    private int userId;
    private int isBanji;
    private int cId;
    private String classPicPath;
    private int isDelete;
    private String avatar;
    private String userName;
    private int is_likes;
    /** Null for a text-only record (the adapters pick the row type by it). */
    private ArrayList<PictureBean> childpic;
    /**
     * Starts as an empty list, not null, so callers can iterate or add at once, unless
     * setLikes_list later stores null.
     */
    private List<Like> likes_list = new ArrayList<Like>();
    /**
     * Starts as an empty list for the same reason. setComment_list can replace it, even with null.
     */
    private List<Comment> comment_list = new ArrayList<Comment>();
    /**
     * Not computed from likes_list. It holds whatever setHasLikes last stored, so it can disagree
     * with the list if only one is updated.
     */
    private boolean hasLikes;
    /**
     * Likewise independent of comment_list, set only through setHasComments.
     */
    private boolean hasComments;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getComment_nums() {
        return comment_nums;
    }

    public void setComment_nums(int comment_nums) {
        this.comment_nums = comment_nums;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setDiaryId(int diaryId) {
        this.diaryId = diaryId;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public void setRecordSortid(int recordSortid) {
        this.recordSortid = recordSortid;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setUserTyperid(int userTyperid) {
        this.userTyperid = userTyperid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setIsBanji(int isBanji) {
        this.isBanji = isBanji;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getClassPicPath() {
        return classPicPath;
    }

    public void setClassPicPath(String classPicPath) {
        this.classPicPath = classPicPath;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getIs_likes() {
        return is_likes;
    }

    public void setIs_likes(int is_likes) {
        this.is_likes = is_likes;
    }

    /**
     * Returns the stored list itself, so changes made by the caller change this item. It is null
     * for text-only records.
     */
    public ArrayList<PictureBean> getChildpic() {
        return childpic;
    }

    public void setChildpic(ArrayList<PictureBean> childpic) {
        this.childpic = childpic;
    }

    /**
     * Returns the live list, so adding a like here updates the item directly.
     */
    public List<Like> getLikes_list() {
        return likes_list;
    }

    public void setLikes_list(List<Like> likes_list) {
        this.likes_list = likes_list;
    }

    /**
     * Returns the live list, so a new comment can be appended in place.
     */
    public List<Comment> getComment_list() {
        return comment_list;
    }

    public void setComment_list(List<Comment> comment_list) {
        this.comment_list = comment_list;
    }

    public boolean isHasLikes() {
        return hasLikes;
    }

    public void setHasLikes(boolean hasLikes) {
        this.hasLikes = hasLikes;
    }

    public boolean isHasComments() {
        return hasComments;
    }

    public void setHasComments(boolean hasComments) {
        this.hasComments = hasComments;
    }

    /** A like of this record: who liked it. */
    public class Like implements Serializable {

        /**
         * Serializing a Like also writes its enclosing CircleItem, because the inner class holds a
         * reference to it.
         */
        private static final long serialVersionUID = 1L;

        private int likesid;
        private int likes_type;
        private String username;
        private int userid;

        public void setLikesid(int likesid) {
            this.likesid = likesid;
        }

        public void setLikes_type(int likes_type) {
            this.likes_type = likes_type;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }

    /** A comment on this record: "username: content". */
    public class Comment implements Serializable {

        /**
         * As with Like, this inner class carries its enclosing item when serialized and needs one
         * to be constructed.
         */
        private static final long serialVersionUID = 1L;

        private int id;
        private int commentid;
        private String content;
        private String username;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setCommentid(int commentid) {
            this.commentid = commentid;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
