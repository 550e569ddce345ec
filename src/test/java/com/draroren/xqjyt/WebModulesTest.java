/*
 * Drives the school activity list and detail, the class story list and detail, and the school
 * website screens under Robolectric against the server that AppTest starts for each test. Each
 * test seeds the server's tables, signs in where the screen needs a login, and starts the screen.
 * It then polls with waitFor until background replies have reached the main thread, and checks
 * rows, titles, toasts, started intents and the server's request log. Rows are read through row(),
 * which scrolls before it reads, and delete confirmations are answered through chooseInDialog. The
 * website tests also hold a route's replies with hold() so that a paging request is still in
 * flight when its activities are destroyed.
 */
package com.draroren.xqjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draroren.xqjyt.activity.ActionDetailActivity;
import com.draroren.xqjyt.activity.ActionShareActivity;
import com.draroren.xqjyt.activity.ClassStoryActivity;
import com.draroren.xqjyt.activity.StoryDetailActivity;
import com.draroren.xqjyt.func.home.website.WebsiteActivity;
import com.draroren.xqjyt.func.home.website.WebsiteDetailActivity;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.testing.AppTest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

/** School activities (sign up, share), class stories and the school website. */
public class WebModulesTest extends AppTest {
    /**
     * Detail page URL of activity 2: activity2() sends it, and the share text and the new
     * activity's detail WebView are checked against it.
     */
    private static final String PAGE2 = "http://kinder-app.example/Public/activity/2.html";

    /**
     * Reads the shared title bar; each screen is expected to show the title extra it was started
     * with, or its own fixed title.
     */
    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Scrolling and idling first lets the RecyclerView lay out and bind the position, so an
     * off-screen row has a view holder; a position that still is not bound throws a
     * NullPointerException here.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Detail intent as the list would build it for activity 2. With cnt 0 the button reads as open
     * for sign-up; with cnt 1 the share test expects it disabled.
     */
    private static Intent activity2(int cnt) {
        return new Intent().putExtra("url", PAGE2).putExtra("isEnroll", 1).putExtra("pid", 2)
                .putExtra("title", "六一儿童节汇演").putExtra("cnt", cnt).putExtra("backTitle", "学校活动");
    }

