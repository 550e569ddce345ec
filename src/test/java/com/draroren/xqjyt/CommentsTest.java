/*
 * Robolectric tests for the screens that show and write teachers' comments on children. The
 * screens covered are the child grid reached from the home modules, a child's comment list with
 * paging, refresh and an offline cache, the add screen with its text limit, album and camera
 * pictures, permission refusal and voice input, and the picture viewer. The private helpers open
 * these screens and answer the pickers they start. Each test signs in first, then checks both the
 * views and the server's stored tables and request log. The pickers must be driven in a fixed
 * order: tap the add tile, choose a dialog row, take the intent the screen started, then deliver a
 * result for that same intent.
 */
package com.draroren.xqjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.SpeechRecognizer;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.xqjyt.activity.ChildComment;
import com.draroren.xqjyt.activity.CommentActivity;
import com.draroren.xqjyt.activity.CommentAdd;
import com.draroren.xqjyt.activity.CommentPicShowActivity;
import com.draroren.xqjyt.activity.HomeActivity;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.testing.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import uk.co.senab.photoview.PhotoView;

/** Teachers' comments on children: the child grid, a child's comments, writing one, voice input, the picture viewer. */
public class CommentsTest extends AppTest {

    /**
     * The list view is a SuperRecyclerView wrapper, so this unwraps the inner RecyclerView that
     * owns the adapter and view holders the assertions read.
     */
    private static RecyclerView list(Activity a) {
        return ((SuperRecyclerView) a.findViewById(R.id.comment_list)).getRecyclerView();
    }

    /**
     * A non-null adapter marks the first load as delivered; the idle afterwards lets layout bind
     * rows, so findViewHolderForAdapterPosition returns holders instead of null.
     */
    private static CommentActivity openComments(String childId, String childName) {
        Intent intent = new Intent(app(), CommentActivity.class).putExtra("childid", childId).putExtra("childname", childName);
        CommentActivity comments = start(CommentActivity.class, intent);
        waitFor("the comments", () -> list(comments).getAdapter() != null);
        idle();
        return comments;
    }

    /**
     * The child name is fixed at 小红 whatever id is passed; every caller passes 102.
     */
    private static CommentAdd openAdd(String childId) {
        return start(CommentAdd.class, new Intent().putExtra("childid", childId).putExtra("childname", "小红"));
    }

    /** Taps the picture grid's add tile and picks "album" (0) or "camera" (1) in the dialog it opens. */
    private static Intent pick(CommentAdd add, int which) {
        // The add tile is always the grid's last item. On an empty grid the count is 1 and the
        // tile sits at 0; after nine pictures the count is 10 and the tile sits at 9.
        RecyclerView grid = add.findViewById(R.id.gv_comment_pic);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        // The dialog's content view holds its ListView as first child, and performItemClick picks
        // the row by position, so which selects album or camera.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, which, which);
        idle();
        // This is the intent the add screen started for the chosen row. Callers must pass it back
        // to receiveResult so the result matches that request.
        return nextStarted(add);
    }

