/*
 * Drives the teacher-attendance screen, the personal ("me") screen, profile and avatar editing,
 * and the password change through real activities under Robolectric. Each test calls signIn first,
 * then seeds or reads the server's tables through `server`. After each action it checks the
 * outcome in three places: the views, the "loginok" preferences and the stored teacher row. Work
 * that finishes later is awaited with waitFor or idle before any toast, started intent or server
 * row is read. The small static helpers below are shared by every test and hold no state of their
 * own.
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
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyt.activity.About;
import com.draroren.xqjyt.activity.Login;
import com.draroren.xqjyt.activity.ParentSchoolActivity;
import com.draroren.xqjyt.activity.mine.ChooseClassActivity;
import com.draroren.xqjyt.activity.mine.CustomCoursewareActivity;
import com.draroren.xqjyt.activity.mine.ModifyPassword;
import com.draroren.xqjyt.activity.mine.ModifyUserInfoActivity;
import com.draroren.xqjyt.activity.mine.PersonActivity;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.ctrl.UpdateService;
import com.draroren.xqjyt.func.home.attendance.AttendPhotoDetailActivity;
import com.draroren.xqjyt.func.home.mineatten.TeacherAttenActivity;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.testing.AppTest;
import com.draroren.xqjyt.utility.ActivityUtil;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/** The attendance and "me" tabs: teacher attendance, the person screen, the profile and the password. */
public class MeTest extends AppTest {

    /**
     * The "loginok" preferences hold the signed-in teacher's name, avatar and password. The tests
     * read them to confirm that a change reached the app as well as the server, and one test
     * writes is_one_class here to change how the class switch behaves.
     */
    private static SharedPreferences prefs() {
        return app().getSharedPreferences("loginok", Context.MODE_PRIVATE);
    }

    /**
     * Returns the server's stored row for teacher id "1". The profile, avatar and password tests
     * read their saved fields from this row.
     */
    private static JsonObject teacher1(StandIn s) {
        return s.find("teachers", "id", "1");
    }

