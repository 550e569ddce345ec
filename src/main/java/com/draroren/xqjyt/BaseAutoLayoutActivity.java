package com.draroren.xqjyt;

import com.draroren.xqjyt.activity.BaseActivity;

/** Base of the screens laid out for the screen size; the header and toast helpers are BaseActivity's. */
public class BaseAutoLayoutActivity extends BaseActivity {
}
