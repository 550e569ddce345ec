package com.draroren.xqjyt.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.CircleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments under a record, one line "username: content" each. When the record has more
 * comments than the lines shown (setCommentNum), a "more" link follows them. A long press on a
 * line reports its position.
 */
public class CommentListView extends LinearLayout {

    public interface OnCommentMoreListener {
        void onCommentMore(View view);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    private List<CircleItem.Comment> datas = new ArrayList<CircleItem.Comment>();
    private int commentNum;
    private OnCommentMoreListener moreListener;
    private OnItemLongClickListener longClickListener;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDatas(List<CircleItem.Comment> datas) {
        this.datas = datas != null ? datas : new ArrayList<CircleItem.Comment>();
        refresh();
    }

    /** The record's total comment count; more than the lines shown adds the "more" link. */
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
        refresh();
    }

    public void setOnCommentMoreListener(OnCommentMoreListener listener) {
        this.moreListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    private void refresh() {
        removeAllViews();
        int nameColor = ContextCompat.getColor(getContext(), R.color.widget_name);
        for (int i = 0; i < datas.size(); i++) {
            CircleItem.Comment comment = datas.get(i);
            String name = comment.getUsername() != null ? comment.getUsername() : "";
            SpannableStringBuilder text = new SpannableStringBuilder(name);
            text.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(": ");
            if (comment.getContent() != null) {
                text.append(comment.getContent());
            }
            TextView line = newLine();
            line.setText(text);
            final int position = i;
            line.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onItemLongClick(position);
                    }
                    return true;
                }
            });
            addView(line);
        }
        if (commentNum > datas.size()) {
            TextView more = newLine();
            more.setTextColor(nameColor);
            more.setText(getContext().getString(R.string.widget_comment_more, commentNum));
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onCommentMore(v);
                    }
                }
            });
            addView(more);
        }
    }

    private TextView newLine() {
        TextView line = new TextView(getContext());
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        line.setTextColor(ContextCompat.getColor(getContext(), R.color.widget_text));
        int pad = (int) (2 * getResources().getDisplayMetrics().density);
        line.setPadding(0, pad, 0, pad);
        return line;
    }
}