    /**
     * Callers ask again after every click instead of keeping the result, so each check sees the
     * dialog opened most recently.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Depth-first, pre-order search that checks the root itself before its children. It returns
     * the first view of the type, or null when the tree has none. For a dialog's decor view, the
     * first EditText nested in its layouts is found no matter how deep it sits.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Expects the latest dialog to hold an EditText. The idle call lets the click's handler update
     * the screen's labels before the caller opens the next dialog.
     */
    private static void typeInDialog(String text) {
        first(dialog().getWindow().getDecorView(), EditText.class).setText(text);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void teacherAttendanceShowsTheDayOpensPhotosAndChangesDay() {
        signIn();
        long now = StandIn.now();
        // Times are in seconds. Two records share now and one sits 86400 seconds earlier, so
        // today's list should hold two rows and the previous day's list one.
        server.table("teacher_attendance").add(StandIn.obj("teacherid", "1", "time", now, "photo", "/Uploads/attend/1.jpg", "status", "正常"));
        server.table("teacher_attendance").add(StandIn.obj("teacherid", "1", "time", now, "photo", "", "status", "迟到"));
        server.table("teacher_attendance").add(StandIn.obj("teacherid", "1", "time", now - 86400, "photo", "", "status", "早退"));
        // isTab is passed as true here; this test does not exercise the case where it is missing.
        TeacherAttenActivity atten = start(TeacherAttenActivity.class, new Intent().putExtra("isTab", true));
        SuperRecyclerView list = atten.findViewById(R.id.mRvAttend);
        RecyclerView rv = list.getRecyclerView();
        waitFor("today's records", () -> rv.getAdapter().getItemCount() == 2);
        Calendar today = Calendar.getInstance();
        // The label shows the four-digit year and the two-digit month and day, followed by "出勤记录".
        // It is built from the same Calendar that the date-picker step later moves back one day.
        assertEquals(String.format("%tY年%<tm月%<td日出勤记录", today),
                ((TextView) atten.findViewById(R.id.tv_attend_label)).getText().toString());
        idle();
        assertTrue(texts(rv).contains("正常"));
        // The first row's photo opens AttendPhotoDetailActivity with the stored path as picUrl.
        // The second row has an empty photo, so clicking it only shows the "暂无照片！" toast.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_attend_photo).performClick();
        Intent photo = nextStarted(atten);
        assertEquals(AttendPhotoDetailActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("/Uploads/attend/1.jpg", photo.getStringExtra("picUrl"));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_attend_photo).performClick();
        assertEquals("暂无照片！", latestToast());

        // pull to refresh picks up a new record
        server.table("teacher_attendance").add(StandIn.obj("teacherid", "1", "time", now, "photo", "", "status", "补卡"));
        // SwipeRefreshLayout keeps its listener in the private field mListener. The test reads it
        // by reflection so it can start a refresh without a touch gesture.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(list.getSwipeToRefresh(), "mListener");
        refresh.onRefresh();
        // The fourth record also uses now, so today's count goes from two to three.
        waitFor("the refreshed records", () -> rv.getAdapter().getItemCount() == 3);

        // another day through the date picker
        atten.findViewById(R.id.tv_right).performClick();
        // tv_right opens a DatePickerDialog. Moving it back one day and confirming reloads the
        // list and the label for that date.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        today.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("yesterday's record", () -> rv.getAdapter().getItemCount() == 1);
        idle();
        assertEquals(String.format("%tY年%<tm月%<td日出勤记录", today),
                ((TextView) atten.findViewById(R.id.tv_attend_label)).getText().toString());
        assertTrue(texts(rv).contains("早退"));
    }

    @Test
    public void meShowsTheTeacherAndSwitchesClassAndRingMode() {
        signIn();
        // Without this, the avatar could come from the image cache and the waitFor on the server
        // log below would never see the request.
        Picasso.with(app()).invalidate("http://app.example/Public/Uploads/avatar/t1.png"); // loaded by an earlier test
        PersonActivity me = start(PersonActivity.class, new Intent());
        assertTrue(texts(me.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "大一班", app().getString(R.string.current_user) + "13800000001", "铃声")));
        // The log records each request as method, host, path and bracketed parameters, so only a
        // real fetch of the avatar path matches.
        waitFor("the avatar", () -> server.log.contains("GET app.example /Public/Uploads/avatar/t1.png []"));

        me.findViewById(R.id.tr_cur_class).performClick();
        Intent choose = nextStarted(me);
        assertEquals(ChooseClassActivity.class.getName(), choose.getComponent().getClassName());
        assertTrue(choose.getBooleanExtra("logined", false));
        // commit writes synchronously, so the very next click already reads is_one_class as true
        // and shows the toast instead of starting ChooseClassActivity.
        prefs().edit().putBoolean("is_one_class", true).commit();
        me.findViewById(R.id.tr_cur_class).performClick();
        assertEquals("您只有一个班级，无需切换！", latestToast());
        assertNull(nextStarted(me));

        me.findViewById(R.id.tr_ring).performClick();
        // In the ring-mode dialog the neutral button picks vibrate. That updates the label, shows
        // a toast and stores ring mode 1.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("振动", ((TextView) me.findViewById(R.id.tv_ring)).getText().toString());
        assertEquals(app().getString(R.string.vibrate_mode), latestToast());
        assertEquals(1, ActivityUtil.getRingMode(app()));
    }

