/*
 * Exercises the class notice feed (paging, refresh, likes, comments, opening a notice), sending a
 * notice to the class, and the parents' and teachers' contact lists. Every test starts signed in
 * through the @Before method. The helpers unwrap a SuperRecyclerView to its inner RecyclerView,
 * wait for an exact row count, and scroll a position into view so that its view holder exists
 * before it is read. Failure paths use failNext to make the next matching request fail, or route
 * to answer with an HTML page. The tests then check that spinners stop and lists keep their rows.
 * Paging is triggered by calling RecyclerView's dispatchOnScrolled through reflection, because
 * nothing scrolls by touch.
 */
package com.draroren.xqjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.xqjyt.activity.ContactsActivity;
import com.draroren.xqjyt.activity.ConversationListActivity;
import com.draroren.xqjyt.activity.GrowthPicDetailActivity;
import com.draroren.xqjyt.activity.NoticeSendAllActivity;
import com.draroren.xqjyt.activity.Notices;
import com.draroren.xqjyt.entity.CircleItem;
import com.draroren.xqjyt.fragment.ContactParentFragment;
import com.draroren.xqjyt.fragment.ContactTeacherFragment;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.testing.AppTest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Class notices (feed, likes, comments, sending to the class) and the parents' and teachers' address book. */
public class NoticesContactsTest extends AppTest {

    /**
     * Runs before each test, so every screen below starts with a signed-in teacher.
     */
    @Before
    public void signInFresh() {
        signIn();
    }

    private static RecyclerView list(View root, int id) {
        return ((SuperRecyclerView) root.findViewById(id)).getRecyclerView();
    }

