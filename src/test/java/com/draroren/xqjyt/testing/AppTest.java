package com.draroren.xqjyt.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.api.VideoQuestionApi;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.cache.DatabaseManager;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.utility.DiskCache;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh server stand-in for each test (the JVM's HTTP proxy points at
 * it), the real TabActivity, and waiting for background work to reach the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {
    RealTabShadows.ActivityGroupShadow.class, RealTabShadows.TabActivityShadow.class,
    RealTabShadows.TabHostShadow.class, RealTabShadows.TabSpecShadow.class,
    RealTabShadows.SdkSandboxActivityAuthorityShadow.class})
public abstract class AppTest {
    protected StandIn server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    /**
     * AppConfig keeps the external storage path of the JVM's first test, and FileProvider caches
     * the roots it found first: give each test that same storage and fresh roots.
     */
    @Before
    public void useAppConfigsStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.storageRoot));
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Each test is a new start of the app: forget what the app's classes keep in static fields. */
    @Before
    public void freshProcess() {
        TeacherApi3.clearCache();
        for (String field : new String[] {"cachedTeacherId", "cachedTeacherPwd", "cachedNurseryId"}) {
            ReflectionHelpers.setStaticField(VideoQuestionApi.class, field, null);
        }
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CacheDaoHolder.class, "instance", null);
        ReflectionHelpers.setStaticField(DiskCache.class, "instance", null);
    }

    /** ButterKnife mutes clicks until a post on the main looper; a test ending before it would mute the next test. */
    @Before
    public void enableClicks() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Background tasks still queued would otherwise deliver into the next test's app. */
    @After
    public void stopServer() throws Exception {
        finishBackgroundWork();
        server.close();
    }

    /** Waits until the app's queued AsyncTasks have run, and delivers their results. */
    protected static void finishBackgroundWork() throws InterruptedException {
        java.util.concurrent.CountDownLatch drained = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(20, java.util.concurrent.TimeUnit.SECONDS);
        idle();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the condition holds (background replies arrive), or fails after 20 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The stand-in's own handler of a route, for a test that wraps it. */
    private StandIn.Route standInRoute(String route) {
        return ReflectionHelpers.<java.util.Map<String, StandIn.Route>>getField(server, "routes").get(route);
    }

    /** Holds the stand-in's answers on a route until the returned gate opens, as a slow network would. */
    protected java.util.concurrent.CountDownLatch hold(String route) {
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        StandIn.Route real = standInRoute(route);
        server.route(route, req -> {
            gate.await(20, java.util.concurrent.TimeUnit.SECONDS);
            return real.handle(req);
        });
        return gate;
    }

    /** Waits until the app's requests have been answered, and delivers the replies on the main thread. */
    protected static void finishRequests() {
        okhttp3.OkHttpClient client = ReflectionHelpers.getStaticField(com.zhy.http.okhttp.request.RequestCall.class, "CLIENT");
        waitFor("the replies", () -> client.dispatcher().runningCallsCount() == 0);
        idle();
    }

    /** Lets time pass on the main looper (delayed posts, timers). */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The next request to the stand-in's route that passes the test fails (HTTP 500), as a lost connection reaches the app. */
    protected void failNext(String route, java.util.function.Predicate<StandIn.Req> which) {
        StandIn.Route real = standInRoute(route);
        java.util.concurrent.atomic.AtomicBoolean failed = new java.util.concurrent.atomic.AtomicBoolean();
        server.route(route, req -> {
            if (which.test(req) && failed.compareAndSet(false, true)) {
                throw new java.io.IOException("connection lost");
            }
            return real.handle(req);
        });
    }

    /** Stores the login the way the login screen does, for jobs that start behind it. */
    protected static void signIn(String teacherId, String tel, String password, int classId, String className) {
        app().getSharedPreferences("loginok", Context.MODE_PRIVATE).edit()
                .putString("teachertel", tel).putString("teacherpwd", password)
                .putString("teacherid", teacherId).putString("nurseryid", "1")
                .putString("teachername", "王老师").putString("realname", "王老师")
                .putString("dynamic_username", "班主任").putString("nursery_name", "阳光幼儿园")
                .putString("teacheravatar", "/Public/Uploads/avatar/t1.png")
                .putString("index_logo", "http://server.example/Public/Uploads/logo/nursery1.png")
                .putInt("classid", classId).putString("classname", className)
                .commit();
    }

    /** The seed's first teacher, in class 1. */
    protected static void signIn() {
        signIn("1", "13800000001", "123456", 1, "大一班");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** A module's intent as the home grid sends it: its name as extra "title". */
    protected static Intent titled(String title) {
        return new Intent().putExtra("title", title);
    }

    /** The intent the activity started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first view of the type under a view, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All visible texts under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
