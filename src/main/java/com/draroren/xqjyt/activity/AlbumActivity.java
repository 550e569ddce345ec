/*
 * Loads every external image path from the device media store on a background task, groups the
 * paths by the year and month of each file's last-modified time, and hands the groups to
 * AlbumAdapter together with the selection list. The selection list comes from the "dataList"
 * extra. The adapter's check callback, the thumbnail strip and deselectPath all change that one
 * list in place, which keeps the strip, the confirm-button count and the returned result in step.
 * The strip's ImageViews are keyed by path in selectedImageViews, and deselectPath is the only
 * code that removes a path from the list and the map. Confirm and the right title button return
 * the list; cancel and back report a cancelled result.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.AlbumAdapter;
import com.draroren.xqjyt.exception.ResponseException;
import com.draroren.xqjyt.utility.DateUtils;
import com.draroren.xqjyt.utility.ImageLoader;
import com.draroren.xqjyt.utility.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lets the user pick up to "max_num" local images, grouped by month, and returns the chosen paths
 * under "SELECTED_PHOTOS", where the PhotoPicker callers read them.
 */
public class AlbumActivity extends BaseActivity {
    /**
     * Flat copy of every path from the latest media query, refilled in showAlbumImages; the
     * adapter is given imagesByMonth instead.
     */
    private final ArrayList<String> albumImages = new ArrayList<String>();
    private TextView titleText, backButton, rightButton;
    private LinearLayout selectedLayout;
    private ProgressBar progressBar;
    private TextView sendButton;
    /**
     * Passed to AlbumAdapter and put into the result bundle, so it is changed in place and never
     * replaced after onCreate.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Maps each selected path to its thumbnail in selectedLayout; whether a path is a key here
     * decides if deselectPath acts and if a check adds a new thumbnail.
     */
    private HashMap<String, ImageView> selectedImageViews = new HashMap<String, ImageView>();
    private ListView albumList;
    private AlbumAdapter albumAdapter;
    private ResponseException error;
    /**
     * Selection limit from "max_num"; it defaults to 0, in which case every check takes the limit
     * branch and nothing can be added.
     */
    private int maxCount;
    private HorizontalScrollView scrollView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.album_layout);
        Intent intent = getIntent();
        context = this;

        // A missing extra becomes an empty list, so later size(), add() and remove calls need no
        // null checks.
        selectedPaths = intent.getStringArrayListExtra("dataList");
        maxCount = intent.getIntExtra("max_num", 0);
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<String>();
        }

        initViews();
        bindListeners();
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        titleText = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.tv_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setCompoundDrawables(null, null, null, null);
        backButton.setText(R.string.cancel);
        rightButton = findViewById(R.id.tv_right);
        // onPreExecute runs at once inside execute() and needs only progressBar and context, both
        // set by now; albumList is only used in onPostExecute, which runs on the main thread after
        // onCreate returns.
        loadAlbumImages();
        selectedLayout = findViewById(R.id.selected_image_layout);
        sendButton = findViewById(R.id.send);
        scrollView = findViewById(R.id.scrollview);
        albumList = findViewById(R.id.lv_ablum);
        // Needs selectedLayout and sendButton, so it must stay after their lookups.
        showSelectedImages();
    }

    private void showSelectedImages() {
        if (selectedPaths != null) {
            for (final String path : selectedPaths) {
                ImageView imageView = (ImageView) LayoutInflater.from(this)
                        .inflate(R.layout.choose_imageview, selectedLayout, false);
                selectedLayout.addView(imageView);
                selectedImageViews.put(path, imageView);
                // A load failure only shows a toast; the thumbnail stays in the strip and the path
                // stays selected.
                try {
                    ImageLoader.getInstance(this).display(imageView, path,
                            R.drawable.camera_default, 100, 100);
                } catch (IOException e) {
                    error = new ResponseException(e);
                    Toast.makeText(getApplicationContext(), error.getMessage(),
                            Toast.LENGTH_LONG).show();
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        deselectPath(path);
                    }
                });
            }

            // Label is the confirm text plus the count, e.g. three preselected paths give the
            // confirm string followed by "(3)".
            sendButton.setText(
                    getResources().getString(R.string.confirm) + "(" + selectedPaths.size() + ")");
        }
    }

    private void bindListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Returns the list as edited, including any preselected paths still chosen.
                bundle.putStringArrayList("SELECTED_PHOTOS", selectedPaths);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Same result as the confirm button.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("SELECTED_PHOTOS", selectedPaths);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                AlbumActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Returns true only when the path has a thumbnail; then it removes the view, the map entry and
     * the first matching list entry, and refreshes the count. Unknown paths change nothing and
     * return false, which the limit branch uses to tell a real deselection from an over-limit
     * attempt.
     */
    private boolean deselectPath(String path) {
        boolean result = false;
        if (selectedImageViews.containsKey(path)) {
            selectedLayout.removeView(selectedImageViews.get(path));
            selectedImageViews.remove(path);
            removeFromList(selectedPaths, path);
            sendButton.setText(
                    getResources().getString(R.string.confirm) + "(" + selectedPaths.size() + ")");
            result = true;
        }
        return result;
    }

    /**
     * Removes only the first equal entry and stops.
     */
    private void removeFromList(ArrayList<String> filePathlist, String filePath) {
        for (int i = 0; i < filePathlist.size(); ++i) {
            if (filePathlist.get(i).equals(filePath)) {
                filePathlist.remove(i);
                break;
            }
        }
    }

    String[] idProjection = {MediaStore.Images.Media._ID};

    private void loadAlbumImages() {
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected void onPreExecute() {
                // A state of 0 (no network) only warns: the images are read from the device.
                if (NetworkUtils.getNetworkType(context) == 0) {
                    showToastById(R.string.network_connection_error);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                return queryImagePaths();
            }

            @Override
            protected void onPostExecute(ArrayList<String> result) {
                showAlbumImages(result);
            }

            protected ArrayList<String> queryImagePaths() {
                ArrayList<String> result = new ArrayList<String>();
                final String[] projections = {MediaStore.Images.Media.DATA};
                // Asks only for the file-path column of external images, with no filter or sort
                // order; a null cursor yields an empty result.
                cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null, null, null);
                if (cursor != null) {
                    // Throws if the provider returns no such column.
                    dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    while (cursor.moveToNext()) {
                        String imagePath = cursor.getString(dataColumnIndex);
                        if (imagePath.contains("uerb")) {
                            // 路径含 uerb 的图片不在选择相册中显示
                            continue;
                        }
                        File curFile = new File(imagePath);
                        long fileTime = curFile.lastModified();
                        // Paths last modified in the same calendar month share one "yyyy-MM" key;
                        // within a group, paths keep cursor order.
                        String picDate = DateUtils.formatDate(fileTime, "yyyy-MM");

                        ArrayList<String> pathList;
                        if (imagesByMonth.containsKey(picDate)) {
                            pathList = imagesByMonth.get(picDate);
                            pathList.add(imagePath);
                        } else {
                            pathList = new ArrayList<>();
                            pathList.add(imagePath);
                            imagesByMonth.put(picDate, pathList);
                        }
                        result.add(imagePath);
                    }
                }
                return result;
            }

            protected void showAlbumImages(ArrayList<String> result) {
                // The task can finish after the user has left, so UI work is skipped once the
                // activity is finishing.
                if (AlbumActivity.this == null || AlbumActivity.this.isFinishing()) {
                    return;
                }
                // An empty result only warns; the adapter is still set up below.
                if (result.size() == 0) {
                    showToastById(R.string.no_pic_album);
                }

                // Hides the progress bar whether or not onPreExecute showed it.
                progressBar.setVisibility(View.GONE);
                albumImages.clear();
                albumImages.addAll(result);
                // The first result creates and attaches the adapter with the shared map and
                // selection list; later results only notify it.
                if (albumAdapter == null) {
                    albumAdapter = new AlbumAdapter(AlbumActivity.this, imagesByMonth,
                            selectedPaths);
                    albumList.setAdapter(albumAdapter);
                } else
                    albumAdapter.notifyDataSetChanged();
                albumAdapter.setItemCheckListener(new AlbumAdapter.ItemCheckListener() {

                    @Override
                    public void onItemCheck(final ToggleButton toggleButton, int childPosition,
                                  int parentPositon, final String path, boolean isChecked) {
                        // At the limit every toggle is forced off. If the path was already
                        // selected it is deselected, so unchecking still works at the limit;
                        // otherwise the limit toast is shown. E.g. with maxCount 9 and nine
                        // selected, unchecking one leaves 8, while checking a tenth shows the
                        // toast.
                        if (selectedPaths.size() >= maxCount) {
                            toggleButton.setChecked(false);
                            if (!deselectPath(path)) {
                                String picLimit = getResources().getString(R.string.pic_choose_limit);
                                // The limit is turned into a string before it is put into the
                                // format text.
                                String sPicLimit = String.format(picLimit, maxCount + "");
                                showToast(sPicLimit);
                            }
                        } else {
                            if (isChecked) {
                                // A check for a path that already has a thumbnail does nothing, so
                                // this branch never adds a duplicate to the list.
                                if (!selectedImageViews.containsKey(path)) {
                                    ImageView imageView = (ImageView) LayoutInflater.from(AlbumActivity.this)
                                            .inflate(R.layout.choose_imageview, selectedLayout, false);
                                    selectedLayout.addView(imageView);
                                    // Waits 100 ms so the new thumbnail is laid out before
                                    // measuring, then scrolls to the end; e.g. a 600 px strip in a
                                    // 400 px view scrolls to x = 200, while a strip narrower than
                                    // the view does not scroll.
                                    imageView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            int off = selectedLayout.getMeasuredWidth() - scrollView.getWidth();
                                            if (off > 0) {
                                                scrollView.smoothScrollTo(off, 0);
                                            }
                                        }
                                    }, 100);
                                    selectedImageViews.put(path, imageView);
                                    selectedPaths.add(path);
                                    try {
                                        ImageLoader.getInstance(AlbumActivity.this).display(imageView, path,
                                                R.drawable.camera_default, 100, 100);
                                    } catch (IOException e) {
                                        error = new ResponseException(e);
                                        showToast(error.getMessage());
                                    }
                                    // Tapping the thumbnail also unchecks the toggle that added
                                    // it, so the grid and the strip agree.
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            toggleButton.setChecked(false);
                                            deselectPath(path);
                                        }
                                    });
                                    sendButton.setText(getResources().getString(R.string.confirm) + "("
                                            + selectedPaths.size() + ")");
                                }
                            } else {
                                // Unchecking goes through deselectPath, which does nothing if the
                                // path has no thumbnail.
                                deselectPath(path);
                            }
                        }
                    }
                });
            }
        }.execute();
    }

    /**
     * Month key to paths, filled by the background query and passed to the adapter in
     * showAlbumImages.
     */
    private HashMap<String, ArrayList<String>> imagesByMonth = new HashMap<String, ArrayList<String>>();
    /**
     * Set by the background query through managedQuery, which ties the cursor's lifecycle to this
     * activity.
     */
    private Cursor cursor;
    private int dataColumnIndex;
}
