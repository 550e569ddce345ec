/*
 * Drives the growth-record screens under Robolectric against a server whose tables the tests seed,
 * change and inspect, signing in again before every test. The helpers find the inner RecyclerView
 * of the shared SuperRecyclerView, wait for an exact row count, bind a row by scrolling to it, and
 * fake a downward scroll so the list asks for its next page. The tests open the child grid, a
 * child's notes, the class notes and the dynamics list, then check paging, refresh, likes,
 * comments, deletes, picture editing and the photo pagers against both the views and the server
 * tables and request log. Each list test ends with refreshAndPageAgain and then
 * failedRefreshStops, once paging has reached the last page.
 */
package com.draroren.xqjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draroren.xqjyt.activity.BabyNoteActivity;
import com.draroren.xqjyt.activity.ChildNoteListActivity;
import com.draroren.xqjyt.activity.ChildPhotoDetail;
import com.draroren.xqjyt.activity.ClassNoteActivity;
import com.draroren.xqjyt.activity.ClassPhotoDetail;
import com.draroren.xqjyt.activity.DynamicDetailActivity;
import com.draroren.xqjyt.activity.DynamicListActivity;
import com.draroren.xqjyt.activity.GrowthPicDetailActivity;
import com.draroren.xqjyt.entity.CircleItem;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.testing.AppTest;
import com.draroren.xqjyt.widget.CommentListView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import uk.co.senab.photoview.PhotoView;

/** Growth records: baby and class notes, class dynamics, likes, comments, deletes, detail and photos. */
public class RecordsTest extends AppTest {

    /**
     * Every test starts signed in with AppTest's default account; tests that need a refused login
     * call signIn with other arguments after this.
     */
    @Before
    public void signInFresh() {
        signIn();
    }

    /**
     * All list screens tested here share the layout id xlv_growth_note, and the rows live in the
     * RecyclerView that the SuperRecyclerView wraps.
     */
    private static RecyclerView list(Activity a) {
        return ((SuperRecyclerView) a.findViewById(R.id.xlv_growth_note)).getRecyclerView();
    }

    /**
     * Waits for an exact count, not a minimum, and the adapter may still be null before the first
     * reply arrives; the extra advance lets the new rows be laid out before callers read them.
     */
    private static RecyclerView waitForRows(Activity a, int count) {
        RecyclerView rv = list(a);
        waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        advance(100);
        return rv;
    }

