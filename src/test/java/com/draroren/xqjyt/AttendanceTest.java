/*
 * Exercises the children's attendance screens under Robolectric against AppTest's in-process
 * server. Tests seed arrivals into the checkins table with arrival, start a screen and wait for
 * its grid or list to fill. They then tap children and check both the views and today's checkins
 * rows, read back through today. The grid helpers read items and the ivsign mark straight from the
 * adapter, building a row with getView, so no layout pass is needed. Several tests cut the network
 * or route an endpoint to throw, to check that cached children stay shown, error toasts appear and
 * progress dialogs close.
 */
package com.draroren.xqjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.draroren.xqjyt.activity.AttendActivity;
import com.draroren.xqjyt.activity.CheckIn;
import com.draroren.xqjyt.activity.CheckOut;
import com.draroren.xqjyt.entity.AttendPerson;
import com.draroren.xqjyt.entity.Kindergarten;
import com.draroren.xqjyt.func.home.attendance.AttendPhotoDetailActivity;
import com.draroren.xqjyt.func.home.attendance.ClassAttendanceActivity;
import com.draroren.xqjyt.func.home.attendance.ClassAttendanceDetailActivity;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.testing.AppTest;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Children's attendance: check-in, check-out, the day's sheet and a child's month. */
public class AttendanceTest extends AppTest {

    /**
     * Stored photo path of the arrival seeded a month back. The detail screen must pass it on
     * unchanged as picUrl.
     */
    private static final String PHOTO = "/Uploads/attend/201_1130.png";

    private static String format(Calendar day, String pattern) {
        // Formats in the default time zone, so the day strings match those built from
        // Calendar.getInstance() in these tests.
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    /** Puts a child's arrival (status 1) of that day into the stand-in, as a card reader would. */
    private void arrival(String childId, Calendar day, String card, String photo) {
        // addtime is in seconds, from the calendar's milliseconds divided by 1000, and date holds
        // the same day as yyyy-MM-dd. nextId gives each row its own id.
        server.table("checkins").add(StandIn.obj("id", server.nextId("checkins"), "childid", childId, "classid", "1",
                "status", "1", "card_number", card, "addtime", day.getTimeInMillis() / 1000,
                "date", format(day, "yyyy-MM-dd"), "temperature", "36.5", "photo", photo));
    }

    /** The stand-in's check-ins of today of one child with that status. */
    private List<JsonObject> today(String childId, String status) {
        List<JsonObject> out = new ArrayList<>();
        // Keeps the child's rows that have the status and today's date. Status "1" is an arrival,
        // as arrival writes, and the check-out tests look for "2".
        for (JsonObject o : server.where("checkins", "childid", childId)) {
            if (o.get("status").getAsString().equals(status)
                    && o.get("date").getAsString().equals(format(Calendar.getInstance(), "yyyy-MM-dd"))) {
                out.add(o);
            }
        }
        return out;
    }

    private static GridView loadedGrid(android.app.Activity screen) {
        GridView grid = screen.findViewById(R.id.gridview);
        // Waits until the adapter exists and holds the class's four children.
        waitFor("the class's children", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        return grid;
    }

    private static Kindergarten child(GridView grid, int position) {
        return (Kindergarten) grid.getAdapter().getItem(position);
    }

    private static int mark(GridView grid, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so the mark's
        // visibility reflects the item's current state.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.ivsign).getVisibility();
    }

    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The day-sheet grids hold AttendPerson items, unlike the Kindergarten items of the
            // check-in and check-out grids.
            out.add(((AttendPerson) adapter.getItem(i)).getName());
        }
        return out;
    }

