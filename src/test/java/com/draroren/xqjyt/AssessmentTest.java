/*
 * Drives the assessment screens under Robolectric against AppTest's in-process server. Each test
 * seeds or alters server tables and starts an activity with an intent. It then waits with waitFor
 * for background loading, taps rows and buttons, and checks the next started intent, the latest
 * toast and the rows the server now holds. The helpers list, row, started, click, scroll and
 * pickPhoto wrap the repeated steps. row and click run idle first, so queued main-looper work has
 * landed before views are read or touched. Every test begins after the @Before sign-in, and one
 * test signs in again with other credentials.
 */
package com.draroren.xqjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.xqjyt.activity.AssessPersonalTaskActivity;
import com.draroren.xqjyt.activity.AssessmentActivity;
import com.draroren.xqjyt.activity.AssessmentAddTaskActivity;
import com.draroren.xqjyt.activity.AssessmentAttachAcitivty;
import com.draroren.xqjyt.activity.AssessmentCheckActivity;
import com.draroren.xqjyt.activity.AssessmentIndexActivity;
import com.draroren.xqjyt.activity.AssessmentMyAttachAcitivty;
import com.draroren.xqjyt.activity.AttatchUploadPhoto;
import com.draroren.xqjyt.activity.HomeActivity;
import com.draroren.xqjyt.activity.WebActivity;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.testing.AppTest;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Teacher assessment: tasks, the index tree, scores, attachments, and one's own work items. */
public class AssessmentTest extends AppTest {

    /**
     * Runs before each test, so every screen starts with AppTest's default signed-in session.
     */
    @Before
    public void signInAsFirstTeacher() {
        signIn();
    }

    /**
     * The screens use SuperRecyclerView wrappers, but the assertions need the inner RecyclerView,
     * whose adapter and view holders carry the rows.
     */
    private static RecyclerView list(Activity activity, int id) {
        return ((SuperRecyclerView) activity.findViewById(id)).getRecyclerView();
    }