    /**
     * A RecyclerView only binds holders for positions near the screen, so it scrolls first; if the
     * position is still unbound, findViewHolderForAdapterPosition returns null and this throws.
     */
    private static View row(Activity a, int position) {
        RecyclerView rv = list(a);
        rv.scrollToPosition(position);
        advance(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Shows the last row and reports a scroll down to the list's scroll listeners. */
    private static void scrollToEnd(Activity a) throws Exception {
        RecyclerView rv = list(a);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        advance(100);
        // dispatchOnScrolled is not public, so it is called by reflection with dy 10, a scroll
        // down, which is what the list's load-more listener reacts to.
        java.lang.reflect.Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(rv, 0, 10);
    }

    /**
     * Reads the newest dialog, so call it right after the click that opens one.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void babyNotesListTheClassChildrenAndPageAChildsRecords() throws Exception {
        ChildNoteListActivity children = start(ChildNoteListActivity.class, titled("宝宝记录"));
        GridView grid = children.findViewById(R.id.gridview);
        // The class has exactly four children in the seeded data; the title comes back from the
        // intent built by titled.
        waitFor("the children", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals("宝宝记录", text(children.getWindow().getDecorView(), R.id.tv_title));
        // Clicking position 0 opens the first child's notes, and the intent must carry that
        // child's id, 101.
        grid.performItemClick(null, 0, 0);
        Intent next = nextStarted(children);
        assertEquals(BabyNoteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("childid"));

        // Starting with the exact intent the grid built checks that its extras are enough for the
        // notes screen.
        BabyNoteActivity notes = start(BabyNoteActivity.class, next);
        waitForRows(notes, 10);
        assertEquals("小明", text(notes.getWindow().getDecorView(), R.id.tv_title));
        // a back button that the code gives no label says what it does
        assertEquals("返回", ((TextView) notes.findViewById(R.id.tv_back)).getHint().toString());
        assertTrue(texts(row(notes, 0)).contains("帮老师整理玩具"));

        // another teacher adds a record: pull to refresh shows it, scrolling loads the older ones
        server.table("records").add(StandIn.obj("id", 40, "typeid", 4, "classid", 1, "childid", 101,
                "teacherid", "2", "caption", "新的记录", "addtime", StandIn.now(), "video_path", "", "class_pic_path", "",
                "pics", new Object[0]));
        // onRefresh is called directly, with no swipe gesture.
        notes.onRefresh();
        // The added record shows at row 0, so the first page is reloaded from the server.
        waitFor("the new record", () -> texts(row(notes, 0)).contains("新的记录"));
        scrollToEnd(notes);
        // With the added record the child has 13 records: a first page of 10 and a second of 3.
        waitForRows(notes, 13);
        // Row 12, the last one, is the oldest record.
        assertTrue(texts(row(notes, 12)).contains("今天在户外做游戏"));
        refreshAndPageAgain(notes, notes::onRefresh, 13);
        failedRefreshStops(notes, notes::onRefresh);
    }

    @Test
    public void classNotesListAndPageTheClassRecords() throws Exception {
        ClassNoteActivity notes = start(ClassNoteActivity.class, titled("班级记录"));
        waitForRows(notes, 10);
        assertEquals("班级记录", text(notes.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(texts(row(notes, 0)).contains("今天在户外做游戏"));
        // Removing record 27 from the server changes row 0 only if the refresh really asks the
        // server again.
        server.table("records").remove(server.find("records", "id", "27"));
        notes.onRefresh();
        waitFor("the refreshed list", () -> texts(row(notes, 0)).contains("帮老师整理玩具"));
        scrollToEnd(notes);
        // After the removal the class has 12 records: 10 plus a last page of 2.
        waitForRows(notes, 12);
        refreshAndPageAgain(notes, notes::onRefresh, 12);
        failedRefreshStops(notes, notes::onRefresh);
    }

    @Test
    public void dynamicsListTheClassRecordsOfTheModulesType() throws Exception {
        DynamicListActivity dynamics = start(DynamicListActivity.class, titled("班级动态"));
        waitForRows(dynamics, 10);
        assertTrue(texts(row(dynamics, 0)).contains("帮老师整理玩具"));
        // a page that fails to come can be asked for again
        failNext("Dynamic/DynamicListMore", req -> true);
        scrollToEnd(dynamics);
        View more = ((SuperRecyclerView) dynamics.findViewById(R.id.xlv_growth_note)).getMoreProgressView();
        // The load-more spinner hides after the failure, and the next scroll asks for the page
        // again.
        waitFor("the failed page", () -> more.getVisibility() == View.GONE);
        scrollToEnd(dynamics);
        waitForRows(dynamics, 12);
        // The page request sends a minid parameter.
        assertTrue(server.log.stream().anyMatch(l -> l.contains("Dynamic/DynamicListMore") && l.contains("minid")));
        refreshAndPageAgain(dynamics, dynamics::onRefresh, 12);
        failedRefreshStops(dynamics, dynamics::onRefresh);
    }

    /** A pull to refresh that gets no reply stops its spinner and says so. */
    private void failedRefreshStops(Activity a, Runnable refresh) {
        android.support.v4.widget.SwipeRefreshLayout pull = ((SuperRecyclerView) a.findViewById(R.id.xlv_growth_note)).getSwipeToRefresh();
        // All three list screens refresh through Dynamic/DynamicList, so one failure rule covers
        // each of them.
        failNext("Dynamic/DynamicList", req -> true);
        // Nothing sets the spinner when onRefresh is called by hand, so it is set here and the
        // failure path must clear it.
        pull.setRefreshing(true);
        refresh.run();
        waitFor("the failed refresh", () -> !pull.isRefreshing());
        assertEquals(app().getString(R.string.network_connection_error), latestToast());
    }

    /** After the last, short page a pull to refresh gives the first page again, and scrolling pages on. */
    private void refreshAndPageAgain(Activity a, Runnable refresh, int all) throws Exception {
        // Refresh must bring the list back to a first page of 10 rows, even after the last page
        // was reached.
        refresh.run();
        waitForRows(a, 10);
        // Counts the page requests so far; for example, with 2 logged, exactly 3 must be logged
        // after the scroll, which shows that refresh cleared the no-more state.
        long more = server.log.stream().filter(l -> l.contains("Dynamic/DynamicListMore")).count();
        scrollToEnd(a);
        waitForRows(a, all);
        assertEquals(more + 1, server.log.stream().filter(l -> l.contains("Dynamic/DynamicListMore")).count());
    }

    @Test
    public void likeAndUnlikeInTheListAndInTheDetail() {
        BabyNoteActivity notes = start(BabyNoteActivity.class, new Intent().putExtra("childid", "101").putExtra("childName", "小明"));
        waitForRows(notes, 10);
        // Row 0 is record 12, which starts with one like; the click adds the signed-in teacher's
        // like.
        row(notes, 0).findViewById(R.id.iv_favourite).performClick();
        waitFor("the like", () -> "点赞成功".equals(latestToast()));
        assertEquals("\u2665 园长, 班主任", text(row(notes, 0), R.id.praiseListView));
        // The server holds two like rows for record 12 after the click.
        assertEquals(2, server.where("record_likes", "dynamicid", "12").size());
        // A second click on the same toggle removes the like again.
        row(notes, 0).findViewById(R.id.iv_favourite).performClick();
        waitFor("the unlike", () -> "已取消".equals(latestToast()));
        assertEquals("\u2665 园长", text(row(notes, 0), R.id.praiseListView));

        // the detail of record 11 (liked by both): its toggles show the like, and unliking there removes the name
        assertTrue(((ToggleButton) row(notes, 1).findViewById(R.id.iv_favourite)).isChecked());
        ((ViewGroup) row(notes, 1).findViewById(R.id.commentList)).getChildAt(3).performClick();
        DynamicDetailActivity detail = start(DynamicDetailActivity.class, nextStarted(notes));
        assertTrue(((ToggleButton) detail.findViewById(R.id.iv_favourite)).isChecked());
        detail.findViewById(R.id.iv_favourite).performClick();
        TextView likers = detail.findViewById(R.id.praiseListView);
        // The detail updates its like list only as the clock moves, so each check advances by 20
        // first.
        waitFor("the unlike in the detail", () -> {
            advance(20);
            return "\u2665 园长".equals(likers.getText().toString());
        });
        // One like remains on record 11 after the unlike in the detail.
        assertEquals(1, server.where("record_likes", "dynamicid", "11").size());
    }

    @Test
    public void commentOnARecordAndDeleteOnesOwnComment() {
        BabyNoteActivity notes = start(BabyNoteActivity.class, new Intent().putExtra("childid", "101").putExtra("childName", "小明"));
        waitForRows(notes, 10);
        // Row 1 is record 11, and its comment icon opens a dialog holding an EditText and a
        // Button.
        row(notes, 1).findViewById(R.id.iv_comment).performClick();
        find(dialogView(), EditText.class).setText("拍得真好");
        find(dialogView(), android.widget.Button.class).performClick();
        waitFor("the comment", () -> "评论成功".equals(latestToast()));
        // Record 11 had 5 comments, so the new one makes 6, both on screen and on the server.
        assertTrue(texts(row(notes, 1)).contains("查看全部6条评论"));
        assertEquals(6, server.where("record_comments", "dynamicid", "11").size());

        // a long press on another's comment offers nothing; on one's own it offers the delete
        CommentListView comments = row(notes, 1).findViewById(R.id.commentList);
        // Child 0 is a comment by another teacher, so a long press must open no dialog.
        comments.getChildAt(0).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Child 2 is the signed-in teacher's own comment, and its first dialog item deletes it.
        comments.getChildAt(2).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the delete", () -> "删除成功".equals(latestToast()));
        assertTrue(texts(row(notes, 1)).contains("查看全部5条评论"));
        // The removed comment's text must be gone from the row.
        assertFalse(texts(row(notes, 1)).toString().contains("好的"));
        assertEquals(5, server.where("record_comments", "dynamicid", "11").size());
    }

    @Test
    public void deleteOnesOwnRecordAfterConfirming() {
        BabyNoteActivity notes = start(BabyNoteActivity.class, new Intent().putExtra("childid", "101").putExtra("childName", "小明"));
        waitForRows(notes, 10);
        // Row 0 is not the signed-in teacher's record, so it has no delete link; row 1, record 11,
        // has one.
        assertEquals(View.GONE, row(notes, 0).findViewById(R.id.tv_delete).getVisibility());
        // without the delete link the like and comment icons stay at the right, where they are beside it
        assertEquals(row(notes, 1).findViewById(R.id.iv_favourite).getLeft(), row(notes, 0).findViewById(R.id.iv_favourite).getLeft());
        row(notes, 1).findViewById(R.id.tv_delete).performClick();
        ListView choices = find(dialogView(), ListView.class);
        // The first choice in the dialog confirms the delete.
        choices.performItemClick(null, 0, 0);
        waitFor("the delete", () -> "删除成功".equals(latestToast()));
        waitForRows(notes, 9);
        assertNull(server.find("records", "id", "11"));
        // Deleting the record also deletes its comments on the server.
        assertTrue(server.where("record_comments", "dynamicid", "11").isEmpty());

        // opened again, the list comes without it
        BabyNoteActivity again = start(BabyNoteActivity.class, new Intent().putExtra("childid", "101").putExtra("childName", "小明"));
        // A fresh opening fills the page with 10 again from the older records, and the former row
        // 2 now sits at row 1.
        waitForRows(again, 10);
        assertTrue(texts(row(again, 1)).contains("手工课做了纸飞机"));
    }

    @Test
    public void recordDetailShowsPicturesAndPagesComments() throws Exception {
        BabyNoteActivity notes = start(BabyNoteActivity.class, new Intent().putExtra("childid", "101").putExtra("childName", "小明"));
        waitForRows(notes, 10);
        assertTrue(row(notes, 1).findViewById(R.id.tv_enter).isShown());
        row(notes, 1).findViewById(R.id.tv_enter).performClick();
        Intent enter = nextStarted(notes);
        assertEquals(GrowthPicDetailActivity.class.getName(), enter.getComponent().getClassName());
        assertEquals("101", enter.getStringExtra("childid"));
        // The default is true, so a missing extra would fail this check as well as a true one.
        assertFalse(enter.getBooleanExtra("isClass", true));

        GrowthPicDetailActivity pics = start(GrowthPicDetailActivity.class, enter);
        GridView grid = pics.findViewById(R.id.gv_growth_pic);
        // Record 11 has two pictures.
        assertEquals(2, grid.getAdapter().getCount());
        TextView edit = pics.findViewById(R.id.tv_right);
        edit.performClick();
        // Two clicks with nothing checked end in the none-selected toast.
        edit.performClick();
        assertEquals(app().getString(R.string.growth_pic_none_selected), latestToast());
        // Advancing lets the grid lay out its children before a checkbox is clicked.
        advance(100);
        grid.getChildAt(0).findViewById(R.id.cb_choose).performClick();
        assertTrue(((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_choose)).isChecked());
        edit.performClick();
        waitFor("the picture delete", () -> "删除成功".equals(latestToast()));
        assertEquals(1, grid.getAdapter().getCount());
        // Deleting the checked picture leaves one in the record's pics array on the server.
        assertEquals(1, server.find("records", "id", "11").getAsJsonArray("pics").size());
        edit.performClick();
        advance(100);
        // Another click on edit leaves the remaining picture unchecked.
        assertFalse(((CheckBox) grid.getChildAt(0).findViewById(R.id.cb_choose)).isChecked());

        // all comments of a record, a page of 10 and then the rest
        for (int i = 0; i < 7; i++) {
            server.table("record_comments").add(StandIn.obj("id", 100 + i, "dynamicid", 11,
                    "teacherid", "2", "content", "第" + i + "条"));
        }
        CircleItem growth = (CircleItem) enter.getSerializableExtra("growth");
        DynamicDetailActivity detail = start(DynamicDetailActivity.class, new Intent().putExtra("growth", growth));
        assertEquals(app().getString(R.string.detail), text(detail.getWindow().getDecorView(), R.id.tv_title));
        // Waits on the CircleItem held by the test until it has at least 10 comments.
        waitFor("the first page", () -> growth.getComment_list().size() >= 10);
        scrollToEnd(detail);
        waitFor("the next page", () -> {
            advance(20);
            return ((ViewGroup) detail.findViewById(R.id.commentList)).getChildCount() == 12;
        });
        // Index 11 is the last of the 12, the comment added with i = 6.
        assertEquals("园长: 第6条", texts(detail.findViewById(R.id.commentList)).get(11));
        assertTrue(server.log.stream().anyMatch(l -> l.contains("Dynamic/DynamicCommentList") && l.contains("minid")));
        // past the last page a refresh gives the first page again, and scrolling pages on
        scrollToEnd(detail);
        View more = ((SuperRecyclerView) detail.findViewById(R.id.xlv_growth_note)).getMoreProgressView();
        waitFor("the empty page", () -> more.getVisibility() == View.GONE);
        // Refresh must show the first 10 comments again, and the next scroll pages on to 12.
        detail.onRefresh();
        waitFor("the first page again", () -> {
            advance(20);
            return ((ViewGroup) detail.findViewById(R.id.commentList)).getChildCount() == 10;
        });
        scrollToEnd(detail);
        waitFor("the next page again", () -> {
            advance(20);
            return ((ViewGroup) detail.findViewById(R.id.commentList)).getChildCount() == 12;
        });
    }

    @Test
    public void aRecordsPictureOpensThePhotoPager() {
        ClassNoteActivity notes = start(ClassNoteActivity.class, titled("班级记录"));
        waitForRows(notes, 10);
        GridView pics = row(notes, 0).findViewById(R.id.gv_pic);
        assertTrue(pics.isShown());
        // Position 1 is the second of three pictures, so the title reads 2/3, counting from one.
        pics.performItemClick(null, 1, 1);
        Intent next = nextStarted(notes);
        assertEquals(ClassPhotoDetail.class.getName(), next.getComponent().getClassName());
        // A controller is kept so the activity can be re-created later.
        ActivityController<ClassPhotoDetail> controller = Robolectric.buildActivity(ClassPhotoDetail.class, next).setup();
        ClassPhotoDetail photos = controller.get();
        idle();
        assertEquals("2/3", text(photos.getWindow().getDecorView(), R.id.tv_title));
        ((android.support.v4.view.ViewPager) photos.findViewById(R.id.child_pager)).setCurrentItem(2);
        assertEquals("3/3", text(photos.getWindow().getDecorView(), R.id.tv_title));

        assertTrue(photos.findViewById(R.id.photo_detail_image) instanceof PhotoView);
        // after the screen is re-created (e.g. turned), a tap on the photo hides the new screen's bars
        ClassPhotoDetail turned = controller.recreate().get();
        idle();
        PhotoView photo = turned.findViewById(R.id.photo_detail_image);
        // The tap goes to the listener on the new activity's PhotoView and must hide that
        // activity's top bar.
        photo.getOnViewTapListener().onViewTap(photo, 10, 10);
        assertEquals(View.GONE, turned.findViewById(R.id.rl_top).getVisibility());

        // a child's record opens the child photo pager
        BabyNoteActivity baby = start(BabyNoteActivity.class, new Intent().putExtra("childid", "101").putExtra("childName", "小明"));
        waitForRows(baby, 10);
        ((GridView) row(baby, 0).findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
        ChildPhotoDetail child = start(ChildPhotoDetail.class, nextStarted(baby));
        assertEquals("1/3", text(child.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void aRefusedListIsAskedAgainOnTheNextOpening() throws Exception {
        // This password is refused, so the list request fails.
        signIn("1", "13800000001", "old", 1, "大一班");
        start(BabyNoteActivity.class, new Intent().putExtra("childid", "101").putExtra("childName", "小明"));
        waitFor("the refusal", () -> server.log.stream().anyMatch(l -> l.contains("Dynamic/DynamicList")));
        // Background work of the refused opening must end before signing in again.
        finishBackgroundWork();

        signIn();
        // A second opening with a valid login must ask again and show 10 rows, so the refusal is
        // not kept.
        waitForRows(start(BabyNoteActivity.class, new Intent().putExtra("childid", "101").putExtra("childName", "小明")), 10);
    }

    @Test
    public void childListWithAStalePasswordShowsTheEmptyImage() {
        signIn("1", "13800000001", "old", 1, "大一班");
        ChildNoteListActivity children = start(ChildNoteListActivity.class, titled("宝宝记录"));
        View empty = children.findViewById(R.id.iv_empty);
        // When the child list cannot load, the empty image becomes visible.
        waitFor("the empty image", () -> empty.getVisibility() == View.VISIBLE);
    }
}
