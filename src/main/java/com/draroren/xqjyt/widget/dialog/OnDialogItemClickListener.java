package com.draroren.xqjyt.widget.dialog;

import android.view.View;

/** A tap on a row of an {@link ActionDialog}: the dialog, the adapter's item, the row and its position. */
public interface OnDialogItemClickListener {
    void onItemClick(ActionDialog dialog, Object item, View view, int position);
}
