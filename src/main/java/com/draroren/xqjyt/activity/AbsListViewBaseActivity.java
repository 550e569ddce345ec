package com.draroren.xqjyt.activity;

import android.widget.AbsListView;

/** Base of the screens built around one list or grid of children; subclasses set the view they use. */
public class AbsListViewBaseActivity extends BaseActivity {

    protected AbsListView listView;
    protected AbsListView gridView;
}
