/*
 * Robolectric tests for the leave screens and the health-reading screen. The leave tests cover a
 * teacher's own requests by month, new requests with their checks, revoking or ending a request,
 * and approving a child's request. The health tests cover temperature, height and weight readings
 * taken from the measuring device. A @Before method signs in before each test. Helpers open a
 * module from the home grid, drive the latest picker dialog and walk view trees. Results are
 * checked in the server's tables (leaves, child_leaves, health_temps, health_hw) and its request
 * log. hold and finishRequests hold back replies, so a screen can be closed or switched before its
 * reply arrives.
 */
package com.draroren.xqjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draroren.xqjyt.activity.HomeActivity;
import com.draroren.xqjyt.func.home.health.ChildHealthActivity;
import com.draroren.xqjyt.func.home.leave.AddLeaveActivity;
import com.draroren.xqjyt.func.home.leave.AskForLeaveActivity;
import com.draroren.xqjyt.func.home.leave.LeaveCheckActivity;
import com.draroren.xqjyt.func.home.leave.LeaveDetialActivity;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.testing.AppTest;
import com.google.gson.JsonObject;
import com.health.device.MeasureDevice;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Leave (own requests, new request, detail, approving children's leave) and the health readings. */
public class LeaveHealthTest extends AppTest {

    @Before
    public void login() {
        signIn();
    }

    /** The intent the home grid starts for the module at this position. */
    private static Intent fromHome(int position) {
        HomeActivity home = start(HomeActivity.class, new Intent());
        RecyclerView grid = home.findViewById(R.id.rv_home);
        waitFor("the modules", () -> grid.getAdapter().getItemCount() >= 18);
        // A position beyond the first screen has no view holder until the grid is scrolled and
        // layout runs, which advance lets happen.
        grid.scrollToPosition(position);
        advance(100);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return nextStarted(home);
    }

    private static RecyclerView list(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        // Some screens wrap their list in a SuperRecyclerView and others use a RecyclerView
        // directly; both are accepted.
        return v instanceof SuperRecyclerView ? ((SuperRecyclerView) v).getRecyclerView() : (RecyclerView) v;
    }

    private static View row(RecyclerView list, int position) {
        // Advancing first lets pending layout bind the row, so the holder is not null.
        advance(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A depth-first preorder walk that appends matches to out, so views come in layout order. pick
     * relies on that order to set the year wheel before the month wheel.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** Sets the latest picker dialog's wheels in order and clicks 确定. */
    private static void pick(int... values) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = find(root, NumberPicker.class, new ArrayList<>());
        // Values go to the wheels in the order they were found; wheels beyond the values given
        // keep their setting.
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        for (Button b : find(root, Button.class, new ArrayList<>())) {
            if (b.getText().toString().equals("确定")) {
                b.performClick();
            }
        }
        idle();
    }

    private static void pickDateTime(int year, int month, int day, int hour) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.widget_date_picker)).updateDate(year, month - 1, day);
        ((TimePicker) dialog.findViewById(R.id.widget_time_picker)).setCurrentHour(hour);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks a leave type once the types have arrived. */
    private static void chooseType(AddLeaveActivity add, int index, String name) {
        // The types arrive from the server, and until then the dialog has nothing to pick. Each
        // attempt opens the dialog again and picks until the label shows the expected name.
        waitFor("the leave types", () -> {
            add.findViewById(R.id.ll_btn_leave_choose_type).performClick();
            pick(index);
            return text(add, R.id.tv_leave_tpye).equals(name);
        });
    }

    private static int chipColour(View row) {
        // Reads the fill colour of the type chip's GradientDrawable background.
        return ((GradientDrawable) row.findViewById(R.id.tv_leave_type).getBackground()).getColor().getDefaultColor();
    }

    private static String day(long seconds) {
        // Formats epoch seconds as a day in the default time zone, matching what the list shows.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject leave(String table, String id) {
        return server.find(table, "id", id);
    }

    @Test
    public void myLeaveListsThisMonthThenAPickedMonthAndOpensADetail() {
        // A pending request dated now makes this month's list hold exactly one row. Its typeid 3
        // shows as 婚假, and the row texts are type, title, day and status.
        server.table("leaves").add(StandIn.obj("id", "9", "teacherid", "1", "typeid", "3", "apply_time", StandIn.now(),
                "start_time", StandIn.now(), "end_time", StandIn.now() + 86400, "content", "婚礼", "apply_status", "1", "sick_status", "0"));
        Intent intent = fromHome(11);
        assertEquals(AskForLeaveActivity.class.getName(), intent.getComponent().getClassName());
        AskForLeaveActivity a = start(AskForLeaveActivity.class, intent);
        RecyclerView list = list(a, R.id.rv_leave_list);
        waitFor("this month's requests", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("我的请假", text(a, R.id.tv_title));
        assertEquals("本月", text(a, R.id.tv_time_scope));
        assertEquals(List.of("婚假", "王老师的婚假申请", day(StandIn.now()), "待审批"), texts(row(list, 0)));

        a.findViewById(R.id.ll_choose_time).performClick();
        // Picking 2024 and month 1 sets the scope to 2024-01, and the list reloads with that
        // month's two requests.
        pick(2024, 1);
        assertEquals("2024-01", text(a, R.id.tv_time_scope));
        waitFor("January's requests", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("病假", "王老师的病假申请", day(1705400000), "待审批"), texts(row(list, 1)));
        // The two rows are of different types, so their chips show different colours.
        assertEquals(0xFFFF8A3D, chipColour(row(list, 0)));
        assertEquals(0xFFE04848, chipColour(row(list, 1)));

        row(list, 1).performClick();
        Intent detail = nextStarted(a);
        assertEquals(LeaveDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
        // Own requests open the detail with type 99; the approval test shows 98 for a child's
        // request.
        assertEquals(99, detail.getIntExtra("type", 0));
    }

    @Test
    public void newLeaveRequestIsStoredAndListed() {
        ActivityController<AskForLeaveActivity> ask = Robolectric.buildActivity(AskForLeaveActivity.class,
                new Intent().putExtra("title", "我的请假")).setup();
        ask.get().findViewById(R.id.tv_right).performClick();
        AddLeaveActivity add = start(AddLeaveActivity.class, nextStarted(ask.get()));
        // The second type, 病假, is stored as typeid 2.
        chooseType(add, 1, "病假");
        add.findViewById(R.id.ll_btn_leave_choose_start_time).performClick();
        pickDateTime(2030, 3, 2, 8);
        add.findViewById(R.id.ll_btn_leave_choose_end_time).performClick();
        pickDateTime(2030, 3, 3, 18);
        assertTrue(text(add, R.id.tv_leave_end_time).startsWith("2030-03-03 18:"));
        ((EditText) add.findViewById(R.id.et_leave_content)).setText("看牙医");
        add.findViewById(R.id.btn_post_leave).performClick();

        waitFor("the stored request", add::isFinishing);
        assertEquals("提交成功", latestToast());
        // The table holds three requests before this one, as the refusal test asserts, so the new
        // one gets id 4.
        JsonObject stored = leave("leaves", "4");
        assertEquals("2", stored.get("typeid").getAsString());
        assertEquals("看牙医", stored.get("content").getAsString());
        // 08:00 on 2 March to 18:00 on 3 March is 86400 + 36000 = 122400 seconds. The 60-second
        // delta allows for the minute the helper leaves unset.
        assertEquals(86400 + 10 * 3600, stored.get("end_time").getAsLong() - stored.get("start_time").getAsLong(), 60);

        // Pausing and resuming the list screen makes it reload, so the new request appears.
        ask.pause().resume();
        RecyclerView list = list(ask.get(), R.id.rv_leave_list);
        waitFor("the new request in the list", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("王老师的病假申请", texts(row(list, 0)).get(1));
    }

    @Test
    public void newLeaveRequestWithMissingFieldsOrEndBeforeStartIsRefused() {
        AddLeaveActivity add = start(AddLeaveActivity.class, new Intent());
        add.findViewById(R.id.btn_post_leave).performClick();
        // With nothing filled in, the request is refused with a toast.
        assertEquals("请完整填写全部请假内容", latestToast());

        chooseType(add, 0, "事假");
        add.findViewById(R.id.ll_btn_leave_choose_start_time).performClick();
        pickDateTime(2030, 3, 2, 8);
        add.findViewById(R.id.ll_btn_leave_choose_end_time).performClick();
        // An end before the start is refused; the screen stays open and the table keeps its three
        // rows.
        pickDateTime(2030, 3, 1, 8);
        ((EditText) add.findViewById(R.id.et_leave_content)).setText("看牙医");
        add.findViewById(R.id.btn_post_leave).performClick();
        assertEquals("时间选择错误，请确认！", latestToast());
        assertFalse(add.isFinishing());
        assertEquals(3, server.table("leaves").size());
    }

    private LeaveDetialActivity detail(String id, int type) {
        LeaveDetialActivity d = start(LeaveDetialActivity.class, new Intent().putExtra("id", id).putExtra("type", type));
        // A non-empty title marks the detail as loaded from the server.
        waitFor("the detail", () -> text(d, R.id.tv_leave_title).length() > 0);
        return d;
    }

    @Test
    public void ownRequestIsRevokedWhilePendingAndEndedOnceApproved() {
        LeaveDetialActivity pending = detail("2", 99);
        assertEquals("王老师的病假申请", text(pending, R.id.tv_leave_title));
        // A pending request offers only revoke; revoking sets apply_status to 4.
        assertEquals(View.GONE, pending.findViewById(R.id.btn_leave_done).getVisibility());
        pending.findViewById(R.id.btn_leave_cancle).performClick();
        waitFor("the revoke", pending::isFinishing);
        assertEquals("已撤销", latestToast());
        assertEquals("4", leave("leaves", "2").get("apply_status").getAsString());

        LeaveDetialActivity approved = detail("1", 99);
        // An approved request shows 未销假 and offers only the done button; ending it sets
        // sick_status to 1.
        assertEquals("未销假", text(approved, R.id.tv_leave_done_status));
        assertEquals(View.GONE, approved.findViewById(R.id.btn_leave_cancle).getVisibility());
        approved.findViewById(R.id.btn_leave_done).performClick();
        waitFor("the end of the leave", approved::isFinishing);
        assertEquals("已销假", latestToast());
        assertEquals("1", leave("leaves", "1").get("sick_status").getAsString());
    }

    @Test
    public void revokingARequestNoLongerPendingShowsTheServersInfo() {
        LeaveDetialActivity pending = detail("2", 99);
        // The stored status is changed after the detail loaded, so the screen still offers revoke,
        // but the server refuses it. The screen shows 操作失败 and stays open.
        leave("leaves", "2").addProperty("apply_status", "3");
        pending.findViewById(R.id.btn_leave_cancle).performClick();
        waitFor("the server's reply", () -> "操作失败".equals(latestToast()));
        assertFalse(pending.isFinishing());
    }

    @Test
    public void childsRequestIsApprovedAndTheListShowsIt() {
        // A pending child request dated now, with typeid 2, is shown as 病假 in the detail title.
        // Approving it sets apply_status to 2, and the list shows 已通过 after a resume.
        server.table("child_leaves").add(StandIn.obj("id", "7", "childid", "103", "typeid", "2", "applytime", StandIn.now(),
                "starttime", StandIn.now(), "endtime", StandIn.now() + 86400, "content", "咳嗽", "apply_status", "1"));
        Intent intent = fromHome(12);
        assertEquals(LeaveCheckActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LeaveCheckActivity> check = Robolectric.buildActivity(LeaveCheckActivity.class, intent).setup();
        RecyclerView list = list(check.get(), R.id.rv_leave_list);
        waitFor("this month's requests", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("未审批", texts(row(list, 0)).get(3));
        row(list, 0).performClick();
        Intent next = nextStarted(check.get());
        assertEquals(98, next.getIntExtra("type", 0));

        LeaveDetialActivity d = start(LeaveDetialActivity.class, next);
        waitFor("the detail", () -> text(d, R.id.tv_leave_title).length() > 0);
        assertEquals("乐乐的病假申请", text(d, R.id.tv_leave_title));
        assertEquals("请假事由: 咳嗽", text(d, R.id.tv_leave_detail_content));
        assertEquals("通过", text(d, R.id.btn_leave_done));
        d.findViewById(R.id.btn_leave_done).performClick();
        waitFor("the approval", d::isFinishing);
        assertEquals("2", leave("child_leaves", "7").get("apply_status").getAsString());

        check.pause().resume();
        waitFor("the new state in the list", () -> texts(row(list, 0)).get(3).equals("已通过"));
    }

    @Test
    public void leaveListsKeepOneFragmentWhenRotatedAndTakeRepliesAfterBeingLeft() {
        ActivityController<AskForLeaveActivity> ask = Robolectric.buildActivity(AskForLeaveActivity.class, titled("我的请假")).setup();
        ActivityController<LeaveCheckActivity> check = Robolectric.buildActivity(LeaveCheckActivity.class, titled("请假审批")).setup();
        // Recreating each list screen must leave exactly one fragment, not a second one added on
        // top.
        ask.recreate();
        check.recreate();
        assertEquals(1, ask.get().getSupportFragmentManager().getFragments().size());
        assertEquals(1, check.get().getSupportFragmentManager().getFragments().size());
        finishRequests();

        // The list replies are held back until both screens are destroyed; releasing them
        // afterwards must let finishRequests complete.
        CountDownLatch mine = hold("Leave/leavelist");
        CountDownLatch children = hold("Leave/approve_list");
        ask.pause().resume().pause().stop().destroy();
        check.pause().resume().pause().stop().destroy();
        mine.countDown();
        children.countDown();
        finishRequests();
    }

    private static List<String> dialogTexts() {
        // Collects the texts of every view in the latest dialog's window.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void childsTemperatureFromTheDeviceIsSavedAndBecomesTheLastReading() {
        Intent intent = fromHome(17);
        ChildHealthActivity a = start(ChildHealthActivity.class, intent);
        RecyclerView list = list(a, R.id.rv_child_health);
        waitFor("the class's children", () -> list.getAdapter().getItemCount() == 4);
        // asked by a form post: the password is not in the address
        assertTrue(server.log.stream().anyMatch(l -> l.startsWith("POST ") && l.contains("Health/GetClazzChildrenList")));
        assertEquals("晨检体测", text(a, R.id.tv_title));
        row(list, 0).findViewById(R.id.fl_item).performClick();
        // The first child's dialog shows the last stored temperature, 36.5.
        assertTrue(dialogTexts().contains("上次测量体温: 36.5 °C"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_measure).performClick();
        // Saving before the device has reported a reading is refused with have_no_date.
        assertEquals(app().getString(R.string.have_no_date), latestToast());

        // The first argument true delivers a temperature reading; false, used in the height test,
        // delivers height and weight.
        MeasureDevice.measured(true, "37.2");
        assertTrue(dialogTexts().contains("本次测量体温: 37.2 °C"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_measure).performClick();
        waitFor("the saved reading", () -> app().getString(R.string.add_measure_success).equals(latestToast()));
        // Index 1 is the new reading, stored after the child's earlier one.
        assertEquals("37.2", server.where("health_temps", "childid", "101").get(1).get("temp").getAsString());

        // The list reloads in the background, so the dialog is reopened until it shows 37.2 as the
        // last reading.
        waitFor("the reloaded list", () -> {
            row(list, 0).findViewById(R.id.fl_item).performClick();
            return dialogTexts().contains("上次测量体温: 37.2 °C");
        });
    }

    @Test
    public void aSaveReplyAfterItsWindowClosedLeavesTheNextChildsWindowAlone() {
        ChildHealthActivity a = start(ChildHealthActivity.class, titled("晨检体测"));
        RecyclerView list = list(a, R.id.rv_child_health);
        waitFor("the class's children", () -> list.getAdapter().getItemCount() == 4);
        // The temperature save reply is held while the first dialog is cancelled and the second
        // child's dialog opens. The late success toast must not close that dialog, disable its
        // save button or block a new reading.
        CountDownLatch gate = hold("Health/AddChildTemp");
        row(list, 0).findViewById(R.id.fl_item).performClick();
        MeasureDevice.measured(true, "37.2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_measure).performClick();
        ShadowDialog.getLatestDialog().cancel();
        row(list, 1).findViewById(R.id.fl_item).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        gate.countDown();
        finishRequests();
        assertEquals(app().getString(R.string.add_measure_success), latestToast());

        assertTrue(second.isShowing());
        MeasureDevice.measured(true, "36.8");
        assertTrue(dialogTexts().contains("本次测量体温: 36.8 °C"));
        assertTrue(second.findViewById(R.id.btn_add_measure).isEnabled());
    }

    @Test
    public void childsHeightAndWeightAreSavedInTheOtherMode() {
        ChildHealthActivity a = start(ChildHealthActivity.class, new Intent().putExtra("title", "晨检体测"));
        RecyclerView list = list(a, R.id.rv_child_health);
        waitFor("the class's children", () -> list.getAdapter().getItemCount() == 4);
        // Tapping the title's right button switches to height and weight mode, and its label then
        // shows 测身高体重.
        a.findViewById(R.id.tv_right).performClick();
        assertEquals("测身高体重", text(a, R.id.tv_right));
        row(list, 1).findViewById(R.id.fl_item).performClick();
        // The second child has no earlier height, so the dialog shows 无数据.
        assertTrue(dialogTexts().contains("上次测量身高: 无数据"));
        MeasureDevice.measured(false, "98", "15.2");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_measure).performClick();
        // After a successful save the dialog closes, and the reading is stored in health_hw for
        // child 102.
        waitFor("the saved reading", () -> !ShadowDialog.getLatestDialog().isShowing());
        JsonObject saved = server.where("health_hw", "childid", "102").get(0);
        assertEquals("98", saved.get("height").getAsString());
        assertEquals("15.2", saved.get("weight").getAsString());
    }
}
