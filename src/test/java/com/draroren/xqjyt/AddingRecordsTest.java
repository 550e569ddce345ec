package com.draroren.xqjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.draroren.xqjyt.activity.AlbumActivity;
import com.draroren.xqjyt.activity.CommentAdd;
import com.draroren.xqjyt.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Adding growth records: the album chooser, photos, video, text and voice records and their uploads. */
public class AddingRecordsTest extends AppTest {

    @Before
    public void signInWithDevices() {
        signIn();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Images added to the device's image store, each last modified at the given time; returns their paths. */
    private static ArrayList<String> imageStore(long... modified) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < modified.length; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "img" + i + ".jpg");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            Cursor c = app().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File file = new File(c.getString(0));
            c.close();
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
            file.setLastModified(modified[i]);
            paths.add(file.getPath());
        }
        return paths;
    }

    /** Opens the album the picker intent asks for, ticks the given cells of the given month row and confirms; returns the result. */
    private static Intent chooseInAlbum(Intent pick, int month, int... cells) {
        assertEquals(AlbumActivity.class.getName(), app().getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        AlbumActivity album = start(AlbumActivity.class, new Intent(pick).setClass(app(), AlbumActivity.class));
        ListView months = album.findViewById(R.id.lv_ablum);
        waitFor("the album", () -> months.getAdapter() != null);
        waitFor("the album", () -> months.getChildCount() > 0);
        GridView grid = months.getChildAt(month).findViewById(R.id.gv_month);
        for (int cell : cells) {
            ToggleButton toggle = grid.getChildAt(cell).findViewById(R.id.tb_album);
            toggle.performClick();
        }
        album.findViewById(R.id.send).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        return shadowOf(album).getResultIntent();
    }

    @Test
    public void theAlbumChoosesPhotosByMonthForThePhotoPickersCaller() throws Exception {
        ArrayList<String> store = imageStore(1772000000000L, 1780000000000L, 1780000100000L);
        CommentAdd add = start(CommentAdd.class, new Intent().putExtra("childid", "101").putExtra("childname", "小明"));
        RecyclerView grid = add.findViewById(R.id.gv_comment_pic);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        idle();
        Intent pick = nextStarted(add);

        Intent result = chooseInAlbum(pick, 0, 0, 1);
        assertEquals(Arrays.asList(store.get(1), store.get(2)), result.getStringArrayListExtra("SELECTED_PHOTOS"));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, result);
        idle();
        assertEquals(3, grid.getAdapter().getItemCount());
    }
}
