/*
 * Robolectric tests that drive the record screens through their real views. Each opens a child's
 * or the class's record list, taps its add button, picks an entry from the add dialog, fills in
 * the screen and submits. The test then runs the upload service the screen started and waits for
 * the new row. Test images are written into the media store with chosen modification times, and
 * the camera recorder, media player and microphone are simulated through Robolectric shadows.
 * Results are checked both in the list rows and in the server object's records table and stored
 * files.
 */
package com.draroren.xqjyt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyt.activity.AlbumActivity;
import com.draroren.xqjyt.activity.BabyNoteActivity;
import com.draroren.xqjyt.activity.ClassNoteActivity;
import com.draroren.xqjyt.activity.CommentAdd;
import com.draroren.xqjyt.activity.MakeAudio;
import com.draroren.xqjyt.activity.Notepad;
import com.draroren.xqjyt.activity.TakeChildPhoto;
import com.draroren.xqjyt.activity.TakeClassPhoto;
import com.draroren.xqjyt.activity.VideoRecordActivity;
import com.draroren.xqjyt.ctrl.UploadChildImgService;
import com.draroren.xqjyt.ctrl.UploadChildVideoService;
import com.draroren.xqjyt.ctrl.UploadClassImgService;
import com.draroren.xqjyt.ctrl.UploadClassVideoService;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.testing.AppTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Adding growth records: the album chooser, photos, video, text and voice records and their uploads. */
public class AddingRecordsTest extends AppTest {

