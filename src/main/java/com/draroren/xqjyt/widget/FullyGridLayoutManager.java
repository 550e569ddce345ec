package com.draroren.xqjyt.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The photo grid's layout manager. GridLayoutManager measures itself from its items
 * (auto-measure), so inside a scroll view the grid takes the height of all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
