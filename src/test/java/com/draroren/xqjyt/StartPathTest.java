/*
 * Checks the start path from the splash through login, class choice, the main tabs and the home
 * grid, reading results from the loginok shared preferences, the intents each screen starts and
 * the latest toast. Splash tests write saved credentials first and advance the clock 3000 so the
 * splash moves on. Login tests type into a new Login screen through typeLogin. One test holds back
 * the login reply with a latch so it arrives while the splash is stopped.
 */
package com.draroren.xqjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyt.activity.HomeActivity;
import com.draroren.xqjyt.activity.Login;
import com.draroren.xqjyt.activity.MainTabActivity;
import com.draroren.xqjyt.activity.Splash;
import com.draroren.xqjyt.activity.mine.ChooseClassActivity;
import com.draroren.xqjyt.activity.mine.PersonActivity;
import com.draroren.xqjyt.func.home.mineatten.TeacherAttenActivity;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.testing.AppTest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The start path: splash, login, choosing a class, the main tabs and the home grid. */
public class StartPathTest extends AppTest {

    /**
     * The loginok file, where the app keeps the saved phone, password and the login and class
     * results.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("loginok", Context.MODE_PRIVATE);
    }

    /** Waits until the activity starts another one and returns its intent. */
    private static Intent waitForStart(Activity activity) {
        // A one-element array lets the lambda store the intent it found so it can be returned.
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = nextStarted(activity)) != null);
        return next[0];
    }

    /**
     * Starts a new Login each call, so typed text never carries over; empty strings are allowed so
     * validation can be tested.
     */
    private static Login typeLogin(String tel, String password) {
        Login login = start(Login.class, new Intent());
        ((EditText) login.findViewById(R.id.username)).setText(tel);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    private static int topDrawable(Activity activity, int buttonId) {
        // Index 1 of getCompoundDrawables is the top drawable, and the shadow gives the resource
        // it came from, telling the selected icon from the normal one.
        return shadowOf(((Button) activity.findViewById(buttonId)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void splashWithSavedLoginLogsInAndOpensMainTabs() {
        // Saved credentials make the splash log in by itself instead of opening Login.
        prefs().edit().putString("teachertel", "13800000002").putString("teacherpwd", "654321").commit();
        Splash splash = start(Splash.class, new Intent());
        advance(3000);
        assertEquals(MainTabActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        // The login reply's teacher id and name are written to the same preferences.
        assertEquals("2", prefs().getString("teacherid", ""));
        assertEquals("李园长", prefs().getString("teachername", ""));
    }

    @Test
    public void splashLeftDuringItsLoginLogsInOnReturn() throws Exception {
        prefs().edit().putString("teachertel", "13800000002").putString("teacherpwd", "654321").commit();
        // Takes the existing Login/login route from the server's private routes map and wraps it,
        // so the reply waits on the latch for up to 20 seconds.
        StandIn.Route login = ReflectionHelpers.<java.util.Map<String, StandIn.Route>>getField(server, "routes").get("Login/login");
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        server.route("Login/login", req -> {
            answer.await(20, java.util.concurrent.TimeUnit.SECONDS);
            return login.handle(req);
        });
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class, new Intent()).setup();
        // The splash is paused and stopped before the reply is released, so the reply arrives
        // while it is in the background.
        controller.pause().stop();
        answer.countDown();
        advance(3000);
        controller.restart().resume();
        // Once restarted and resumed, the splash must still open the main tabs instead of losing
        // the reply.
        assertEquals(MainTabActivity.class.getName(), waitForStart(controller.get()).getComponent().getClassName());
    }

    @Test
    public void splashWithoutSavedLoginOpensLogin() {
        Splash splash = start(Splash.class, new Intent());
        advance(3000);
        // With nothing saved, Login is started without waiting for a reply.
        assertEquals(Login.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void splashWithOutdatedPasswordOpensLoginWithServerInfo() {
        prefs().edit().putString("teachertel", "13800000002").putString("teacherpwd", "old").commit();
        Splash splash = start(Splash.class, new Intent());
        advance(3000);
        assertEquals(Login.class.getName(), waitForStart(splash).getComponent().getClassName());
        // A refused saved password leads to Login, showing the server's message as a toast.
        assertEquals("用户名或密码错误", latestToast());
    }

    @Test
    public void loginWithOneClassOpensMainTabsWithThatClass() {
        // A teacher with one class goes straight to the main tabs; phone, password, id, class and
        // the one-class flag are all saved.
        Intent next = waitForStart(typeLogin("13800000003", "111111"));
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000003", prefs().getString("teachertel", ""));
        assertEquals("111111", prefs().getString("teacherpwd", ""));
        assertEquals("3", prefs().getString("teacherid", ""));
        assertEquals(2, prefs().getInt("classid", 0));
        assertEquals("中二班", prefs().getString("classname", ""));
        assertTrue(prefs().getBoolean("is_one_class", false));
    }

    @Test
    public void loginWithSeveralClassesOpensChooseClass() {
        Intent next = waitForStart(typeLogin("13800000001", "123456"));
        assertEquals(ChooseClassActivity.class.getName(), next.getComponent().getClassName());
        // With several classes, Choose Class opens and the other classes are kept in other_class.
        assertTrue(prefs().getString("other_class", "").contains("中二班"));
    }

    @Test
    public void loginWithWrongPasswordShowsServerInfo() {
        Login login = typeLogin("13800000001", "000000");
        waitFor("the server's reply", () -> "用户名或密码错误".equals(latestToast()));
        // A refused login starts nothing, and the password is not saved.
        assertNull(nextStarted(login));
        assertEquals("", prefs().getString("teacherpwd", ""));
    }

    @Test
    public void loginWithEmptyFieldsAsksForThem() {
        typeLogin("", "123456");
        // Each empty field gives its own prompt toast, read without waiting.
        assertEquals(app().getString(R.string.input_username), latestToast());
        typeLogin("13800000001", "");
        assertEquals(app().getString(R.string.input_password), latestToast());
    }

    @Test
    public void choosingAClassOpensMainTabsWithIt() {
        // Logging in first fills the preferences with this teacher's classes.
        waitForStart(typeLogin("13800000001", "123456"));
        ChooseClassActivity choose = start(ChooseClassActivity.class, new Intent());
        RecyclerView list = choose.findViewById(R.id.rv_choose_baby);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the second class, which sets classid 2.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = nextStarted(choose);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, prefs().getInt("classid", 0));
        assertEquals("中二班", prefs().getString("classname", ""));
    }

    @Test
    public void mainTabsSwitchScreensAndIconsAndSetThePushAlias() {
        signIn();
        // Gives teacher 1 an attendance entry for now, so the attendance tab has a row to show.
        server.table("teacher_attendance").add(StandIn.obj("teacherid", "1", "time", StandIn.now(), "photo", "", "status", "正常"));
        MainTabActivity tabs = start(MainTabActivity.class, new Intent());
        assertTrue(tabs.getCurrentActivity() instanceof HomeActivity);
        assertEquals(R.drawable.tab_home_s, topDrawable(tabs, R.id.btn_tab_home));
        // Opening the tabs writes this push alias into the jpush preferences.
        assertEquals("1_1", app().getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", ""));

        // The periphery tab hosts the teacher attendance screen, and its icon swaps to selected
        // while home's goes back to normal.
        tabs.findViewById(R.id.btn_tab_periphery).performClick();
        idle();
        assertTrue(tabs.getCurrentActivity() instanceof TeacherAttenActivity);
        assertEquals(R.drawable.tab_attend_s, topDrawable(tabs, R.id.btn_tab_periphery));
        assertEquals(R.drawable.tab_home_n, topDrawable(tabs, R.id.btn_tab_home));
        RecyclerView attendance = ((SuperRecyclerView) tabs.getCurrentActivity().findViewById(R.id.mRvAttend)).getRecyclerView();
        waitFor("today's attendance", () -> attendance.getAdapter().getItemCount() == 1);

        tabs.findViewById(R.id.btn_tab_person).performClick();
        idle();
        assertTrue(tabs.getCurrentActivity() instanceof PersonActivity);
        assertEquals(R.drawable.tab_me_s, topDrawable(tabs, R.id.btn_tab_person));
    }

    @Test
    public void homeShowsTheNurserysModulesAndOpensOne() {
        signIn();
        HomeActivity home = start(HomeActivity.class, new Intent());
        RecyclerView grid = home.findViewById(R.id.rv_home);
        // The grid is filled after a reply and must hold at least 18 modules.
        waitFor("the modules", () -> grid.getAdapter().getItemCount() >= 18);
        idle();
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertEquals("通知公告", ((TextView) first.itemView.findViewById(R.id.tv_home_content)).getText().toString());
        assertEquals(R.drawable.home_notice,
                shadowOf(((ImageView) first.itemView.findViewById(R.id.iv_home_icon)).getDrawable()).getCreatedFromResId());

        first.itemView.performClick();
        Intent next = nextStarted(home);
        // The first module starts the Notices activity, named here only as a string, and passes
        // its label as the title extra.
        assertEquals("com.draroren.xqjyt.activity.Notices", next.getComponent().getClassName());
        assertEquals("通知公告", next.getStringExtra("title"));
    }
}