    @Test
    public void updateDownloadsTheNewerApkAndHandsItToTheInstaller() throws Exception {
        signIn();
        PersonActivity me = start(PersonActivity.class, new Intent());
        me.findViewById(R.id.tr_update).performClick();
        // ProgressDialog is itself an AlertDialog, so it is excluded; the wait then ends only at
        // the update prompt whose positive button starts the download.
        waitFor("the update dialog", () -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent service = shadowOf(me).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

        // Robolectric does not run services started through a context, so the service is built by
        // hand from the captured intent and given one start command (flags 0, startId 1).
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // A lambda cannot assign a local variable, so the one-element array carries the installer
        // intent out of the wait condition.
        waitFor("the installer", () -> (install[0] = shadowOf((android.app.Application) app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        try (InputStream in = app().getContentResolver().openInputStream(install[0].getData())) {
            // The APK handed to the installer must match, byte for byte, the body the server holds
            // for that path.
            assertArrayEquals(server.db.getAsJsonObject("files").get("/Public/Mobile/demoT.apk").getAsString().getBytes(), in.readAllBytes());
        }

        // Once the server reports the app's own version code, the next check ends with the
        // already-newest toast and no download.
        server.db.getAsJsonObject("version").addProperty("uerbT_ver", ActivityUtil.getVersionCode(app()));
        me.findViewById(R.id.tr_update).performClick();
        waitFor("the answer", () -> app().getString(R.string.already_new_version).equals(latestToast()));
    }

    @Test
    public void clearsTheCacheOpensAboutAndCoursewareAndLogsOut() throws Exception {
        signIn();
        // An empty file in the image directory gives the cache clear something to delete, and the
        // test then checks that it is gone.
        File image = new File(AppConfig.imageDir, "cached.jpg");
        image.getParentFile().mkdirs();
        new FileOutputStream(image).close();
        PersonActivity me = start(PersonActivity.class, new Intent());

        me.findViewById(R.id.emptyCache).performClick();
        String sizes = ((TextView) dialog().findViewById(R.id.tvCacheCapcity)).getText().toString();
        // Both size placeholders must be filled in. The assertion message carries the text so a
        // failure shows what was displayed.
        assertFalse(sizes, sizes.contains("{0}") || sizes.contains("{1}"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(image.exists());
        assertEquals(app().getString(R.string.config_clear_cache_succ), latestToast());

        me.findViewById(R.id.about).performClick();
        About about = start(About.class, nextStarted(me));
        // The about page URL carries the nursery id, type 2, the version name and the app flag.
        assertEquals("http://kindergarten.example/version.php?s=/Version/about_us&nurseryid=1&type=2&version_name=1.0&appflag=uerb",
                shadowOf((WebView) about.findViewById(R.id.wv_about)).getLastLoadedUrl());

        me.findViewById(R.id.tr_custom_courseware).performClick();
        CustomCoursewareActivity courseware = start(CustomCoursewareActivity.class, nextStarted(me));
        assertNotNull(((ImageView) courseware.findViewById(R.id.iv_custom_courseware)).getDrawable());

        me.findViewById(R.id.tr_logout).performClick();
        Intent login = nextStarted(me);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Logging out starts Login with FLAG_ACTIVITY_CLEAR_TOP, empties the "loginok" preferences
        // and finishes the person screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(me.isFinishing());
    }

    @Test
    public void editsTheProfileAndSavesIt() {
        signIn();
        ModifyUserInfoActivity edit = start(ModifyUserInfoActivity.class, new Intent());
        // The profile fields arrive from the server after the screen opens, so the test waits for
        // the stored name to appear.
        waitFor("the profile", () -> texts(edit.getWindow().getDecorView()).contains("王老师"));
        assertTrue(texts(edit.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("女", "wang_wx", "wang@school.example")));

        edit.findViewById(R.id.tr_user_name).performClick();
        typeInDialog("王芳");
        edit.findViewById(R.id.tr_sex).performClick();
        // Item 1 of the sex list shows "男" and is saved as sex 1.
        shadowOf(dialog()).clickOnItem(1);
        edit.findViewById(R.id.tr_weixin).performClick();
        typeInDialog("wangfang");
        edit.findViewById(R.id.tr_email).performClick();
        typeInDialog("fang@school.example");

        edit.findViewById(R.id.tr_card).performClick();
        AlertDialog card = dialog();
        // With no number typed, the positive button only shows a toast. The same dialog object is
        // reused below, which shows the dialog stays open while input is rejected.
        card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("IC卡号不能为空！", latestToast());
        // Choosing the bank-card radio button is what later stores card_type "2".
        card.findViewById(R.id.rb_attend_bank).performClick();
        ((EditText) card.findViewById(R.id.et_card_number)).setText("4111111111111112");
        card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("银行卡号有误，请检查！", latestToast());
        ((EditText) card.findViewById(R.id.et_card_number)).setText("4111111111111111");
        card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only a number that passes is taken, and the dialog closes; the screen then shows every
        // edited value before saving.
        assertFalse(card.isShowing());
        assertTrue(texts(edit.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "王芳", "男", "wangfang", "fang@school.example", "4111111111111111")));

        // Nothing reaches the server until tv_right is clicked; the edits then land on the teacher
        // row, and the name also lands in the preferences.
        edit.findViewById(R.id.tv_right).performClick();
        waitFor("the saved profile", () -> "修改成功".equals(latestToast()));
        JsonObject t = teacher1(server);
        assertEquals("王芳", t.get("teachername").getAsString());
        assertEquals(1, t.get("sex").getAsInt());
        assertEquals("wangfang", t.get("weixin").getAsString());
        assertEquals("fang@school.example", t.get("email").getAsString());
        assertEquals("4111111111111111", t.get("card_number").getAsString());
        assertEquals("2", t.get("card_type").getAsString());
        assertEquals("王芳", prefs().getString("teachername", ""));
    }

    @Test
    public void changesTheAvatarFromAPickedAndCroppedPhoto() throws Exception {
        signIn();
        // Granting both permissions lets the avatar click go straight to the photo picker instead
        // of asking for them.
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ModifyUserInfoActivity edit = start(ModifyUserInfoActivity.class, new Intent());
        edit.findViewById(R.id.iv_teacher_avatar).performClick();
        idle();
        Intent pick = nextStarted(edit);
        assertEquals("me.iwf.photopicker.PICK", pick.getAction());

        // the picker answers with one photo, the cropper writes its output
        File photo = new File(app().getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // The picker's result must name a readable image, so a small 40x40 JPEG is written
            // first.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> selected = new ArrayList<>();
        selected.add(photo.getPath());
        // The picker result carries the chosen paths under SELECTED_PHOTOS. Receiving it makes the
        // screen start the crop request next.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", selected));
        Intent crop = nextStarted(edit);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No cropper runs in the test, so its 250x250 output is written directly to the URI the
        // app passed as EXTRA_OUTPUT.
        try (OutputStream out = app().getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An OK result from the crop is what triggers the avatar upload.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());

        waitFor("the uploaded avatar", () -> "头像修改成功".equals(latestToast()));
        String avatar = teacher1(server).get("teacheravatar").getAsString();
        // The new avatar path must name a file the server actually received, and the preferences
        // must hold the same path.
        assertNotNull(server.file(avatar));
        assertEquals(avatar, prefs().getString("teacheravatar", ""));
        start(PersonActivity.class, new Intent());
        // A freshly opened person screen must request the new avatar path from the server.
        waitFor("the new avatar on me", () -> server.log.contains("GET app.example " + avatar + " []"));
    }

    /**
     * Each call opens a new ModifyPassword screen, fills the old, new and confirm fields, and
     * presses commit. It returns the screen so the caller can look for a started activity.
     */
    private static ModifyPassword typePasswords(String old, String pass, String confirm) {
        ModifyPassword modify = start(ModifyPassword.class, new Intent());
        ((EditText) modify.findViewById(R.id.edt_oldpass)).setText(old);
        ((EditText) modify.findViewById(R.id.edt_newpass)).setText(pass);
        ((EditText) modify.findViewById(R.id.edt_newpass_confirm)).setText(confirm);
        modify.findViewById(R.id.btn_commit).performClick();
        return modify;
    }

    @Test
    public void changesThePasswordAndTheNewOneLogsIn() {
        signIn();
        // The parents' school loads its categories with the current login, both before and after
        // the change. This shows that later requests follow the new password.
        parentSchoolLessons();
        ModifyPassword modify = typePasswords("123456", "abc123", "abc123");
        Intent[] next = new Intent[1];
        waitFor("the login screen", () -> (next[0] = nextStarted(modify)) != null);
        assertEquals(Login.class.getName(), next[0].getComponent().getClassName());
        assertEquals("abc123", teacher1(server).get("password").getAsString());
        // The default "x" separates a missing key from the empty string that the password change
        // leaves behind.
        assertEquals("", prefs().getString("teacherpwd", "x"));

        Login login = start(Login.class, next[0]);
        ((EditText) login.findViewById(R.id.username)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the logged-in teacher", () -> nextStarted(login) != null);
        // After logging in again, the base request parameters carry the new password.
        assertEquals("abc123", TeacherApi3.buildBaseParams().get("teacherpwd"));
        parentSchoolLessons();
    }

    /** The parents' school's lesson categories, which it asks for with the teacher's login. */
    private static void parentSchoolLessons() {
        // titled comes from AppTest and builds the intent that names the screen.
        ParentSchoolActivity school = start(ParentSchoolActivity.class, titled("家长学校"));
        waitFor("the lesson categories", () -> texts(school.getWindow().getDecorView()).contains("健康成长"));
    }

    @Test
    public void passwordFieldsAreCheckedAndAWrongOldPasswordShowsTheServersInfo() {
        signIn();
        // Each invalid case is rejected locally with its own toast: empty old, empty new, empty
        // confirm, then a confirm that does not match.
        typePasswords("", "abc123", "abc123");
        assertEquals(app().getString(R.string.input_old_password_error), latestToast());
        typePasswords("123456", "", "abc123");
        assertEquals(app().getString(R.string.input_new_password_error), latestToast());
        typePasswords("123456", "abc123", "");
        assertEquals(app().getString(R.string.input_confirm_error), latestToast());
        typePasswords("123456", "abc123", "abc124");
        assertEquals(app().getString(R.string.modify_password_error), latestToast());
        ModifyPassword modify = typePasswords("000000", "abc123", "abc123");
        // A wrong old password is sent to the server, and the server's message is shown as a
        // toast.
        waitFor("the server's info", () -> "原密码错误".equals(latestToast()));
        // On that failure no Login screen is started and the stored password stays 123456.
        assertNull(nextStarted(modify));
        assertEquals("123456", teacher1(server).get("password").getAsString());
    }
}