    /**
     * Runs before each test; the storage state is set to mounted because the tests write images
     * and recordings to files.
     */
    @Before
    public void signInWithDevices() {
        signIn();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Images added to the device's image store, each last modified at the given time; returns their paths. */
    private static ArrayList<String> imageStore(long... modified) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < modified.length; i++) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, "img" + i + ".jpg");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Inserting a row lets the content resolver choose the file path, which is read back
            // from the DATA column; the row alone has no file, so a real 40x30 JPEG is written
            // there with ImageIO.
            Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            Cursor c = app().getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            c.moveToFirst();
            File file = new File(c.getString(0));
            c.close();
            // The parent folder may not exist yet, so it is created before writing.
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
            // Set after writing, since writing would leave the current time; paths come back in
            // argument order.
            file.setLastModified(modified[i]);
            paths.add(file.getPath());
        }
        return paths;
    }

    /** Opens the album the picker intent asks for, ticks the given cells of the newest month and confirms; returns the result. */
    private static Intent chooseInAlbum(Intent pick, int... cells) {
        // Resolving through the package manager checks that the picker action maps to
        // AlbumActivity; the copy given setClass keeps the action and extras such as max_num.
        assertEquals(AlbumActivity.class.getName(), app().getPackageManager().resolveActivity(pick, 0).activityInfo.name);
        AlbumActivity album = start(AlbumActivity.class, new Intent(pick).setClass(app(), AlbumActivity.class));
        ListView months = album.findViewById(R.id.lv_ablum);
        // The month rows appear only once the album has loaded its images, hence the wait before
        // row 0 is read.
        waitFor("the album", () -> months.getChildCount() > 0);
        GridView grid = months.getChildAt(0).findViewById(R.id.gv_month);
        for (int cell : cells) {
            // Cell indexes count within the first month's grid; clicking the toggle ticks the
            // photo as a tap would.
            ToggleButton toggle = grid.getChildAt(cell).findViewById(R.id.tb_album);
            toggle.performClick();
        }
        album.findViewById(R.id.send).performClick();
        // Send finishes with RESULT_OK, but the caller's onActivityResult is not run here, so each
        // test passes the returned intent back with receiveResult.
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        return shadowOf(album).getResultIntent();
    }

    private static RecyclerView list(Activity a) {
        // The inner RecyclerView of the SuperRecyclerView holds the adapter and the row holders.
        return ((SuperRecyclerView) a.findViewById(R.id.xlv_growth_note)).getRecyclerView();
    }

    private static View row(Activity a, int position) {
        RecyclerView rv = list(a);
        // Only laid-out rows have view holders, so the list is scrolled to the row and the clock
        // advanced 100 ms for layout before the holder is looked up.
        rv.scrollToPosition(position);
        advance(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A child's records (小明, 101), as the child list opens them. */
    private static BabyNoteActivity babyNotes() {
        BabyNoteActivity notes = start(BabyNoteActivity.class, new Intent().putExtra("childid", "101").putExtra("childName", "小明"));
        // Both list helpers wait for exactly 10 rows, the first page these tests serve; any other
        // count times out.
        waitFor("the records", () -> list(notes).getAdapter() != null && list(notes).getAdapter().getItemCount() == 10);
        return notes;
    }

    private static ClassNoteActivity classNotes() {
        ClassNoteActivity notes = start(ClassNoteActivity.class, new Intent().putExtra("title", "班级记录"));
        waitFor("the records", () -> list(notes).getAdapter() != null && list(notes).getAdapter().getItemCount() == 10);
        return notes;
    }

    /** The record screen's "+": the add screen it starts. */
    private static <T extends Activity> T add(Activity notes, Class<T> type) {
        // tv_right2 is the list screen's add button; the started intent's class is checked and the
        // intent is then reused, so its extras reach the add screen.
        notes.findViewById(R.id.tv_right2).performClick();
        Intent next = nextStarted(notes);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** The add screen's add button, then an entry of its dialog (album, video, text, voice): the screen it starts. */
    private static Intent addDialog(Activity take, int which) {
        take.findViewById(R.id.iv_add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        // idle() runs the work the dialog click posted, so the started activity is recorded before
        // nextStarted reads it.
        idle();
        return nextStarted(take);
    }

    /** Runs the upload service the screen started, as the system would. */
    private static <S extends Service> S runService(Class<S> type) {
        // Robolectric records started services without running them, so the service is built from
        // the recorded intent and taken through onCreate and onStartCommand with flags 0 and start
        // id 1.
        Intent started = shadowOf((Application) app()).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    /** The stand-in's newest record. */
    private JsonObject newest() {
        JsonObject last = null;
        // Scans the whole records table and keeps the last element, so the result is the record
        // appended last; an empty table gives null.
        for (JsonElement r : server.table("records")) {
            last = r.getAsJsonObject();
        }
        return last;
    }

    @Test
    public void theAlbumChoosesPhotosByMonthForThePhotoPickersCaller() throws Exception {
        // The first image is 8,000,000,000 ms (about 92 days) older than the other two, so the
        // newest month row holds only the second and third images, and cells 0 and 1 return their
        // paths.
        ArrayList<String> store = imageStore(1772000000000L, 1780000000000L, 1780000100000L);
        CommentAdd add = start(CommentAdd.class, new Intent().putExtra("childid", "101").putExtra("childname", "小明"));
        RecyclerView grid = add.findViewById(R.id.gv_comment_pic);
        // The grid's last item is its add cell; it opens a dialog whose ListView is the content
        // view's first child, and item 0 starts the picker.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 0, 0);
        idle();
        Intent pick = nextStarted(add);

        Intent result = chooseInAlbum(pick, 0, 1);
        assertEquals(Arrays.asList(store.get(1), store.get(2)), result.getStringArrayListExtra("SELECTED_PHOTOS"));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, result);
        idle();
        // Two photos plus the add cell make 3 items.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void theAlbumStopsAtItsLimit() throws Exception {
        ArrayList<String> store = imageStore(1780000000000L, 1780000100000L);
        // max_num 1 allows one tick, so the second tick shows the limit toast and only cell 0's
        // path comes back.
        Intent pick = new Intent("me.iwf.photopicker.PICK").setPackage(app().getPackageName()).putExtra("max_num", 1);
        // the album reads the device's own images, with no network too
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent result = chooseInAlbum(pick, 0, 1);
        assertEquals("最多只能选择1张图片", latestToast());
        assertEquals(Arrays.asList(store.get(0)), result.getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void aChildRecordWithPhotosIsUploadedAndListed() throws Exception {
        imageStore(1780000000000L, 1780000100000L);
        BabyNoteActivity notes = babyNotes();
        TakeChildPhoto take = add(notes, TakeChildPhoto.class);
        // The toggle is hidden on the child screen, yet the stored record below has is_open 1.
        assertEquals(View.GONE, take.findViewById(R.id.tb_is_open).getVisibility());
        Intent pick = addDialog(take, 0);
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, chooseInAlbum(pick, 0, 1));
        idle();
        RecyclerView grid = take.findViewById(R.id.myGrid);
        assertEquals(3, grid.getAdapter().getItemCount());
        ((EditText) take.findViewById(R.id.disp_txt)).setText("在滑滑梯");
        take.findViewById(R.id.tv_right).performClick();
        // Submitting finishes the screen at once, while the upload carries on in the service
        // started on submit.
        assertTrue(take.isFinishing());

        UploadChildImgService upload = runService(UploadChildImgService.class);
        // the finished screen goes, the upload does not go with it, and ends by itself
        ReflectionHelpers.callInstanceMethod(take, "onDestroy");
        assertNull(shadowOf((Application) app()).getNextStoppedService());
        waitFor("the new record", () -> texts(row(notes, 0)).contains("在滑滑梯"));
        // After the upload, the service stops itself and the list hides its progress bar again.
        assertTrue(shadowOf(upload).isStoppedBySelf());
        assertEquals(View.GONE, notes.findViewById(R.id.fl_upload_progress).getVisibility());
        // The record keeps both photos, the second photo's file is on the server, and the new
        // row's photo grid shows 2.
        JsonObject r = newest();
        assertEquals(101, r.get("childid").getAsInt());
        assertEquals(4, r.get("typeid").getAsInt());
        assertEquals(1, r.get("is_open").getAsInt());
        assertEquals(2, r.getAsJsonArray("pics").size());
        assertNotNull(server.file(r.getAsJsonArray("pics").get(1).getAsJsonObject().get("pic_path").getAsString()));
        assertEquals(2, ((GridView) row(notes, 0).findViewById(R.id.gv_pic)).getAdapter().getCount());
    }

    @Test
    public void uploadingWithoutPhotosOrWithTooLongATextToasts() {
        TakeChildPhoto take = add(babyNotes(), TakeChildPhoto.class);
        take.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择照片", latestToast());
        ((EditText) take.findViewById(R.id.disp_txt)).setText(new String(new char[151]).replace('\0', '字'));
        take.findViewById(R.id.tv_right).performClick();
        assertEquals("内容不能超过150字", latestToast());
        // Neither refusal finishes the screen.
        assertFalse(take.isFinishing());
    }

    /** The service the screen started last. */
    private static String startedService() {
        // getNextStartedService removes the intent it returns, so successive calls read the starts
        // in order.
        return shadowOf((Application) app()).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void aCancelledRecorderOrPickerLeavesTheTextAndPhotosToUpload() throws Exception {
        imageStore(1780000000000L);
        BabyNoteActivity notes = babyNotes();
        TakeChildPhoto take = add(notes, TakeChildPhoto.class);
        // Entry 1 opens the recorder; cancelling it with no data leaves the screen usable, and
        // submitting the text alone still starts the photo upload service.
        shadowOf(take).receiveResult(addDialog(take, 1), Activity.RESULT_CANCELED, null);
        ((EditText) take.findViewById(R.id.disp_txt)).setText("在滑滑梯");
        take.findViewById(R.id.tv_right).performClick();
        assertEquals(UploadChildImgService.class.getName(), startedService());

        take = add(notes, TakeChildPhoto.class);
        Intent pick = addDialog(take, 0);
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, chooseInAlbum(pick, 0));
        idle();
        RecyclerView grid = take.findViewById(R.id.myGrid);
        // Position 1 is the add cell after the single photo, so it opens the picker again.
        // Cancelling keeps the photo, so the grid still has 2 items and the submit starts the same
        // service.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(take).receiveResult(nextStarted(take), Activity.RESULT_CANCELED, null);
        assertEquals(2, grid.getAdapter().getItemCount());
        take.findViewById(R.id.tv_right).performClick();
        assertEquals(UploadChildImgService.class.getName(), startedService());

        // the class's screen, whose labels the server refuses
        app().getSharedPreferences("loginok", android.content.Context.MODE_PRIVATE).edit().putString("teacherpwd", "old").commit();
        TakeClassPhoto cls = start(TakeClassPhoto.class, new Intent());
        finishBackgroundWork();
        shadowOf(cls).receiveResult(addDialog(cls, 1), Activity.RESULT_CANCELED, null);
        ((EditText) cls.findViewById(R.id.disp_txt)).setText("包饺子");
        cls.findViewById(R.id.tv_right).performClick();
        assertEquals(UploadClassImgService.class.getName(), startedService());
    }

    @Test
    public void aClassRecordWithPhotosIsFiledUnderItsLabel() throws Exception {
        imageStore(1780000000000L);
        ClassNoteActivity notes = classNotes();
        TakeClassPhoto take = add(notes, TakeClassPhoto.class);
        assertEquals(View.GONE, take.findViewById(R.id.tb_is_open).getVisibility());
        // labelNames is read reflectively and stays null until the labels arrive; choosing item 1
        // afterwards fills tv_label_content.
        waitFor("the labels", () -> ReflectionHelpers.getField(take, "labelNames") != null);
        take.findViewById(R.id.tv_label).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("节日庆祝", ((TextView) take.findViewById(R.id.tv_label_content)).getText().toString());
        Intent pick = addDialog(take, 0);
        shadowOf(take).receiveResult(pick, Activity.RESULT_OK, chooseInAlbum(pick, 0));
        idle();
        ((EditText) take.findViewById(R.id.disp_txt)).setText("包饺子");
        take.findViewById(R.id.tv_right).performClick();

        runService(UploadClassImgService.class);
        waitFor("the new record", () -> texts(row(notes, 0)).contains("包饺子"));
        JsonObject r = newest();
        // Class records carry childid 0, and the record's class picture path must be a key of the
        // server's files table.
        assertEquals(0, r.get("childid").getAsInt());
        assertEquals(6, r.get("typeid").getAsInt());
        assertEquals(1, r.getAsJsonArray("pics").size());
        assertTrue(server.db.getAsJsonObject("files").has(r.get("class_pic_path").getAsString()));
    }

    /** The recorder screen the add dialog started: the camera previews, a tap records, the device writes the file, a tap stops. */
    private static Intent recordVideo(Activity take, byte[] video) throws Exception {
        Intent intent = addDialog(take, 1);
        VideoRecordActivity rec = start(VideoRecordActivity.class, intent);
        // Robolectric creates no surface itself, so surfaceCreated is called with the
        // SurfaceView's holder to start the preview before the first tap.
        rec.surfaceCreated(((SurfaceView) rec.findViewById(R.id.sv_video)).getHolder());
        rec.findViewById(R.id.iv_record).performClick();
        MediaRecorder recorder = ReflectionHelpers.getField(rec, "recorder");
        // The shadow recorder writes no file, so the given bytes are written to its output path,
        // and one 64x48 frame is registered at that path for the cover image.
        String path = shadowOf(recorder).getOutputPath();
        Files.write(Paths.get(path), video);
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // The second tap stops recording and finishes with the video path and a non-empty cover
        // image path.
        rec.findViewById(R.id.iv_record).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        Intent result = shadowOf(rec).getResultIntent();
        assertEquals(path, result.getStringExtra("path"));
        assertTrue(new File(result.getStringExtra("imagePath")).length() > 0);
        // The recorder's result is handed back to the add screen as its caller.
        shadowOf(take).receiveResult(intent, Activity.RESULT_OK, result);
        idle();
        return result;
    }

    @Test
    public void aShortVideoIsRecordedPreviewedUploadedAndListedWithItsCover() throws Exception {
        BabyNoteActivity notes = babyNotes();
        TakeChildPhoto take = add(notes, TakeChildPhoto.class);
        // Any bytes will do: the check is that the server stores exactly these, not that they
        // play.
        byte[] video = "not really an mp4, but the bytes the camera wrote".getBytes("UTF-8");
        Intent recorded = recordVideo(take, video);
        assertEquals(View.VISIBLE, take.findViewById(R.id.preview_video_parent).getVisibility());
        // The shadow player needs a duration registered for the path, here 3000 ms, and the
        // texture callback gives the preview a surface before play is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded.getStringExtra("path")), new ShadowMediaPlayer.MediaInfo(3000, 0));
        take.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        take.findViewById(R.id.previre_play).performClick();
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(take, "mediaPlayer").isPlaying());
        ((EditText) take.findViewById(R.id.disp_txt)).setText("拍皮球");
        take.findViewById(R.id.tv_right).performClick();

        runService(UploadChildVideoService.class);
        waitFor("the new record", () -> texts(row(notes, 0)).contains("拍皮球"));
        JsonObject r = newest();
        assertEquals(101, r.get("childid").getAsInt());
        // The video and its cover are stored as separate files, and the row shows the play icon
        // for a video record.
        assertArrayEquals(video, server.file(r.get("video_path").getAsString()));
        String cover = r.getAsJsonArray("pics").get(0).getAsJsonObject().get("pic_path").getAsString();
        assertNotNull(server.file(cover));
        assertEquals(View.VISIBLE, row(notes, 0).findViewById(R.id.iv_video_play).getVisibility());
    }

    @Test
    public void leavingAVideoPreviewReleasesItsPlayer() throws Exception {
        // Built with a controller rather than start, so the test drives pause, stop and destroy
        // itself.
        ActivityController<TakeChildPhoto> screen = Robolectric.buildActivity(TakeChildPhoto.class,
                new Intent().putExtra("childid", "101")).setup();
        recordVideo(screen.get(), new byte[] {1, 2, 3});
        MediaPlayer player = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
        screen.pause().stop().destroy();
        // END is the MediaPlayer state after release, so leaving the screen released the preview
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aClassVideoIsFiledUnderItsLabel() throws Exception {
        ClassNoteActivity notes = classNotes();
        uploadClassVideo(notes);
        // Waits for the success toast, then for the first row to show a play icon.
        waitFor("the new record", () -> latestToast() != null && latestToast().equals("上传成功"));
        waitFor("the new record", () -> row(notes, 0).findViewById(R.id.iv_video_play) != null);
        JsonObject r = newest();
        assertEquals(0, r.get("childid").getAsInt());
        assertEquals(7, r.get("typeid").getAsInt());
    }

    /** A class video recorded under the third label and submitted: its upload service runs. */
    private static void uploadClassVideo(ClassNoteActivity notes) throws Exception {
        TakeClassPhoto take = add(notes, TakeClassPhoto.class);
        // Label item 2 is chosen only after the labels have loaded; a three-byte video is then
        // recorded and submitted.
        waitFor("the labels", () -> ReflectionHelpers.getField(take, "labelNames") != null);
        take.findViewById(R.id.tv_label).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        recordVideo(take, new byte[] {1, 2, 3});
        take.findViewById(R.id.tv_right).performClick();
        runService(UploadClassVideoService.class);
    }

    @Test
    public void aVideoUploadThatFailsSaysSoAndHidesTheProgress() throws Exception {
        // Every request to this route throws, so both the child and the class video uploads fail.
        server.route("Dynamic/DynamicAdd", req -> {
            throw new java.io.IOException("the connection broke off");
        });
        BabyNoteActivity notes = babyNotes();
        TakeChildPhoto take = add(notes, TakeChildPhoto.class);
        recordVideo(take, new byte[] {1, 2, 3});
        take.findViewById(R.id.tv_right).performClick();
        runService(UploadChildVideoService.class);
        waitFor("the failure", () -> "网络不稳定，上传失败".equals(latestToast()));
        assertEquals(View.GONE, notes.findViewById(R.id.fl_upload_progress).getVisibility());

        // Cleared so that the second wait sees the class screen's toast rather than the one left
        // by the child screen.
        ShadowToast.reset();
        ClassNoteActivity classNotes = classNotes();
        uploadClassVideo(classNotes);
        waitFor("the failure", () -> "网络不稳定，上传失败".equals(latestToast()));
        assertEquals(View.GONE, classNotes.findViewById(R.id.fl_upload_progress).getVisibility());
    }

    @Test
    public void aTextRecordFromAChildsRecords() {
        BabyNoteActivity notes = babyNotes();
        TakeChildPhoto take = add(notes, TakeChildPhoto.class);
        // Entry 2 passes the child id on as child_id and finishes the add screen.
        Intent next = addDialog(take, 2);
        assertEquals("101", next.getStringExtra("child_id"));
        assertTrue(take.isFinishing());
        Notepad pad = start(Notepad.class, next);
        // An empty text is refused with a toast.
        pad.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入内容", latestToast());
        ((EditText) pad.findViewById(R.id.disp_txt)).setText("今天很开心");
        // The next matching request fails, so the first save shows the failure toast and leaves
        // the pad open, and the retry succeeds and finishes it.
        failNext("Diary/diaryrelease", req -> true);
        pad.findViewById(R.id.tv_right).performClick();
        waitFor("the failure", () -> app().getString(R.string.save_failure).equals(latestToast()));
        assertFalse(pad.isFinishing());
        pad.findViewById(R.id.tv_right).performClick();
        waitFor("the new record", () -> texts(row(notes, 0)).contains("今天很开心"));
        assertTrue(pad.isFinishing());
        assertEquals(101, newest().get("childid").getAsInt());
    }

    /** The microphone: a tone, delivered in real time. */
    private static void toneMicrophone() {
        // Each read sleeps as long as its samples last at 44100 Hz, e.g. 4410 samples take 100 ms,
        // so recording keeps wall-clock pace; an interrupt returns 0 samples.
        ShadowAudioRecord.setSourceProvider(rec -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / 44100);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // A sine of amplitude 8000 with a period of about 50 samples (2π × 8).
                    buffer[offset + i] = (short) (8000 * Math.sin(i / 8.0));
                }
                return size;
            }
        });
    }

    @Test
    public void aVoiceRecordFromTheClassRecords() throws Exception {
        ClassNoteActivity notes = classNotes();
        Intent next = addDialog(add(notes, TakeClassPhoto.class), 3);
        // Opened from the class screen, the intent carries no child_id.
        assertNull(next.getStringExtra("child_id"));
        MakeAudio audio = start(MakeAudio.class, next);
        audio.findViewById(R.id.tv_right).performClick();
        // Saving before anything is recorded only shows a toast.
        assertEquals("还没有录音", latestToast());

        toneMicrophone();
        audio.findViewById(R.id.btnMake).performClick();
        // The real sleep lets the recording thread read audio, and advancing the clock 2500 ms
        // runs the timer, after which the label reads 00:03.
        Thread.sleep(500);
        advance(2500);
        assertEquals("00:03", ((TextView) audio.findViewById(R.id.audio_time)).getText().toString());
        audio.findViewById(R.id.btnMake).performClick();
        // Stopping leaves encoding to a thread, and the mp3 is complete only once that thread has
        // exited.
        Thread encoder = ReflectionHelpers.getField(ReflectionHelpers.getField(audio, "recorder"), "encodeThread");
        waitFor("the mp3", () -> !encoder.isAlive());
        File mp3 = new File(AppConfig.audioDir, ReflectionHelpers.<String>getField(audio, "fileName"));
        // The shadow player needs a duration registered for the mp3 path, here 500 ms, before it
        // will play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(500, 0));
        audio.findViewById(R.id.btnPlay).performClick();
        assertTrue(ReflectionHelpers.<MediaPlayer>getField(audio, "player").isPlaying());

        ((EditText) audio.findViewById(R.id.disp_txt)).setText("一起唱儿歌");
        // The first save fails and leaves the screen open; the second one succeeds.
        failNext("Diary/classaudio", req -> true);
        audio.findViewById(R.id.tv_right).performClick();
        finishBackgroundWork();
        assertFalse(audio.isFinishing());
        audio.findViewById(R.id.tv_right).performClick();
        waitFor("the new record", () -> texts(row(notes, 0)).contains("一起唱儿歌"));
        JsonObject r = newest();
        assertEquals(0, r.get("childid").getAsInt());
        byte[] stored = server.file(r.get("audio_path").getAsString());
        assertArrayEquals(Files.readAllBytes(mp3.toPath()), stored);
        // Besides matching the local file, the stored bytes must look like MPEG audio: over 1000
        // bytes, starting with a frame sync of 0xFF followed by a byte whose top three bits are
        // set.
        assertTrue(stored.length > 1000 && (stored[0] & 0xff) == 0xff && (stored[1] & 0xe0) == 0xe0);
    }

    @Test
    public void cancellingARecordingStopsTheMicrophoneAndTheTimer() throws Exception {
        // The microphone is replaced before the screen starts recording.
        toneMicrophone();
        MakeAudio audio = start(MakeAudio.class, new Intent());
        audio.findViewById(R.id.btnMake).performClick();
        Thread.sleep(300);
        advance(1000);
        // Back finishes the screen while it is still recording.
        audio.findViewById(R.id.tv_back).performClick();
        assertTrue(audio.isFinishing());
        Object recorder = ReflectionHelpers.getField(audio, "recorder");
        // The recorder's flag is off and the timer text stays the same after another 2000 ms;
        // waiting for the encoder thread keeps it from running on past the test.
        assertFalse(ReflectionHelpers.<Boolean>getField(recorder, "isRecording"));
        TextView time = audio.findViewById(R.id.audio_time);
        String stopped = time.getText().toString();
        advance(2000);
        assertEquals(stopped, time.getText().toString());
        Thread encoder = ReflectionHelpers.getField(recorder, "encodeThread");
        waitFor("the recorder to finish", () -> !encoder.isAlive());
    }
}