    /**
     * Starts the list and blocks until the adapter holds exactly count rows, so callers get a
     * fully loaded first page; a count the server never reaches fails after 20 s.
     */
    private ActionShareActivity activities(int count) {
        ActionShareActivity list = start(ActionShareActivity.class, new Intent().putExtra("title", "学校活动"));
        RecyclerView rv = ((SuperRecyclerView) list.findViewById(R.id.lv_action_share)).getRecyclerView();
        waitFor("the activities", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return list;
    }

    private static RecyclerView activityList(ActionShareActivity list) {
        return ((SuperRecyclerView) list.findViewById(R.id.lv_action_share)).getRecyclerView();
    }

    @Test
    public void activitiesLoadPageByPageRefreshAndOpenOnesPage() {
        signIn();
        // Nine rows on top of the three seeded activities give the 12 that activities(12) waits
        // for.
        for (int id = 4; id <= 12; id++) {
            server.table("activities").add(StandIn.obj("id", id, "nurseryid", 1, "title", "活动" + id, "is_baoming", 0,
                    "startdate", 1770000000, "enddate", 1770000000, "picurl", "/Public/Uploads/activity/a3.png", "url", ""));
        }
        ActionShareActivity list = activities(12);
        assertEquals("学校活动", title(list));
        // The first page goes out on the load-more route with the signed-in teacher's id as a
        // parameter.
        assertTrue(server.log.stream().anyMatch(l -> l.contains("Activity/activitylistloadmore [teacherid")));

        // A row added after the first load can only appear through the refresh below, and it must
        // come first.
        server.table("activities").add(StandIn.obj("id", 13, "nurseryid", 1, "title", "冬季运动会", "is_baoming", 1,
                "startdate", 1769428800, "enddate", 1769601600, "picurl", "/Public/Uploads/activity/a1.png", "url", PAGE2));
        list.onRefresh();
        RecyclerView rv = activityList(list);
        waitFor("the new activity", () -> texts(row(rv, 0)).contains("冬季运动会"));
        assertEquals(Arrays.asList("冬季运动会", "2026-01-26 ~ 2026-01-28", "可报名"), texts(row(rv, 0)));

        // Clicking the row starts the detail with the row's id as pid, 13 here; the detail then
        // loads the row's url and offers sign-up because is_baoming is 1.
        row(rv, 0).performClick();
        Intent open = nextStarted(list);
        assertEquals(ActionDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(13, open.getIntExtra("pid", 0));
        ActionDetailActivity detail = start(ActionDetailActivity.class, open);
        assertEquals("活动详情", title(detail));
        assertEquals(PAGE2, shadowOf((WebView) detail.findViewById(R.id.wv_action_share)).getLastLoadedUrl());
        assertEquals("报名", ((Button) detail.findViewById(R.id.btn_subscribe)).getText().toString());
    }

    @Test
    public void signingUpMarksTheButtonAndTheRowBack() {
        signIn();
        ActionShareActivity list = activities(3);
        RecyclerView rv = activityList(list);
        // The server's sign-ups table starts with one entry (the refused test checks that size),
        // so a count of 2 for activity 2 means this click added exactly one.
        row(rv, 1).performClick();
        Intent open = nextStarted(list);
        ActionDetailActivity detail = start(ActionDetailActivity.class, open);
        Button button = detail.findViewById(R.id.btn_subscribe);
        button.performClick();
        waitFor("the sign-up", () -> "报名成功".equals(latestToast()));
        assertEquals("已报名", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(2, server.where("activity_signups", "activityid", "2").size());

        detail.onBackPressed();
        // Robolectric does not deliver the finished detail's result by itself, so its result code
        // and intent are handed to the list, whose onActivityResult must mark row 1 as signed up.
        shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle();
        assertTrue(texts(row(rv, 1)).contains("已报名"));
    }

    @Test
    public void aRefusedSignUpShowsTheServersInfoAndKeepsTheButton() throws Exception {
        // The wrong password makes the server refuse the sign-up, and the screen shows the reply's
        // info text as the toast.
        signIn("1", "13800000001", "000000", 1, "大一班");
        ActionDetailActivity detail = start(ActionDetailActivity.class, activity2(0));
        Button button = detail.findViewById(R.id.btn_subscribe);
        button.performClick();
        waitFor("the reply", () -> "请重新登录".equals(latestToast()));
        assertEquals("报名", button.getText().toString());
        assertEquals(1, server.table("activity_signups").size());

        // the list gets the refusal too, without data: it stays empty
        ActionShareActivity list = start(ActionShareActivity.class, new Intent().putExtra("title", "学校活动"));
        // An empty list gives no row to wait for, so the queued background tasks are drained and
        // the count is checked afterwards.
        finishBackgroundWork();
        assertEquals(0, activityList(list).getAdapter().getItemCount());
    }

    @Test
    public void shareHandsTitleAndUrlToTheShareSheet() {
        signIn();
        // activity2(1) gives a disabled sign-up button, but the share action in the title bar must
        // still work.
        ActionDetailActivity detail = start(ActionDetailActivity.class, activity2(1));
        assertFalse(detail.findViewById(R.id.btn_subscribe).isEnabled());
        detail.findViewById(R.id.tv_right).performClick();
        // The share action wraps a send intent in a chooser; its text is the title, a newline,
        // then the page URL.
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("六一儿童节汇演\n" + PAGE2, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storiesLoadPageByPageRefreshOpenAndDelete() {
        signIn();
        // Ten stories on top of the two seeded give 12: a first page of 10, then 2 more once the
        // list is scrolled to its end.
        for (int id = 4; id <= 13; id++) {
            server.table("stories").add(StandIn.obj("id", id, "classid", 1, "theme", "故事" + id, "pid", 1, "pname", "王老师",
                    "date", 1765000000 + id, "picurl", "/Public/Uploads/story/s1.png", "url", ""));
        }
        ClassStoryActivity stories = start(ClassStoryActivity.class, new Intent().putExtra("title", "班级故事"));
        RecyclerView rv = stories.findViewById(R.id.rv_class);
        waitFor("the first page", () -> rv.getAdapter().getItemCount() == 10);
        assertEquals("班级故事", title(stories));
        // Layout has to finish before the long scroll, or the scroll does not reach the end that
        // triggers the next page.
        idle();
        rv.scrollBy(0, 100000);
        waitFor("the next page", () -> rv.getAdapter().getItemCount() == 12);

        server.table("stories").add(StandIn.obj("id", 14, "classid", 1, "theme", "拔萝卜", "pid", 1, "pname", "王老师",
                "date", 1766000000, "picurl", "/Public/Uploads/story/s2.png", "url", "http://kinder-app.example/Public/story/2.html"));
        stories.onRefresh();
        waitFor("the new story", () -> texts(row(rv, 0)).contains("拔萝卜"));
        // The date is formatted in the JVM's default time zone, so the expected text is built with
        // the same formatter rather than written out.
        assertEquals(Arrays.asList("拔萝卜", "王老师", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1766000000000L)), "删除"),
                texts(row(rv, 0)));

        row(rv, 0).performClick();
        Intent open = nextStarted(stories);
        // The story's theme travels as the extra "comment" and becomes the detail's title.
        assertEquals("拔萝卜", open.getStringExtra("comment"));
        StoryDetailActivity detail = start(StoryDetailActivity.class, open);
        assertEquals("拔萝卜", title(detail));
        assertEquals("http://kinder-app.example/Public/story/2.html",
                shadowOf((WebView) detail.findViewById(R.id.wv_html_detail)).getLastLoadedUrl());

        row(rv, 0).findViewById(R.id.tv_delete).performClick();
        // Position 1 of the confirmation dialog leaves the story in place; only position 0
        // deletes.
        chooseInDialog(1);
        assertNotNull(server.find("stories", "id", "14"));
        // The dialog stays open across a refresh that shifts the rows. Confirming must then delete
        // the tapped story, id 14, and not the new top row, id 15.
        row(rv, 0).findViewById(R.id.tv_delete).performClick();
        // a refresh puts a newer story on top before the choice
        server.table("stories").add(StandIn.obj("id", 15, "classid", 1, "theme", "小蝌蚪找妈妈", "pid", 1, "pname", "王老师",
                "date", 1767000000, "picurl", "/Public/Uploads/story/s2.png", "url", ""));
        stories.onRefresh();
        waitFor("the newer story", () -> texts(row(rv, 0)).contains("小蝌蚪找妈妈"));
        chooseInDialog(0);
        waitFor("the deletion", () -> "删除成功".equals(latestToast()) && !texts(rv).contains("拔萝卜"));
        assertNull(server.find("stories", "id", "14"));
        assertNotNull(server.find("stories", "id", "15"));
    }

    @Test
    public void deletingTheLastStoryEmptiesTheListAndAnEmptyPageIsNoError() throws Exception {
        signIn();
        // Removing seeded story 2 leaves a single story for the class.
        server.table("stories").remove(server.find("stories", "id", "2"));
        ClassStoryActivity stories = start(ClassStoryActivity.class, new Intent().putExtra("title", "班级故事"));
        RecyclerView rv = stories.findViewById(R.id.rv_class);
        waitFor("the story", () -> rv.getAdapter().getItemCount() == 1);
        idle();
        row(rv, 0).findViewById(R.id.tv_delete).performClick();
        chooseInDialog(0);
        waitFor("the deletion", () -> "删除成功".equals(latestToast()));
        finishBackgroundWork();
        assertEquals(0, rv.getChildCount());

        // a server that lists no stories as an empty array
        server.route("Storylist/storylist", req -> "{\"status\":\"success\",\"data\":{\"blogs\":[]}}");
        stories.onRefresh();
        finishBackgroundWork();
        // The indicator has to stop both for an empty page and for an error reply with no data. It
        // is switched on by hand before the second refresh so that the first result cannot satisfy
        // the check.
        assertFalse(((SwipeRefreshLayout) stories.findViewById(R.id.swipe_container)).isRefreshing());
        // and a refusal, which comes without data
        server.route("Storylist/storylist", req -> "{\"status\":\"error\",\"info\":\"密码错误\"}");
        ((SwipeRefreshLayout) stories.findViewById(R.id.swipe_container)).setRefreshing(true);
        stories.onRefresh();
        finishBackgroundWork();
        assertFalse(((SwipeRefreshLayout) stories.findViewById(R.id.swipe_container)).isRefreshing());
    }

    /**
     * Takes the first child of the latest dialog's content as the item ListView and clicks the
     * item at position, passing the position as the id too; idle runs the work the click posts.
     */
    private static void chooseInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        items.performItemClick(null, position, position);
        idle();
    }

    /**
     * Fragments are read in the fragment manager's order, one per category tab; the chosen
     * fragment must already have its view.
     */
    private static RecyclerView websiteList(WebsiteActivity web, int page) {
        Fragment f = web.getSupportFragmentManager().getFragments().get(page);
        return ((SuperRecyclerView) f.getView().findViewById(R.id.rv_website)).getRecyclerView();
    }

    @Test
    public void websiteShowsCategoryTabsPagedListsAndOpensAnArticle() {
        // Twenty news rows on top of the two seeded in category 1 give 22: a first page of 20,
        // then 2 after scrolling.
        for (int id = 5; id <= 24; id++) {
            server.table("websites").add(StandIn.obj("id", "" + id, "typeid", "1", "title", "新闻" + id, "date", "2026-12-12",
                    "picurl", "/Public/Uploads/website/w1.png", "url", "http://website.example/Public/news/1.html"));
        }
        WebsiteActivity web = start(WebsiteActivity.class, new Intent().putExtra("title", "学校网站"));
        ViewPager pager = web.findViewById(R.id.view_pager);
        waitFor("the categories", () -> pager.getAdapter() != null);
        assertEquals("学校网站", title(web));
        assertEquals(Arrays.asList("学校新闻", "教学资料"), texts(web.findViewById(R.id.scroll_tab_view)));
        RecyclerView news = websiteList(web, 0);
        waitFor("the first page", () -> news.getAdapter().getItemCount() == 20);
        news.scrollBy(0, 100000);
        waitFor("the next page", () -> news.getAdapter().getItemCount() == 22);
        // Row 20 is the first row of the second page and comes from the seed; its own url is what
        // the detail must load.
        assertEquals(Arrays.asList("冬季卫生保健通知", "2026-12-10"), texts(row(news, 20)));

        row(news, 20).performClick();
        Intent open = nextStarted(web);
        assertEquals(WebsiteDetailActivity.class.getName(), open.getComponent().getClassName());
        WebsiteDetailActivity detail = start(WebsiteDetailActivity.class, open);
        assertEquals("冬季卫生保健通知", title(detail));
        assertEquals("http://website.example/Public/news/2.html",
                shadowOf((WebView) detail.findViewById(R.id.wv_html_detail)).getLastLoadedUrl());

        ((ViewGroup) ((ViewGroup) web.findViewById(R.id.scroll_tab_view)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView docs = websiteList(web, 1);
        waitFor("the second category", () -> docs.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("园所平面图", "2026-11-15"), texts(row(docs, 0)));
    }

    @Test
    public void websitePagesKeepTheirCategoryWhenRecreatedAndTakeRepliesAfterBeingLeft() {
        for (int id = 5; id <= 24; id++) {
            server.table("websites").add(StandIn.obj("id", "" + id, "typeid", "1", "title", "新闻" + id, "date", "2026-12-12",
                    "picurl", "/Public/Uploads/website/w1.png", "url", "http://website.example/Public/news/1.html"));
        }
        // A controller is kept so the activity can be recreated and destroyed later.
        ActivityController<WebsiteActivity> web = Robolectric.buildActivity(WebsiteActivity.class, titled("学校网站")).setup();
        waitFor("the first page", () -> web.get().getSupportFragmentManager().getFragments().size() == 2
                && websiteList(web.get(), 0).getAdapter().getItemCount() == 20);
        // After recreation the restored fragments must load category 1's first page again.
        web.recreate();
        waitFor("the first page again", () -> websiteList(web.get(), 0).getAdapter().getItemCount() == 20);
        // Once running calls reach zero, the log index taken next counts only new requests.
        finishRequests();

        int before = server.log.size();
        // The list route is held, so the next-page request started by the scroll stays in flight
        // while a second instance starts and both instances are destroyed.
        CountDownLatch gate = hold("Dywebsite/website_list");
        websiteList(web.get(), 0).scrollBy(0, 100000);
        ActivityController<WebsiteActivity> again = Robolectric.buildActivity(WebsiteActivity.class, titled("学校网站")).setup();
        waitFor("the pages", () -> again.get().getSupportFragmentManager().getFragments().size() == 2);
        web.pause().stop().destroy();
        again.pause().stop().destroy();
        // Opening the gate sends the held reply after the activities are gone. The test then
        // requires a logged request carrying minid after the saved index, and finishRequests must
        // deliver the late reply without failing.
        gate.countDown();
        finishRequests();
        assertTrue(server.log.subList(before, server.log.size()).stream().anyMatch(l -> l.contains("minid")));
    }

    /**
     * Builds a detail intent for a file under the server's docs path; the test cases differ in the
     * file extension.
     */
    private static Intent article(String url, String title) {
        return new Intent().putExtra("url", "http://website.example/Public/docs/" + url).putExtra("title", title);
    }

    @Test
    public void articlesShowPicturesAndHandDocumentsToAViewer() throws Exception {
        WebsiteDetailActivity picture = start(WebsiteDetailActivity.class, article("map.png", "园所平面图"));
        // A .png URL is shown by loading HTML data that wraps the URL in an img tag.
        assertTrue(shadowOf((WebView) picture.findViewById(R.id.wv_html_detail)).getLastLoadDataWithBaseURL().data
                .contains("<img  src=\"http://website.example/Public/docs/map.png\">"));

        // A .doc URL shows the tip, hides the WebView and hands a saved copy to a viewer with the
        // Word MIME type.
        WebsiteDetailActivity doc = start(WebsiteDetailActivity.class, article("plan.doc", "大班教学计划"));
        assertEquals(View.VISIBLE, doc.findViewById(R.id.tv_tip).getVisibility());
        assertEquals(View.GONE, doc.findViewById(R.id.ll_webview).getVisibility());
        Intent[] view = new Intent[1];
        // The download runs in the background, so the viewer intent is polled for; the one-element
        // array lets the lambda keep it.
        waitFor("the viewer", () -> (view[0] = nextStarted(doc)) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/msword", view[0].getType());
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "appdocs/plan.doc");
        // The file saved under appdocs on external storage must begin with the title text.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("大班教学计划"));
    }

    @Test
    public void aMissingDocumentOrNoCategoriesSaySo() {
        // A document the server lacks must end in the download error toast.
        start(WebsiteDetailActivity.class, article("gone.docx", "旧文件"));
        waitFor("the download error", () -> "文件下载错误,请稍候再试!".equals(latestToast()));
        // Index 1 is removed before index 0 so that the shift in the list cannot skip an entry.
        // With no categories left, the screen shows the no-category toast.
        server.table("website_types").remove(1);
        server.table("website_types").remove(0);
        start(WebsiteActivity.class, new Intent().putExtra("title", "学校网站"));
        waitFor("the reply", () -> "暂无分类内容".equals(latestToast()));
    }
}