    /**
     * Idles first because adapters are filled from posted callbacks. Without that, no holder may
     * exist yet at that position, findViewHolderForAdapterPosition returns null and reading
     * itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes the next intent the activity started and fails unless it targets the expected class,
     * so each call uses up one navigation. The intent is returned so the test can read its extras
     * or start the target with it.
     */
    private static Intent started(Activity activity, Class<?> type) {
        Intent next = nextStarted(activity);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Reports a scroll down to the list's scroll listeners, as a swipe does. */
    private static void scroll(RecyclerView list) throws Exception {
        // dispatchOnScrolled is not public in RecyclerView, so reflection reaches it. A dy of 10
        // reports a downward scroll, which the paged screens here answer by loading their next
        // page.
        java.lang.reflect.Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(list, 0, 10);
    }

    /** Clicks a view and lets ButterKnife's click debouncing reset (it is static, so it outlives a test). */
    private static void click(Activity activity, int id) {
        idle();
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view that asks for a photo and answers the picker's request with a new picture. */
    private static void pickPhoto(Activity activity, int id) throws Exception {
        // Permissions are granted up front so the click goes straight to the picker instead of
        // stopping at a runtime permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity, id);
        idle();
        // The test answers this exact intent, so receiveResult routes the reply to the activity's
        // result handler for that request.
        Intent pick = nextStarted(activity);
        assertEquals("me.iwf.photopicker.PICK", pick.getAction());
        // A real 40x30 PNG is written, because the later checks require the uploaded file on the
        // server to have a non-zero length.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The picked paths come back as a one-element list under the SELECTED_PHOTOS extra.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
    }

    @Test
    public void homeOpensTheTaskListWhichPagesAndOpensTheIndexTree() throws Exception {
        // Ids 3 to 12 add ten tasks. The later total of 12 across two pages means two tasks were
        // already in the table.
        for (int id = 3; id <= 12; id++) {
            server.table("assess_tasks").add(StandIn.obj("id", id, "assessid", 1, "nurseryid", "1",
                    "name", "考核任务" + id, "start_time", "2026-10-01", "end_time", "2026-10-31"));
        }
        HomeActivity home = start(HomeActivity.class, new Intent());
        RecyclerView grid = home.findViewById(R.id.rv_home);
        // Waits until the home grid holds its modules; the entry at position 13 must start
        // AssessmentActivity, as the started check below requires.
        waitFor("the modules", () -> grid.getAdapter().getItemCount() >= 18);
        row(grid, 13).performClick();
        // Queued before the list opens, so the first page loads and only the next-page request
        // fails, which the error toast confirms.
        failNext("AssessmentTask/TaskListMore", req -> true);
        AssessmentActivity tasks = start(AssessmentActivity.class, started(home, AssessmentActivity.class));
        RecyclerView taskList = list(tasks, R.id.rv_assessment);
        waitFor("the failed second page", () -> app().getString(R.string.network_connection_error).equals(latestToast()));
        // A scroll after the failed page still loads the rest, giving all 12 tasks. Row 0 shows
        // task 12, so the highest id comes first.
        scroll(taskList);
        waitFor("both pages", () -> taskList.getAdapter().getItemCount() == 12);
        assertTrue(texts(row(taskList, 0)).contains("考核任务12"));
        // The title bar's right button leads to the personal work list.
        click(tasks, R.id.tv_right);
        started(tasks, AssessPersonalTaskActivity.class);

        // Tapping a task opens the index tree with that task's id: 12 for row 0.
        row(taskList, 0).performClick();
        Intent open = started(tasks, AssessmentIndexActivity.class);
        assertEquals(12, open.getIntExtra("taskid", 0));
        AssessmentIndexActivity top = start(AssessmentIndexActivity.class, open);
        RecyclerView topList = list(top, R.id.rv_assess_index);
        // The top level for task 12 has two entries. The index button of the first opens the next
        // level, keeping taskid and setting parent to 1.
        waitFor("the top level", () -> topList.getAdapter().getItemCount() == 2);
        assertEquals("[教育教学, 详情]", texts(row(topList, 0)).toString());
        row(topList, 0).findViewById(R.id.btn_index).performClick();
        Intent branch = started(top, AssessmentIndexActivity.class);
        assertEquals(12, branch.getIntExtra("taskid", 0));
        assertEquals(1, branch.getIntExtra("parent", 0));

        // At the second level, btn_index opens scoring for index 11 of task 12, while btn_attach
        // opens one's own attachments with zbId 11.
        AssessmentIndexActivity level2 = start(AssessmentIndexActivity.class, branch);
        RecyclerView level2List = list(level2, R.id.rv_assess_index);
        waitFor("the second level", () -> level2List.getAdapter().getItemCount() == 2);
        assertEquals("[备课质量, 考核, 附件]", texts(row(level2List, 0)).toString());
        row(level2List, 0).findViewById(R.id.btn_index).performClick();
        Intent check = started(level2, AssessmentCheckActivity.class);
        assertEquals(11, check.getIntExtra("zd_id", 0));
        assertEquals(12, check.getIntExtra("taskid", 0));
        row(level2List, 0).findViewById(R.id.btn_attach).performClick();
        assertEquals(11, started(level2, AssessmentMyAttachAcitivty.class).getIntExtra("zbId", 0));

        // a pull to refresh that fails stops; one that finds no task left empties the list
        android.support.v4.widget.SwipeRefreshLayout pull = ((SuperRecyclerView) tasks.findViewById(R.id.rv_assessment)).getSwipeToRefresh();
        // The failed refresh must still stop the spinner. After the table is emptied, the second
        // refresh returns nothing, and the list must drop its old rows rather than keep them.
        failNext("AssessmentTask/TaskList", req -> true);
        pull.setRefreshing(true);
        tasks.onRefresh();
        waitFor("the failed refresh", () -> !pull.isRefreshing());
        // Removes from the front until the table is empty, since each removal shrinks its size.
        while (server.table("assess_tasks").size() > 0) {
            server.table("assess_tasks").remove(0);
        }
        pull.setRefreshing(true);
        tasks.onRefresh();
        waitFor("the empty list", () -> !pull.isRefreshing() && taskList.getChildCount() == 0);
    }

    @Test
    public void scoresAreEditedSubmittedAndShownOnReload() {
        // taskid 1 with zd_id 11 selects the index whose three teachers are listed. Row 1 already
        // shows a score of 92.
        Intent intent = new Intent(app(), AssessmentCheckActivity.class).putExtra("taskid", 1).putExtra("zd_id", 11);
        AssessmentCheckActivity check = start(AssessmentCheckActivity.class, intent);
        RecyclerView rows = list(check, R.id.rv_assess_check);
        waitFor("the teachers", () -> rows.getAdapter().getItemCount() == 3);
        assertEquals("[李园长, 92, 附件]", texts(row(rows, 1)).toString());
        ((EditText) row(rows, 0).findViewById(R.id.et_check_score)).setText("88");
        ((EditText) row(rows, 2).findViewById(R.id.et_check_score)).setText("75");
        // The first submit fails and the same entries are sent again. The second succeeds and
        // leaves three scores on the server.
        failNext("AssessmentTask/pingfen", req -> true);
        click(check, R.id.btn_submit);
        waitFor("the failure", () -> app().getString(R.string.network_connection_error).equals(latestToast()));
        click(check, R.id.btn_submit);
        waitFor("the reply", () -> "评分成功".equals(latestToast()));
        assertEquals(3, server.table("assess_scores").size());

        // A fresh screen with the same intent reads the scores back, which proves the edits were
        // stored on the server and not only kept in the views.
        AssessmentCheckActivity again = start(AssessmentCheckActivity.class, intent);
        RecyclerView reloaded = list(again, R.id.rv_assess_check);
        waitFor("the scores", () -> reloaded.getAdapter().getItemCount() == 3);
        assertEquals("[王老师, 88, 附件]", texts(row(reloaded, 0)).toString());
        assertEquals("[张老师, 75, 附件]", texts(row(reloaded, 2)).toString());
        // The row's check button opens that teacher's attachments: tId 2 for row 1, with zbId
        // still 11.
        row(reloaded, 1).findViewById(R.id.btn_check).performClick();
        Intent attach = started(again, AssessmentAttachAcitivty.class);
        assertEquals(2, attach.getIntExtra("tId", 0));
        assertEquals(11, attach.getIntExtra("zbId", 0));
    }

    @Test
    public void anotherTeachersAttachmentOpensInTheWebPage() {
        // tId 2 selects another teacher's attachments for index 11. That teacher has a single
        // entry.
        Intent intent = new Intent(app(), AssessmentAttachAcitivty.class)
                .putExtra("taskid", 1).putExtra("zbId", 11).putExtra("tId", 2);
        AssessmentAttachAcitivty attach = start(AssessmentAttachAcitivty.class, intent);
        RecyclerView rows = list(attach, R.id.rv_assess_attach);
        waitFor("the attachments", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("李园长的教案", texts(row(rows, 0)).get(0));
        row(rows, 0).performClick();
        // WebActivity builds an HTML page around the attachment and loads it as data, so the check
        // looks in the last loadDataWithBaseURL data for the image's full address.
        WebActivity web = start(WebActivity.class, started(attach, WebActivity.class));
        WebView page = web.findViewById(R.id.wv_html_detail);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data
                .contains("http://kinder-app.example/Uploads/jxkh/plan_t2.png"));
    }

    @Test
    public void ownAttachmentsOpenDeleteAndUploadAPhoto() throws Exception {
        Intent intent = new Intent(app(), AssessmentMyAttachAcitivty.class).putExtra("taskid", 1).putExtra("zbId", 11);
        AssessmentMyAttachAcitivty mine = start(AssessmentMyAttachAcitivty.class, intent);
        RecyclerView rows = list(mine, R.id.rv_assess_attach);
        waitFor("the attachments", () -> rows.getAdapter().getItemCount() == 1);
        // The attach button passes the file's full address in the url extra, which is the stored
        // upload path joined to the server host.
        row(rows, 0).findViewById(R.id.btn_attach).performClick();
        assertEquals("http://kinder-app.example/Uploads/jxkh/plan_t1.png",
                started(mine, WebActivity.class).getStringExtra("url"));
        // The row disappears after the server replies, and the record with id 2 is gone from the
        // table.
        row(rows, 0).findViewById(R.id.btn_delete).performClick();
        waitFor("the deletion", () -> rows.getAdapter().getItemCount() == 0);
        assertEquals("删除成功", latestToast());
        assertNull(server.find("assess_attachments", "id", "2"));

        // The upload screen's intent is kept so its result can be fed back to this screen below.
        click(mine, R.id.tv_right);
        Intent open = started(mine, AttatchUploadPhoto.class);
        AttatchUploadPhoto upload = start(AttatchUploadPhoto.class, open);
        ((EditText) upload.findViewById(R.id.disp_txt)).setText("我的活动照片");
        pickPhoto(upload, R.id.iv_attach_add);
        // Saving sends the title and the picked photo. On success the screen finishes, and the
        // stored record carries fj_uid 1.
        click(upload, R.id.tv_right);
        waitFor("the upload", upload::isFinishing);
        assertEquals("上传成功", latestToast());
        JsonObject stored = server.find("assess_attachments", "fj_name", "我的活动照片");
        assertEquals(1, stored.get("fj_uid").getAsInt());
        // fj_url holds a full address. Stripping the host prefix leaves the server path, and the
        // bytes stored there must be non-empty.
        assertTrue(server.file(stored.get("fj_url").getAsString().substring("http://kinder-app.example".length())).length > 0);

        // Even a cancelled result makes the list reload, and the uploaded attachment shows as its
        // only row.
        shadowOf(mine).receiveResult(open, Activity.RESULT_CANCELED, null);
        waitFor("the reload", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("我的活动照片", texts(row(rows, 0)).get(0));
    }

    @Test
    public void deletingAnAttachmentTheServerNoLongerHasShowsItsInfo() {
        Intent intent = new Intent(app(), AssessmentMyAttachAcitivty.class).putExtra("taskid", 1).putExtra("zbId", 11);
        AssessmentMyAttachAcitivty mine = start(AssessmentMyAttachAcitivty.class, intent);
        RecyclerView rows = list(mine, R.id.rv_assess_attach);
        waitFor("the attachments", () -> rows.getAdapter().getItemCount() == 1);
        // The record is removed behind the screen, so the delete request names a missing
        // attachment. The server's message is toasted and the row stays.
        server.table("assess_attachments").remove(server.find("assess_attachments", "id", "2"));
        row(rows, 0).findViewById(R.id.btn_delete).performClick();
        waitFor("the reply", () -> "附件不存在".equals(latestToast()));
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void uploadNeedsATitleAndAPhoto() {
        AttatchUploadPhoto upload = start(AttatchUploadPhoto.class,
                new Intent(app(), AttatchUploadPhoto.class).putExtra("taskId", 1).putExtra("zbId", 11));
        // The checks run in order: an empty title is reported first, and the missing photo is
        // reported only once a title is set.
        click(upload, R.id.tv_right);
        assertEquals(app().getString(R.string.have_not_add_title), latestToast());
        ((EditText) upload.findViewById(R.id.disp_txt)).setText("标题");
        click(upload, R.id.tv_right);
        assertEquals(app().getString(R.string.have_not_add_photos), latestToast());
    }

    @Test
    public void personalWorkPagesAndAddsAnItem() throws Exception {
        // Ids 3 to 13 add eleven items, and add_time grows with id, so item 13 sorts first.
        for (int id = 3; id <= 13; id++) {
            server.table("myworks").add(StandIn.obj("id", id, "uid", "1", "class_id", "1",
                    "mywork_name", "工作" + id, "content", "内容", "mywork_path", "", "add_time", 1788264000L + id));
        }
        // Only requests carrying minid fail. The first page loads, the next page fails once, and
        // that failure toasts tip_load_data_error rather than the network error.
        failNext("Mywork/MyworkList", req -> req.has("minid"));
        AssessPersonalTaskActivity works = start(AssessPersonalTaskActivity.class, new Intent());
        RecyclerView rows = list(works, R.id.rv_personal_task_list);
        waitFor("the failed second page", () -> app().getString(R.string.tip_load_data_error).equals(latestToast()));
        scroll(rows);
        waitFor("both pages", () -> rows.getAdapter().getItemCount() == 12);
        assertEquals("[工作13, 2026-09-01, 教学工作, 查看]", texts(row(rows, 0)).toString());
        click(works, R.id.tv_right);
        AssessmentAddTaskActivity add = start(AssessmentAddTaskActivity.class, started(works, AssessmentAddTaskActivity.class));

        // The categories arrive asynchronously, so the button is clicked again until a dialog
        // shows. Position 1 then picks the category stored as class_id 2 and shown as the third
        // text of the reloaded row.
        waitFor("the categories", () -> {
            add.findViewById(R.id.btn_choose_category).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) add.findViewById(R.id.et_task_name)).setText("区角材料");
        ((EditText) add.findViewById(R.id.et_task_content)).setText("投放新的区角材料");
        // Once a photo is picked the preview becomes visible, and the save stores the image under
        // mywork_path.
        pickPhoto(add, R.id.iv_add);
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_preview).getVisibility());
        click(add, R.id.tv_right);
        waitFor("the save", add::isFinishing);
        JsonObject stored = server.find("myworks", "mywork_name", "区角材料");
        assertEquals("2", stored.get("class_id").getAsString());
        assertTrue(server.file(stored.get("mywork_path").getAsString()).length > 0);

        // A new list screen shows 13 items, with the one just added first.
        AssessPersonalTaskActivity reloaded = start(AssessPersonalTaskActivity.class, new Intent());
        RecyclerView again = list(reloaded, R.id.rv_personal_task_list);
        waitFor("the new item", () -> again.getAdapter().getItemCount() == 13);
        assertEquals("班级管理", texts(row(again, 0)).get(2));
    }

    @Test
    public void personalWorkIsEditedAndDeleted() {
        AssessPersonalTaskActivity works = start(AssessPersonalTaskActivity.class, new Intent());
        RecyclerView rows = list(works, R.id.rv_personal_task_list);
        waitFor("the items", () -> rows.getAdapter().getItemCount() == 1);
        // The check button opens the editor for the existing item. The same intent is reused
        // below, so a second editor loads that item for deletion.
        row(rows, 0).findViewById(R.id.btn_check).performClick();
        Intent edit = started(works, AssessmentAddTaskActivity.class);
        AssessmentAddTaskActivity editor = start(AssessmentAddTaskActivity.class, edit);
        EditText name = editor.findViewById(R.id.et_task_name);
        // The fields fill from a detail request, hence the wait. The category label shows the
        // stored category.
        waitFor("the detail", () -> "秋季主题墙".equals(name.getText().toString()));
        assertEquals("教学工作", ((TextView) editor.findViewById(R.id.btn_choose_category)).getText().toString());
        name.setText("冬季主题墙");
        click(editor, R.id.tv_right);
        waitFor("the save", editor::isFinishing);
        assertEquals("冬季主题墙", server.find("myworks", "id", "1").get("mywork_name").getAsString());

        AssessmentAddTaskActivity deleter = start(AssessmentAddTaskActivity.class, edit);
        // Delete first asks in a dialog, and only the positive button sends the request. The
        // screen then finishes and the record with id 1 is gone.
        click(deleter, R.id.btn_assessment_delete);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", deleter::isFinishing);
        assertEquals("删除成功", latestToast());
        assertNull(server.find("myworks", "id", "1"));
        // tv_back finishes the list screen.
        click(works, R.id.tv_back);
        assertTrue(works.isFinishing());
    }

    @Test
    public void workItemNeedsACategoryANameAndContent() {
        // taskType 1 opens the editor for a new item, as in the adding tests.
        AssessmentAddTaskActivity add = start(AssessmentAddTaskActivity.class,
                new Intent(app(), AssessmentAddTaskActivity.class).putExtra("taskType", 1));
        waitFor("the categories", () -> {
            add.findViewById(R.id.btn_choose_category).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        // Dismissing the dialog leaves no category chosen, so the category check fires even though
        // a name is set. After position 0 is chosen, the missing content is reported instead.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) add.findViewById(R.id.et_task_name)).setText("区角材料");
        click(add, R.id.tv_right);
        assertEquals(app().getString(R.string.assessment_have_not_task_categoty), latestToast());
        click(add, R.id.btn_choose_category);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        click(add, R.id.tv_right);
        assertEquals(app().getString(R.string.assessment_no_content_or_name), latestToast());
    }

    @Test
    public void aRefusedWorkItemSaysWhyAndClosesTheLoadingDialog() {
        // Signs in again with credentials the server refuses, so the save comes back with the
        // server's re-login message.
        signIn("1", "13800000001", "old", 1, "大一班");
        AssessmentAddTaskActivity add = start(AssessmentAddTaskActivity.class,
                new Intent(app(), AssessmentAddTaskActivity.class).putExtra("taskType", 1));
        ((EditText) add.findViewById(R.id.et_task_name)).setText("区角材料");
        ((EditText) add.findViewById(R.id.et_task_content)).setText("投放新的区角材料");
        click(add, R.id.tv_right);
        waitFor("the refusal", () -> "请重新登录".equals(latestToast()));
        // Time is advanced so any delayed dismissal runs. The loading dialog must be closed, the
        // screen stays open, and user 1 still has only the one item.
        advance(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
        assertEquals(1, server.where("myworks", "uid", "1").size());
    }
}