    /** The views of that type under a view. */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        // Depth first. A matching view is collected without searching inside it, so matches nested
        // in a match are skipped.
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    @Test
    public void checkInSignsAChildInAndCancelsAfterAsking() {
        signIn();
        CheckIn screen = start(CheckIn.class, titled("入园签到"));
        GridView grid = loadedGrid(screen);
        assertEquals("入园签到", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("小明", child(grid, 0).getClassName());
        assertEquals(View.GONE, mark(grid, 0));

        // Tapping a child who has not arrived checks them in. The server row records card number
        // "0", since no card was read.
        grid.performItemClick(null, 0, 0);
        waitFor("the check-in", () -> child(grid, 0).getIs_come());
        assertEquals(View.VISIBLE, mark(grid, 0));
        assertEquals("0", today("101", "1").get(0).get("card_number").getAsString());

        // a new screen shows the stand-in's state
        GridView again = loadedGrid(start(CheckIn.class, titled("入园签到")));
        assertTrue(child(again, 0).getIs_come());
        again.performItemClick(null, 0, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.cancel_check_or_not), shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the cancel", () -> !child(again, 0).getIs_come());
        assertTrue(today("101", "1").isEmpty());
    }

    @Test
    public void checkOutSignsOutOnlyASignedInChild() {
        signIn();
        // Only child 102 has arrived today. Tapping child 101 at position 0 is refused and writes
        // nothing, while tapping 102 writes one status "2" row and shows its mark.
        arrival("102", Calendar.getInstance(), "0", "");
        GridView grid = loadedGrid(start(CheckOut.class, titled("离园签退")));

        grid.performItemClick(null, 0, 0);
        assertEquals(app().getString(R.string.have_not_sign_in), latestToast());
        assertTrue(today("101", "2").isEmpty());

        grid.performItemClick(null, 1, 0);
        waitFor("the check-out", () -> child(grid, 1).getIs_go());
        assertEquals(View.VISIBLE, mark(grid, 1));
        assertEquals(1, today("102", "2").size());
    }

    @Test
    public void offlineCheckInShowsTheCachedChildrenAndRefusesTaps() {
        signIn();
        // The first start loads the children. With no active network, the second start still shows
        // all four, but a tap is refused and nothing is written.
        loadedGrid(start(CheckIn.class, titled("入园签到")));
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GridView grid = loadedGrid(start(CheckIn.class, titled("入园签到")));
        grid.performItemClick(null, 0, 0);
        assertEquals(app().getString(R.string.network_connection_error), latestToast());
        assertTrue(today("101", "1").isEmpty());

        // The class attendance list reports network_error, a different string from the grid
        // screens' message.
        start(ClassAttendanceActivity.class, titled("班级考勤"));
        assertEquals(app().getString(R.string.network_error), latestToast());
    }

    @Test
    public void aFailedReloadKeepsTheChildrenShownAndCached() throws Exception {
        signIn();
        // Built with a controller so the same activity can be paused and resumed, which reloads
        // the children. The route then makes that reload throw.
        ActivityController<CheckIn> checkIn = Robolectric.buildActivity(CheckIn.class, titled("入园签到")).setup();
        GridView grid = loadedGrid(checkIn.get());
        server.route("Scancode/childlist_822", req -> {
            throw new IllegalStateException("stand-in fails");
        });
        checkIn.pause().resume();
        waitFor("the error", () -> app().getString(R.string.network_connection_error).equals(latestToast()));
        // The four children loaded before stay in the grid after the failure.
        assertEquals(4, grid.getAdapter().getCount());

        // CheckOut first loads online and its background work is finished. It then opens offline
        // and must still show four children.
        start(CheckOut.class, titled("离园签退"));
        finishBackgroundWork();
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        loadedGrid(start(CheckOut.class, titled("离园签退")));
    }

    @Test
    public void daySheetMovesChildrenSubmitsAndShowsAnotherDay() {
        signIn();
        AttendActivity screen = start(AttendActivity.class, titled("考勤表"));
        GridView attended = screen.findViewById(R.id.gv_attend);
        GridView absent = screen.findViewById(R.id.gv_unattend);
        // All four children start in the absent grid, and the header shows today's date followed
        // by the sheet title.
        waitFor("the sheet", () -> absent.getAdapter() != null && absent.getAdapter().getCount() == 4);
        TextView header = screen.findViewById(R.id.header_tv);
        assertEquals(format(Calendar.getInstance(), "yyyy-MM-dd") + "考勤签到表", header.getText().toString());

        // Each tap moves a child to the other grid. Absent 1, then absent 0, move children 102 and
        // 101 over, and attended 1 sends 101 back. Only 102 stays attended, and the submit records
        // that.
        absent.performItemClick(null, 1, 0);
        absent.performItemClick(null, 0, 0);
        attended.performItemClick(null, 1, 0);
        assertEquals(List.of("小红"), names(attended));
        // Keeps the current item, so the wait can spot the reload after the submit by the item
        // object being replaced.
        Object before = attended.getAdapter().getItem(0);
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor("the reloaded sheet", () -> attended.getAdapter().getItem(0) != before);
        assertEquals("提交成功", latestToast());
        assertEquals(List.of("小红"), names(attended));
        assertEquals(1, today("102", "1").size());

        // another day: a card read stays in the attended grid
        Calendar day = Calendar.getInstance();
        // An arrival with a card number three days back. On that day's sheet the child shows as
        // attended and a tap does not move them, so the two grids still hold four.
        day.add(Calendar.DAY_OF_MONTH, -3);
        arrival("103", day, "A1003", "");
        screen.findViewById(R.id.tv_right).performClick();
        // The day chosen in the date picker drives the reload, and the header then begins with
        // that date.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("that day's sheet", () -> header.getText().toString().startsWith(format(day, "yyyy-MM-dd")));
        assertEquals(List.of("乐乐"), names(attended));
        attended.performItemClick(null, 0, 0);
        assertEquals(List.of("乐乐"), names(attended));
        assertEquals(4, absent.getAdapter().getCount() + attended.getAdapter().getCount());
    }

    @Test
    public void daySheetSubmitRefusedShowsTheServersInfo() {
        signIn();
        AttendActivity screen = start(AttendActivity.class, titled("考勤表"));
        GridView absent = screen.findViewById(R.id.gv_unattend);
        waitFor("the sheet", () -> absent.getAdapter() != null && absent.getAdapter().getCount() == 4);
        // Changing the teacher's stored password makes the next request refused. Its message is
        // toasted and no arrival is written.
        server.find("teachers", "id", "1").addProperty("password", "changed");
        absent.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor("the refusal", () -> "请重新登录".equals(latestToast()));
        assertTrue(today("101", "1").isEmpty());
    }

    @Test
    public void daySheetFailuresCloseTheProgress() throws Exception {
        signIn();
        // Every submit throws. Once the background work finishes, the error is toasted and the
        // progress dialog is closed.
        server.route("Attendance/AddChildSomeDay", req -> {
            throw new IllegalStateException("stand-in fails");
        });
        AttendActivity screen = start(AttendActivity.class, titled("考勤表"));
        GridView absent = screen.findViewById(R.id.gv_unattend);
        waitFor("the sheet", () -> absent.getAdapter() != null && absent.getAdapter().getCount() == 4);
        absent.performItemClick(null, 0, 0);
        screen.findViewById(R.id.btn_submit).performClick();
        finishBackgroundWork();
        assertEquals(app().getString(R.string.network_connection_error), latestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a date change whose reload fails keeps the sheet, and a tap still moves its child
        failNext("Attendance/ClassListSomeDay", req -> true);
        screen.findViewById(R.id.tv_right).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finishBackgroundWork();
        absent.performItemClick(null, 0, 0);
        assertEquals(2, absent.getAdapter().getCount());

        // a refused load, and one whose reply does not parse
        server.find("teachers", "id", "1").addProperty("password", "changed");
        // Each new screen's load must end with its progress dialog closed: first when refused
        // through the changed password, then when the route throws.
        start(AttendActivity.class, titled("考勤表"));
        finishBackgroundWork();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        server.route("Attendance/ClassListSomeDay", req -> {
            throw new IllegalStateException("stand-in fails");
        });
        start(AttendActivity.class, titled("考勤表"));
        finishBackgroundWork();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void classAttendanceShowsAChildsMonthAnotherMonthAndAPhoto() {
        signIn();
        // Child 101 gets one arrival today with no card or photo, and one a month back with card
        // A1001 and PHOTO.
        arrival("101", Calendar.getInstance(), "0", "");
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        arrival("101", last, "A1001", PHOTO);
        ClassAttendanceActivity list = start(ClassAttendanceActivity.class, titled("班级考勤"));
        RecyclerView children = ((SuperRecyclerView) list.findViewById(R.id.rv_common)).getRecyclerView();
        waitFor("the children", () -> children.getAdapter().getItemCount() == 4);
        idle();
        assertTrue(texts(children).contains("小明"));
        // Row 0 is child 101, and its id travels in the childid extra.
        children.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = nextStarted(list);
        assertEquals("101", next.getStringExtra("childid"));

        ClassAttendanceDetailActivity detail = start(ClassAttendanceDetailActivity.class, next);
        TextView label = detail.findViewById(R.id.tv_attend_label);
        RecyclerView rows = ((SuperRecyclerView) detail.findViewById(R.id.rv_attend)).getRecyclerView();
        // Waits for both the month label and this month's single record. That card-less record
        // shows 教师签到, which the carded record of last month does not.
        waitFor("this month", () -> label.getText().length() > 0 && rows.getAdapter().getItemCount() == 1);
        assertEquals(format(Calendar.getInstance(), "yyyy-MM") + "出勤记录", label.getText().toString());
        idle();
        assertTrue(texts(rows).contains("教师签到"));

        detail.findViewById(R.id.tv_right).performClick();
        // The month picker's NumberPickers are found in its decor view: column 0 is the year, and
        // column 1 is the month counted from 1.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> columns = all(picker, NumberPicker.class, new ArrayList<>());
        int year = columns.get(0).getValue();
        columns.get(0).setValue(last.get(Calendar.YEAR));
        // setValue does not notify the change listener, so it is called by hand with the old and
        // new year, as a user's scroll would.
        shadowOf(columns.get(0)).getOnValueChangeListener().onValueChange(columns.get(0), year, last.get(Calendar.YEAR));
        columns.get(1).setValue(last.get(Calendar.MONTH) + 1);
        // Clicks each button whose text is the confirm label 确定.
        for (Button b : all(picker, Button.class, new ArrayList<>())) {
            if ("确定".contentEquals(b.getText())) {
                b.performClick();
            }
        }
        waitFor("last month", () -> label.getText().toString().startsWith(format(last, "yyyy-MM")));
        idle();
        List<String> row = texts(rows);
        assertTrue(row.contains("A1001"));
        assertTrue(row.contains("36.5"));
        assertFalse(row.contains("教师签到"));

        // The photo button passes the stored path unchanged as picUrl, and the photo screen then
        // shows its title.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_attend_photo).performClick();
        Intent photo = nextStarted(detail);
        assertEquals(PHOTO, photo.getStringExtra("picUrl"));
        AttendPhotoDetailActivity shown = start(AttendPhotoDetailActivity.class, photo);
        assertEquals("图片详情", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
    }
}
