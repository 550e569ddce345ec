/*
 * Stand-in for the PhotoPicker library (me.iwf.photopicker, not served by any registry), written
 * from this app's calls. It has no picking screen of its own. The app's activity/AlbumActivity
 * already lets the user choose several images, so start(activity) asks for that:
 *   startActivityForResult(intent, REQUEST_CODE = 233), where intent has action ACTION_PICK =
 *   "me.iwf.photopicker.PICK", is limited to the host app's package, and carries the extras
 *   "dataList" (ArrayList<String>, the paths already chosen; empty when none were given) and
 *   "max_num" (int, setPhotoCount's limit).
 * The manifest must declare that action on AlbumActivity, with the DEFAULT category, and
 * AlbumActivity's result must carry the chosen paths as KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS"
 * (ArrayList<String>), which is where every caller reads them.
 * setGridColumnCount and setShowCamera are kept for the chain, but AlbumActivity has its own grid
 * and no camera cell, so they change nothing.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public final class PhotoPicker {

    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String ACTION_PICK = "me.iwf.photopicker.PICK";

    private PhotoPicker() {
    }

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static final class PhotoPickerBuilder {
        private int photoCount = 9;
        private int gridColumnCount = 3;
        private boolean showCamera = true;
        private ArrayList<String> selected;

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setGridColumnCount(int columnCount) {
            this.gridColumnCount = columnCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(ACTION_PICK);
            intent.setPackage(activity.getPackageName());
            intent.putStringArrayListExtra("dataList",
                    selected != null ? new ArrayList<String>(selected) : new ArrayList<String>());
            intent.putExtra("max_num", photoCount);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
