/*
 * Lists images grouped by month: each outer row shows a month label and a grid of that month's
 * image paths, with a toggle on each image. The adapter reads the caller's selectedPaths to set
 * each toggle but never changes that list. A toggle tap is reported through ItemCheckListener with
 * the path, both positions and the new checked state, so any change to the selection is up to the
 * listener.
 */
package com.draroren.xqjyt.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.utility.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 相册：按月份分组的列表，每组一个图片网格，每张图片上一个勾选按钮
 */
public class AlbumAdapter extends BaseAdapter {
    private final Activity activity;
    private final HashMap<String, ArrayList<String>> imagesByMonth;
    private final ArrayList<String> selectedPaths;
    private final List<String> months = new ArrayList<String>();
    private ItemCheckListener itemCheckListener;

    public AlbumAdapter(Activity activity, HashMap<String, ArrayList<String>> imagesByMonth, ArrayList<String> selectedPaths) {
        this.activity = activity;
        this.imagesByMonth = imagesByMonth;
        this.selectedPaths = selectedPaths;
        // Keys are sorted as strings in reverse, so the greatest comes first: keys "01" and "02"
        // are listed as 02, then 01.
        months.addAll(imagesByMonth.keySet());
        Collections.sort(months, Collections.reverseOrder());
    }

    public void setItemCheckListener(ItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Object getItem(int position) {
        return months.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int parentPosition, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.album_month_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_month)).setText(months.get(parentPosition));
        // Each bind builds a new grid adapter over this month's paths, so a reused row always
        // shows the right month's images.
        final ArrayList<String> paths = imagesByMonth.get(months.get(parentPosition));
        ((GridView) convertView.findViewById(R.id.gv_month)).setAdapter(new BaseAdapter() {
            public int getCount() {
                return paths.size();
            }

            public Object getItem(int position) {
                return paths.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(final int childPosition, View cell, ViewGroup grid) {
                if (cell == null) {
                    cell = LayoutInflater.from(activity).inflate(R.layout.album_grid_item, grid, false);
                }
                final String path = paths.get(childPosition);
                // Any exception from the image loader is swallowed, so a failing path still
                // returns a cell with its toggle.
                try {
                    ImageLoader.getInstance(activity).display((ImageView) cell.findViewById(R.id.iv_album), path, R.drawable.camera_default, 100, 100);
                } catch (Exception ignore) {
                }
                final ToggleButton toggle = cell.findViewById(R.id.tb_album);
                // setChecked does not fire the click listener, so restoring a reused cell's state
                // reports nothing.
                toggle.setChecked(selectedPaths.contains(path));
                toggle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The listener is optional; with none set, taps still flip the toggle but
                        // nothing is recorded.
                        if (itemCheckListener != null) {
                            // A ToggleButton flips its state before calling the click listener, so
                            // isChecked() here is the new state.
                            itemCheckListener.onItemCheck(toggle, childPosition, parentPosition, path, toggle.isChecked());
                        }
                    }
                });
                return cell;
            }
        });
        return convertView;
    }

    public interface ItemCheckListener {
        void onItemCheck(ToggleButton toggleButton, int childPosition, int parentPosition, String path, boolean isChecked);
    }
}
