/*
 * Builds a single string from the like list and sets it as the TextView's text, starting with a
 * heart and a space and joining the usernames with a comma and a space.
 */
package com.draroren.xqjyt.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.CircleItem;

import java.util.List;

/** The names of those who liked a record, in one line: "♥ name1, name2". */
public class PraiseListView extends TextView {

    public PraiseListView(Context context) {
        this(context, null);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(ContextCompat.getColor(context, R.color.widget_name));
    }

    public void setDatas(List<CircleItem.Like> likes) {
        // A null or empty list leaves only the heart and space; a null username adds an empty
        // entry, e.g. [a, null, b] gives "♥ a, , b".
        StringBuilder names = new StringBuilder("\u2665 ");
        if (likes != null) {
            for (int i = 0; i < likes.size(); i++) {
                if (i > 0) {
                    names.append(", ");
                }
                String name = likes.get(i).getUsername();
                names.append(name != null ? name : "");
            }
        }
        setText(names);
    }
}