    /** What the photo picker answers: the chosen files, as SELECTED_PHOTOS under request 233. */
    private static void albumAnswers(CommentAdd add, Intent pickIntent, int count) throws Exception {
        // This guards that the album row really went to the photo picker before a picker result is
        // faked.
        assertEquals("me.iwf.photopicker.PICK", pickIntent.getAction());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Each path points to a real PNG in the cache directory, so the screen can decode what
            // it receives.
            paths.add(photo(new File(app().getCacheDir(), "album" + i + ".png")));
        }
        shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        idle();
    }

    /**
     * Writes a 40×30 RGB PNG, creating missing parent directories first, because the camera target
     * directory may not exist yet.
     */
    private static String photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void childGridOpensAChildsCommentsAndOlderOnesComeOnScroll() {
        signIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        RecyclerView modules = home.findViewById(R.id.rv_home);
        // The home grid loads its modules asynchronously; position 5 is only clicked once at least
        // 18 are present.
        waitFor("the modules", () -> modules.getAdapter().getItemCount() >= 18);
        idle();
        modules.findViewHolderForAdapterPosition(5).itemView.performClick();
        ChildComment grid = start(ChildComment.class, nextStarted(home));
        GridView children = grid.findViewById(R.id.gridview);
        waitFor("the children", () -> children.getAdapter() != null && children.getAdapter().getCount() == 4);
        assertEquals("幼儿评语", ((TextView) grid.findViewById(R.id.tv_title)).getText().toString());
        children.performItemClick(null, 0, 0);
        Intent next = nextStarted(grid);
        // The first child tile carries id 101 and name 小明 to the comment screen.
        assertEquals("101", next.getStringExtra("childid"));
        assertEquals("小明", next.getStringExtra("childname"));

        CommentActivity comments = start(CommentActivity.class, next);
        RecyclerView list = list(comments);
        // the first page is ten; the list asks for older ones as soon as it scrolls near its end
        waitFor("the older comments", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 12);
        // Paging asks the load-more endpoint with a minid parameter taken from the oldest row
        // already shown.
        assertTrue(server.log.stream().anyMatch(l -> l.contains("Comment/commentloadmore") && l.contains("minid")));
        idle();
        assertEquals("小明", ((TextView) comments.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("今天有点想妈妈，很快就开心起来了。"));
        // Row 11 lies off screen, so the list is scrolled and idled before its holder is read.
        list.scrollToPosition(11);
        idle();
        assertTrue(texts(list.findViewHolderForAdapterPosition(11).itemView).contains("今天主动帮小朋友收拾玩具，真棒！"));
    }

    @Test
    public void writingACommentWithAlbumAndCameraPhotosShowsItInTheList() throws Exception {
        signIn();
        // With both permissions granted in advance, the picker dialog goes straight to the album
        // or camera; the refused path is tested further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CommentActivity comments = openComments("102", "小红");
        // Child 102 starts with exactly one stored comment.
        assertEquals(1, list(comments).getAdapter().getItemCount());
        comments.findViewById(R.id.tv_right).performClick();
        Intent addIntent = nextStarted(comments);
        CommentAdd add = start(CommentAdd.class, addIntent);
        ((EditText) add.findViewById(R.id.et_comment_content)).setText("今天学会了系鞋带");
        // The counter shows length over limit: the eight characters typed give 8/150. The refusal
        // test exceeds the limit with 151.
        assertEquals("8/150", ((TextView) add.findViewById(R.id.tv_text_size_tip)).getText().toString());

        // a photo removed at once, while it still loads, leaves the camera tile showing the camera
        albumAnswers(add, pick(add, 0), 1);
        RecyclerView grid = add.findViewById(R.id.gv_comment_pic);
        // Tapping the tile at position 0 removes the just-added photo. The real sleep then lets
        // the image load end, and advance runs the delayed main-thread work before the tile's
        // drawable is checked.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Thread.sleep(500);
        advance(100);
        ImageView tile = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic);
        assertEquals(R.drawable.camera_default, shadowOf(tile.getDrawable()).getCreatedFromResId());

        // Two album photos plus one camera shot give three pictures; with the add tile the grid
        // holds 4 items.
        albumAnswers(add, pick(add, 0), 2);
        Intent camera = pick(add, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes through the app's FileProvider, so the test creates the file the
        // screen expects under AppConfig.imageDir, named by the URI's last segment.
        assertEquals("com.draroren.xqjyt.fileprovider", output.getAuthority());
        photo(new File(AppConfig.imageDir, output.getLastPathSegment()));
        // The camera result carries no data; the screen reads the file whose URI it handed out.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals(4, ((RecyclerView) add.findViewById(R.id.gv_comment_pic)).getAdapter().getItemCount());

        add.findViewById(R.id.tv_right).performClick();
        waitFor("the upload", add::isFinishing);
        assertEquals("评语已提交", latestToast());
        // Index 1 is the new comment, stored after the one the child already had.
        JsonObject stored = server.where("comments", "childid", "102").get(1).getAsJsonObject();
        assertEquals("今天学会了系鞋带", stored.get("detail").getAsString());
        JsonArray pics = stored.getAsJsonArray("pics");
        assertEquals(3, pics.size());
        // The stored list holds thumb_ names, and the server keeps both the thumbnail and the
        // full-size file named without that prefix.
        assertNotNull(server.file(pics.get(0).getAsString()));
        assertNotNull(server.file(pics.get(0).getAsString().replace("thumb_", "")));

        // A result for the add intent makes the list reload even when it reports RESULT_CANCELED;
        // the new comment then comes first and keeps its three pictures.
        shadowOf(comments).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        RecyclerView list = list(comments);
        waitFor("the new comment", () -> list.getAdapter().getItemCount() == 2);
        idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertTrue(texts(row.itemView).contains("今天学会了系鞋带"));
        assertEquals(3, ((GridView) row.itemView.findViewById(R.id.gv_pic)).getAdapter().getCount());
    }

    @Test
    public void commentAddRejectsEmptyLongTooManyPhotosOfflineAndShowsTheServersInfo() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        CommentAdd add = openAdd("102");
        // Sending with no text is refused with have_not_comment.
        add.findViewById(R.id.tv_right).performClick();
        assertEquals(app().getString(R.string.have_not_comment), latestToast());
        EditText text = add.findViewById(R.id.et_comment_content);
        // This builds 151 copies of 好, one over the limit, which is refused with too_large.
        text.setText(new String(new char[151]).replace('\0', '好'));
        add.findViewById(R.id.tv_right).performClick();
        assertEquals(app().getString(R.string.too_large), latestToast());

        // Nine album photos fill the grid, which pushes the add tile to position 9; tapping it
        // only shows the nine-picture limit.
        albumAnswers(add, pick(add, 0), 9);
        RecyclerView grid = add.findViewById(R.id.gv_comment_pic);
        grid.findViewHolderForAdapterPosition(9).itemView.performClick();
        assertEquals("最多只能选择9张图片", latestToast());

        text.setText("很乖");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen treat the device as offline. The send is refused
        // with the network error and the send button is left enabled.
        shadowOf(cm).setActiveNetworkInfo(null);
        add.findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals(app().getString(R.string.network_connection_error), latestToast());
        assertTrue(add.findViewById(R.id.tv_right).isEnabled());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Replacing the stored teacher password makes the server reject the upload. The screen
        // shows the server's 请重新登录, stays open, re-enables sending and stores nothing, so child
        // 102 still has one comment.
        app().getSharedPreferences("loginok", Context.MODE_PRIVATE).edit().putString("teacherpwd", "old").commit();
        add.findViewById(R.id.tv_right).performClick();
        waitFor("the server's reply", () -> "请重新登录".equals(latestToast()));
        assertFalse(add.isFinishing());
        assertTrue(add.findViewById(R.id.tv_right).isEnabled());
        assertEquals(1, server.where("comments", "childid", "102").size());
    }

    @Test
    public void offlineAChildsCommentsComeFromTheLastVisit() throws Exception {
        signIn();
        openComments("102", "小红");
        // Letting the first visit's load-more finish keeps the request log stable before its size
        // is recorded.
        finishBackgroundWork(); // the first visit's request for older comments
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int asked = server.log.size();
        RecyclerView list = list(openComments("102", "小红"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("在手工课上剪出了漂亮的窗花。"));
        // The second visit is offline: it shows the cached comment and sends no request, so the
        // log size is unchanged.
        assertEquals(asked, server.log.size());
    }

    @Test
    public void offlinePagingAddsNothingAndBrokenOrFailedRefreshesStopTheSpinner() throws Exception {
        signIn();
        // Ten extra comments for child 101 make a second full page, so the first visit reaches 20
        // rows through paging.
        for (int id = 14; id <= 23; id++) {
            server.table("comments").add(StandIn.obj("id", id, "childid", "101", "teacherid", "1", "detail", "评语" + id,
                    "date", "1766000000", "pics", new JsonArray()));
        }
        CommentActivity comments = openComments("101", "小明");
        RecyclerView list = list(comments);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 20);
        finishBackgroundWork();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Scrolling to the end while offline must not add rows or change the count.
        list.scrollToPosition(19);
        idle();
        finishBackgroundWork();
        assertEquals(20, list.getAdapter().getItemCount());

        shadowOf(cm).setActiveNetworkInfo(online);
        SwipeRefreshLayout swipe = ((SuperRecyclerView) comments.findViewById(R.id.comment_list)).getSwipeToRefresh();
        // A refresh reply whose row lacks a date must still stop the spinner.
        server.route("Comment/commentlist_241", req -> "{\"status\":\"success\",\"array\":[{\"id\":\"30\",\"detail\":\"没有日期\"}]}");
        swipe.setRefreshing(true);
        comments.onRefresh();
        finishBackgroundWork();
        assertFalse(swipe.isRefreshing());
        // A route that throws makes the request fail; the spinner must stop here too.
        server.route("Comment/commentlist_241", req -> {
            throw new IllegalStateException("stand-in fails");
        });
        swipe.setRefreshing(true);
        comments.onRefresh();
        finishBackgroundWork();
        assertFalse(swipe.isRefreshing());
        // offline, the last good first page still shows
        shadowOf(cm).setActiveNetworkInfo(null);
        // Reopening offline shows ten rows, so neither the broken reply nor the failed one
        // replaced the cache.
        assertEquals(10, list(openComments("101", "小明")).getAdapter().getItemCount());
    }

    @Test
    public void theAddTileSurvivesARefusedAlbumAndACameraShotARecreatedScreen() throws Exception {
        signIn();
        // The screen is built through a controller so that it can be recreated later.
        ActivityController<CommentAdd> screen = Robolectric.buildActivity(CommentAdd.class,
                new Intent().putExtra("childid", "102").putExtra("childname", "小红")).setup();
        pick(screen.get(), 0);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The album choice asks for permissions through the RxPermissions fragment; the test
        // answers it directly with a denial of both.
        screen.get().getFragmentManager().findFragmentByTag("RxPermissionsFragment").onRequestPermissionsResult(42, asked,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        // After the refusal the grid holds only the add tile.
        assertEquals(1, ((RecyclerView) screen.get().findViewById(R.id.gv_comment_pic)).getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        albumAnswers(screen.get(), pick(screen.get(), 0), 2);
        Intent camera = pick(screen.get(), 1);
        photo(new File(AppConfig.imageDir, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()));
        // The screen is recreated after the camera starts but before its result. The result then
        // goes to the new instance, and a count of 4 shows that the two album photos and the
        // camera file path survived.
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(8, Activity.RESULT_OK, null);
        assertEquals(4, ((RecyclerView) screen.get().findViewById(R.id.gv_comment_pic)).getAdapter().getItemCount());
    }

    @Test
    public void voiceInputReplacesTheCommentText() {
        signIn();
        CommentAdd add = openAdd("102");
        EditText text = add.findViewById(R.id.et_comment_content);
        text.setText("草稿");
        // The record icon starts a speech intent whose start sound is a raw resource.
        add.findViewById(R.id.iv_title_record).performClick();
        Intent speech = nextStarted(add);
        assertEquals("com.baidu.action.RECOGNIZE_SPEECH", speech.getAction());
        assertEquals(R.raw.bdspeech_recognition_start, speech.getIntExtra("sound_start", 0));
        ArrayList<String> heard = new ArrayList<>();
        heard.add("今天在户外活动中很勇敢");
        heard.add("今天在户外活动中很用感");
        // The result carries two candidates and an origin_result JSON, whose first item matches
        // the first candidate. The draft 草稿 is replaced by that text, not appended to.
        shadowOf(add).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(SpeechRecognizer.RESULTS_RECOGNITION, heard)
                        .putExtra("origin_result", "{\"content\":{\"item\":[\"今天在户外活动中很勇敢\"]}}"));
        assertEquals("今天在户外活动中很勇敢", text.getText().toString());
    }

    @Test
    public void voiceInputThroughTheRecognizerService() {
        signIn();
        // The default preference api set to true makes the record icon use the platform
        // SpeechRecognizer instead of starting a speech activity.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("api", true).commit();
        CommentAdd add = openAdd("102");
        add.findViewById(R.id.iv_title_record).performClick();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("今天午睡很安静")));
        // Results are pushed through the shadow of the latest recognizer created, and the first
        // recognition becomes the comment text.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("今天午睡很安静", ((EditText) add.findViewById(R.id.et_comment_content)).getText().toString());
    }

    @Test
    public void aCommentsPictureOpensTheViewerAtFullSize() {
        signIn();
        CommentActivity comments = openComments("101", "小明");
        GridView pics = list(comments).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gv_pic);
        assertTrue(pics.isShown());
        // tv_last is hidden on the first tile.
        assertEquals(View.GONE, pics.getChildAt(0).findViewById(R.id.tv_last).getVisibility());
        pics.performItemClick(null, 1, 1);
        Intent viewer = nextStarted(comments);
        assertEquals(CommentPicShowActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the thumbnail URLs of the row's pictures; clicking item 1 opens the
        // second.
        assertEquals("http://server.example/Uploads/comment/thumb_c12b.png", viewer.getStringArrayListExtra("image_urls").get(1));

        ActivityController<CommentPicShowActivity> controller = Robolectric.buildActivity(CommentPicShowActivity.class, viewer).setup();
        CommentPicShowActivity show = controller.get();
        idle();
        // The title is position plus one over the picture count, 2/2 here and 1/2 after moving
        // back to the first picture.
        assertEquals("2/2", ((TextView) show.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(viewer.getStringExtra("image_date"), ((TextView) show.findViewById(R.id.activity_date)).getText().toString());
        // The viewer fetches the full-size file, named like the thumb_ URL without that prefix.
        waitFor("the full-size picture", () -> server.log.stream().anyMatch(l -> l.contains(" /Uploads/comment/c12b.png ")));

        // a tap on the picture hides the bars and a second one shows them; the viewer stays open
        tapPicture(show);
        assertFalse(show.isFinishing());
        assertEquals(View.GONE, show.findViewById(R.id.rl_top).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.rl_bottom).getVisibility());
        tapPicture(show);
        assertEquals(View.VISIBLE, show.findViewById(R.id.rl_top).getVisibility());
        // back to the first picture, then the screen is re-created (turned): its title and a tap
        // that hides the new screen's bars
        ((ViewPager) show.findViewById(R.id.child_pager)).setCurrentItem(0);
        CommentPicShowActivity turned = controller.recreate().get();
        idle();
        assertEquals("1/2", ((TextView) turned.findViewById(R.id.tv_title)).getText().toString());
        tapPicture(turned);
        assertEquals(View.GONE, turned.findViewById(R.id.rl_top).getVisibility());
        assertEquals(View.GONE, turned.findViewById(R.id.rl_bottom).getVisibility());
    }

    /**
     * Finds the PhotoView in the window and calls its view-tap listener directly at (10,10),
     * rather than sending touch events.
     */
    private static void tapPicture(Activity viewer) {
        PhotoView photo = find(viewer.getWindow().getDecorView(), PhotoView.class);
        photo.getOnViewTapListener().onViewTap(photo, 10, 10);
    }
}