    /**
     * The adapter is still null before the first load, hence the null check. After the count
     * matches, advancing 100 ms lets the list lay out and bind the rows.
     */
    private static RecyclerView waitForRows(View root, int id, int count) {
        RecyclerView rv = list(root, id);
        waitFor(count + " rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        advance(100);
        return rv;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out. Scrolling to
     * it and advancing first gives a holder whose item view can be read.
     */
    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        advance(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View notice(Activity a, int position) {
        return row(list(a.getWindow().getDecorView(), R.id.notice_list), position);
    }

    private static View notices(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void noticeFeedListsRefreshesPagesAndOpensANotice() throws Exception {
        Notices feed = start(Notices.class, titled("通知公告"));
        // The first page holds ten notices.
        waitForRows(notices(feed), R.id.notice_list, 10);
        assertEquals("通知公告", ((TextView) feed.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(notice(feed, 0)).contains("本周主题活动：认识颜色"));

        // another teacher's notice shows on pull to refresh; scrolling loads the older ones
        server.table("records").add(StandIn.obj("id", 60, "typeid", 1, "classid", 1, "childid", 0, "teacherid", "2",
                "caption", "明天停水一天", "addtime", StandIn.now(), "video_path", "", "class_pic_path", "", "pics", new Object[0]));
        feed.onRefresh();
        waitFor("the new notice", () -> texts(notice(feed, 0)).contains("明天停水一天"));
        RecyclerView rv = list(notices(feed), R.id.notice_list);
        rv.scrollToPosition(9);
        advance(100);
        // dispatchOnScrolled is not public. Calling it with dy 10 after scrolling to the last row
        // fires the list's scroll listeners, which ask for the next page as a real scroll would.
        java.lang.reflect.Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        scrolled.invoke(rv, 0, 10);
        // The older page adds three rows after the ten; row 12 is the oldest notice.
        waitForRows(notices(feed), R.id.notice_list, 13);
        assertTrue(texts(notice(feed, 12)).contains("明天上午9点开展秋季亲子运动会，请家长准时到园"));
        // after the last page a pull to refresh gives the first page again, and scrolling pages on,
        // also after a page that failed to come
        feed.onRefresh();
        waitForRows(notices(feed), R.id.notice_list, 10);
        // The predicate matches any request, so the next DynamicListMore request fails.
        failNext("Dynamic/DynamicListMore", req -> true);
        rv.scrollToPosition(9);
        advance(100);
        scrolled.invoke(rv, 0, 10);
        View more = ((SuperRecyclerView) feed.findViewById(R.id.notice_list)).getMoreProgressView();
        // The load-more spinner hides even though the page failed, and a connection-error toast
        // follows.
        waitFor("the failed page", () -> more.getVisibility() == View.GONE);
        assertEquals(app().getString(R.string.network_connection_error), latestToast());
        // The same scroll retries the page, which now arrives, bringing the list back to thirteen
        // rows.
        scrolled.invoke(rv, 0, 10);
        waitForRows(notices(feed), R.id.notice_list, 13);

        // a pull to refresh that gets no reply stops its spinner and keeps the notices
        android.support.v4.widget.SwipeRefreshLayout pull = ((SuperRecyclerView) feed.findViewById(R.id.notice_list)).getSwipeToRefresh();
        failNext("Dynamic/DynamicList", req -> true);
        // Calling onRefresh directly shows no spinner, so it is turned on first as a pull gesture
        // would do. The check then proves that the failed reply turns it off.
        pull.setRefreshing(true);
        feed.onRefresh();
        waitFor("the failed refresh", () -> !pull.isRefreshing());
        assertEquals(13, rv.getAdapter().getItemCount());

        notice(feed, 1).findViewById(R.id.tv_enter).performClick();
        Intent open = nextStarted(feed);
        assertEquals(GrowthPicDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("本周主题活动：认识颜色", ((CircleItem) open.getSerializableExtra("growth")).getCaption());
        // A notice opened from this feed carries isClass false along with the notice item itself.
        assertFalse(open.getBooleanExtra("isClass", true));
    }

    @Test
    public void likeCommentAndDeleteOnesOwnCommentOnANotice() {
        Notices feed = start(Notices.class, titled("通知公告"));
        waitForRows(notices(feed), R.id.notice_list, 10);
        notice(feed, 0).findViewById(R.id.iv_favourite).performClick();
        waitFor("the like", () -> "点赞成功".equals(latestToast()));
        // The like adds the signed-in teacher's name after the existing one, and the server then
        // holds two likes for dynamic 52.
        assertEquals("\u2665 园长, 班主任", ((TextView) notice(feed, 0).findViewById(R.id.praiseListView)).getText().toString());
        assertEquals(2, server.where("record_likes", "dynamicid", "52").size());

        notice(feed, 0).findViewById(R.id.iv_comment).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditText.class).setText("收到");
        // The comment dialog has one EditText and one Button; find from AppTest picks them by
        // type.
        find(dialog, Button.class).performClick();
        waitFor("the comment", () -> "评论成功".equals(latestToast()));
        assertEquals(2, server.where("record_comments", "dynamicid", "52").size());

        ((ViewGroup) notice(feed, 0).findViewById(R.id.commentList)).getChildAt(1).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the delete", () -> "删除成功".equals(latestToast()));
        assertFalse(texts(notice(feed, 0)).toString().contains("收到"));
        assertEquals(1, server.where("record_comments", "dynamicid", "52").size());
    }

    @Test
    public void aNoticeSentToTheClassShowsInTheFeed() {
        // A controller keeps the feed alive, so it can be paused while the send screen runs and
        // resumed afterwards, as happens on real navigation.
        ActivityController<Notices> feedController = Robolectric.buildActivity(Notices.class, titled("通知公告")).setup();
        Notices feed = feedController.get();
        waitForRows(notices(feed), R.id.notice_list, 10);
        feed.findViewById(R.id.tv_right).performClick();
        Intent next = nextStarted(feed);
        assertEquals(NoticeSendAllActivity.class.getName(), next.getComponent().getClassName());

        feedController.pause();
        NoticeSendAllActivity send = start(NoticeSendAllActivity.class, next);
        assertEquals("班级通知", ((TextView) send.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) send.findViewById(R.id.disp_txt)).setText("周五下午家长会");
        send.findViewById(R.id.tv_right).performClick();
        waitFor("the reply", send::isFinishing);
        assertEquals("通知已发送", latestToast());
        // The sent notice is stored as record 54 for class 1.
        assertEquals("周五下午家长会", server.find("records", "id", "54").get("caption").getAsString());
        assertEquals(1, server.find("records", "id", "54").get("classid").getAsInt());

        // Resuming the feed must reload it so that the sent notice appears at the top.
        feedController.resume();
        waitFor("the sent notice", () -> texts(notice(feed, 0)).contains("周五下午家长会"));
    }

    @Test
    public void anEmptyNoticeIsNotSent() throws Exception {
        NoticeSendAllActivity send = start(NoticeSendAllActivity.class, new Intent());
        send.findViewById(R.id.tv_right).performClick();
        assertEquals(app().getString(R.string.notices_null), latestToast());
        assertFalse(send.isFinishing());
        // Thirteen class notices before and after shows that nothing was sent.
        assertEquals(13, server.where("records", "typeid", "1").size());

        // a notice that gets no reply is kept on the screen to send again
        ((EditText) send.findViewById(R.id.disp_txt)).setText("周五下午家长会");
        failNext("Message/msgall", req -> true);
        send.findViewById(R.id.tv_right).performClick();
        // finishBackgroundWork runs the queued request so that its failure is handled before the
        // checks.
        finishBackgroundWork();
        assertEquals(app().getString(R.string.network_connection_error), latestToast());
        assertFalse(send.isFinishing());
        // On failure the screen stays open and keeps the typed text for another try.
        assertEquals("周五下午家长会", ((EditText) send.findViewById(R.id.disp_txt)).getText().toString());
        assertEquals(13, server.where("records", "typeid", "1").size());
    }

    @Test
    public void conversationListOpensTheContacts() {
        ConversationListActivity conversations = start(ConversationListActivity.class, titled("通讯录"));
        assertEquals("消息", ((TextView) conversations.findViewById(R.id.tv_title)).getText().toString());
        conversations.findViewById(R.id.tv_right).performClick();
        assertEquals(ContactsActivity.class.getName(), nextStarted(conversations).getComponent().getClassName());
    }

    @Test
    public void contactsListParentsAndTeachersSwitchRefreshAndDial() {
        ContactsActivity contacts = start(ContactsActivity.class, new Intent());
        // Fragment 0 is the parents' list and fragment 1 the teachers'; the refresh test below
        // relies on the same order.
        Fragment parents = contacts.getSupportFragmentManager().getFragments().get(0);
        Fragment teachers = contacts.getSupportFragmentManager().getFragments().get(1);
        RecyclerView parentRows = waitForRows(parents.getView(), R.id.rv_contacts, 4);
        assertEquals(Arrays.asList("小明", "大一班  明明妈妈", "电话：13900000101", "p101@home.example"),
                texts(row(parentRows, 0)).subList(0, 4));
        // The fourth parent row shows "从未登录" in its last-seen field.
        assertEquals("从未登录", ((TextView) row(parentRows, 3).findViewById(R.id.tv_last_time)).getText().toString());
        row(parentRows, 0).findViewById(R.id.iv_phone).performClick();
        Intent dial = nextStarted(contacts);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000101", dial.getDataString());

        Button parentTab = contacts.findViewById(R.id.btn_parent);
        Button teacherTab = contacts.findViewById(R.id.btn_teacher);
        int selected = app().getResources().getColor(R.color.header_tab_bottom_color_s);
        assertEquals(selected, parentTab.getCurrentTextColor());
        teacherTab.performClick();
        ViewPager pager = contacts.findViewById(R.id.story_view_pager);
        // Clicking the teacher tab moves the pager to page 1 and gives that tab the selected
        // colour.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(selected, teacherTab.getCurrentTextColor());
        RecyclerView teacherRows = waitForRows(teachers.getView(), R.id.rv_contacts, 3);
        assertEquals(Arrays.asList("李园长", "阳光幼儿园", "电话：13800000002", "li_wx", "li@school.example"),
                texts(row(teacherRows, 0)));
        // The second teacher row hides its send-message icon.
        assertEquals(View.GONE, row(teacherRows, 1).findViewById(R.id.iv_send_msg).getVisibility());
        row(teacherRows, 2).findViewById(R.id.iv_phone).performClick();
        assertEquals("tel:13800000003", nextStarted(contacts).getDataString());

        // a swipe back to the parents, who are refreshed with a new one
        pager.setCurrentItem(0);
        assertEquals(selected, parentTab.getCurrentTextColor());
        // Refreshing after this insert must show five rows, with the new parent last and labelled
        // with the class name.
        server.table("parents").add(StandIn.obj("id", "506", "childid", "104", "parentsname", "欢欢爸爸", "parentssex", "1",
                "parentstel", "13900000104", "parentsemail", "", "parentsavatar", "", "lastaction", 0));
        ((ContactParentFragment) parents).onRefresh();
        waitForRows(parents.getView(), R.id.rv_contacts, 5);
        assertTrue(texts(row(parentRows, 4)).contains("大一班  欢欢爸爸"));
    }

    /** Pulls to refresh the way the list does: the spinner shows, then the fragment reloads. */
    private static SuperRecyclerView pull(Fragment contacts) {
        SuperRecyclerView list = contacts.getView().findViewById(R.id.rv_contacts);
        list.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) contacts).onRefresh();
        return list;
    }

    @Test
    public void contactRefreshesDuringTheFirstLoadOfflineOrWithABrokenReplyKeepOneListAndStopTheSpinner() throws Exception {
        // a pull to refresh while the first load is still on its way: each contact shows once
        CountDownLatch held = new CountDownLatch(1);
        // This task blocks AsyncTask's serial executor for up to 20 seconds. The first loads and
        // both refreshes queue behind it, so each refresh starts while the first load is still
        // pending.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        ContactsActivity contacts = start(ContactsActivity.class, new Intent());
        ContactParentFragment parents = (ContactParentFragment) contacts.getSupportFragmentManager().getFragments().get(0);
        ContactTeacherFragment teachers = (ContactTeacherFragment) contacts.getSupportFragmentManager().getFragments().get(1);
        pull(parents);
        pull(teachers);
        // Once released, all queued loads run. The exact counts of 4 and 3 prove that no contact
        // was added twice.
        held.countDown();
        finishBackgroundWork();
        assertEquals(4, list(parents.getView(), R.id.rv_contacts).getAdapter().getItemCount());
        assertEquals(3, list(teachers.getView(), R.id.rv_contacts).getAdapter().getItemCount());

        // offline: the list stays and the spinner stops
        ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the fragments report being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (Fragment f : Arrays.asList(parents, teachers)) {
            SuperRecyclerView list = pull(f);
            // Advancing 100 ms is enough to see the spinner stop, which shows the refresh ends
            // without waiting on a request.
            advance(100);
            assertFalse(list.getSwipeToRefresh().isRefreshing());
        }
        waitForRows(parents.getView(), R.id.rv_contacts, 4);
        waitForRows(teachers.getView(), R.id.rv_contacts, 3);

        // an error page instead of the list: a message, the list stays and the spinner stops
        shadowOf(cm).setActiveNetworkInfo(online);
        // The HTML body replaces the expected reply on both list paths, so parsing fails instead
        // of the connection.
        StandIn.Route broken = req -> new StandIn.Raw("text/html", "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));
        server.route("Scancode/parentslist", broken);
        server.route("Addbook/teacherlist", broken);
        for (Fragment f : Arrays.asList(parents, teachers)) {
            SuperRecyclerView list = pull(f);
            finishBackgroundWork();
            assertFalse(list.getSwipeToRefresh().isRefreshing());
            // A broken reply shows the system network-error toast and stops the spinner.
            assertEquals(app().getString(R.string.sys_network_error), latestToast());
        }
        // Offline and on the broken reply alike, the rows from before are kept.
        waitForRows(parents.getView(), R.id.rv_contacts, 4);
        waitForRows(teachers.getView(), R.id.rv_contacts, 3);
    }
}
