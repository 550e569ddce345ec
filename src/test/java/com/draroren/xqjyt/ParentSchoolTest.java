/*
 * Robolectric tests drive the parents' school screens end to end: each test signs in, seeds or
 * reads the `server` tables, starts activities with intents, and uses `waitFor` to poll until
 * background loads have reached the views. Assertions then check shown texts, the intents that
 * taps start, and the rows and files the server received. The helpers build the home and video
 * intents and reach the inner `RecyclerView` that each `SuperRecyclerView` wraps. Voice playback
 * is checked through static media players in the adapters, read by reflection. Media info for a
 * voice URL must be registered with `ShadowMediaPlayer` before the tap that plays it.
 */
package com.draroren.xqjyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.draroren.xqjyt.activity.AskActivity;
import com.draroren.xqjyt.activity.ParentSchoolActivity;
import com.draroren.xqjyt.activity.ParentSchoolDetailActivity;
import com.draroren.xqjyt.activity.QuestionActivity;
import com.draroren.xqjyt.activity.QuestionDetailActivity;
import com.draroren.xqjyt.adapter.MultipleItemAdapter;
import com.draroren.xqjyt.adapter.QuestionAdapter;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.server.StandIn;
import com.draroren.xqjyt.testing.AppTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The parents' school: lesson videos, a video's questions, asking with voice and picture, questions and experts. */
public class ParentSchoolTest extends AppTest {

    /**
     * The home screens take their header from the "title" extra, which the lesson test then reads
     * back from `tv_title`.
     */
    private static Intent homeIntent(Class<?> type, String title) {
        return new Intent(app(), type).putExtra("title", title);
    }

    /**
     * Adapter counts and view holders live on the `RecyclerView` inside the wrapper, not on the
     * `SuperRecyclerView` itself.
     */
    private static RecyclerView list(View root, int id) {
        return ((SuperRecyclerView) root.findViewById(id)).getRecyclerView();
    }

    /**
     * Using the decor view lets `texts` collect every label in the window, dialogs excepted.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * These are the extras the detail screen reads. The int extras id 1 and cate_id 1 come back as
     * the strings "1" in `news_id` and `question_class` on the ask intent and on the saved
     * question.
     */
    private static Intent video1() {
        return new Intent().putExtra("url", "http://media.example/Public/Uploads/video/v1.mp4")
                .putExtra("content", "亲子共读的方法与绘本的选择。").putExtra("title", "如何陪孩子读绘本").putExtra("id", 1).putExtra("cate_id", 1);
    }

    private static ParentSchoolDetailActivity openVideo1() {
        return start(ParentSchoolDetailActivity.class, video1());
    }

    @Test
    public void lessonsShowCategoryTabsWithTheirVideosAndMore() throws Exception {
        signIn();
        // Ten extra videos in class 1 fill exactly a first page of ten, so the count reaching 12
        // after scrolling shows that the next page brought two more rows.
        for (int i = 101; i <= 110; i++) {
            server.table("videos").add(StandIn.obj("id", i, "class_id", 1, "title", "第" + i + "课", "content", "",
                    "pic", "/Public/Uploads/video/v1.png", "video_path", "/Public/Uploads/video/v1.mp4", "clicks", 0));
        }
        ParentSchoolActivity school = start(ParentSchoolActivity.class, homeIntent(ParentSchoolActivity.class, "家长学校"));
        waitFor("the video categories", () -> texts(root(school)).contains("健康成长"));
        assertEquals("家长学校", ((TextView) school.findViewById(R.id.tv_title)).getText().toString());
        Fragment lessons = school.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        Fragment page1 = lessons.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        RecyclerView videos = list(page1.getView(), R.id.rv_school_video);
        waitFor("the first page of videos", () -> videos.getAdapter().getItemCount() == 10);
        assertTrue(texts(page1.getView()).contains("第110课"));

        // Showing the last of the ten rows triggers the list's load-more call.
        videos.scrollToPosition(9);
        waitFor("the next page", () -> videos.getAdapter().getItemCount() == 12);
        videos.scrollToPosition(11);
        // Advancing the clock lets the layout bind row 11, so its view holder is not null when it
        // is clicked.
        advance(100);
        assertTrue(texts(page1.getView()).containsAll(List.of("如何陪孩子读绘本", "浏览(12)")));
        videos.findViewHolderForAdapterPosition(11).itemView.performClick();
        Intent next = nextStarted(school);
        assertEquals(ParentSchoolDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://media.example/Public/Uploads/video/v1.mp4", next.getStringExtra("url"));
        assertEquals("如何陪孩子读绘本", next.getStringExtra("title"));
        assertEquals(1, next.getIntExtra("id", 0));

        // the lessons' view made again (as back from the back stack): each category has one page
        school.getSupportFragmentManager().beginTransaction().detach(lessons).commitNow();
        school.getSupportFragmentManager().beginTransaction().attach(lessons).commitNow();
        // Background work is finished before counting, so any category reload started by the
        // re-attach has already added its pages; the count of 2 shows they were not appended a
        // second time.
        finishBackgroundWork();
        assertEquals(2, ((ViewPager) lessons.getView().findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void turnedScreensKeepTheirCategoryAndVideo() throws Exception {
        signIn();
        // `setup` runs the activity through create, start and resume, and `recreate` later replays
        // a configuration change on the same controller.
        ActivityController<ParentSchoolActivity> controller = Robolectric.buildActivity(ParentSchoolActivity.class,
                homeIntent(ParentSchoolActivity.class, "家长学校")).setup();
        waitFor("the video categories", () -> texts(root(controller.get())).contains("健康成长"));
        // No category load is left pending on the old instance when `recreate` tears it down.
        finishBackgroundWork();
        ParentSchoolActivity school = controller.recreate().get();
        // A single fragment means the restored lessons fragment was reused rather than a second
        // one being added beside it.
        assertEquals(1, school.getSupportFragmentManager().getFragments().size());
        Fragment lessons = school.getSupportFragmentManager().getFragments().get(0);
        waitFor("the first category's videos", () -> {
            // The page fragment is looked up again on each poll because the pager may only rebuild
            // it after the restore.
            Fragment page1 = lessons.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
            return page1 != null && page1.getView() != null
                    && list(page1.getView(), R.id.rv_school_video).getAdapter().getItemCount() == 2;
        });

        // The detail screen is recreated straight after setup, so its extras must survive the
        // restart.
        ParentSchoolDetailActivity video = Robolectric.buildActivity(ParentSchoolDetailActivity.class, video1()).setup().recreate().get();
        idle();
        assertEquals(1, video.getSupportFragmentManager().getFragments().size());
        video.findViewById(R.id.iv_add_comment).performClick();
        Intent ask = nextStarted(video);
        assertEquals("1", ask.getStringExtra("news_id"));
        assertEquals("1", ask.getStringExtra("question_class"));
    }

    @Test
    public void aVideoShowsItsQuestionsAndPlaysAVoiceAnswer() {
        signIn();
        ParentSchoolDetailActivity detail = openVideo1();
        VideoView video = detail.findViewById(R.id.vv_school_video);
        // The shadow records the URI and state the view was given, which lets the test check that
        // opening the screen started playback.
        ShadowVideoView player = Shadow.extract(video);
        assertEquals("http://media.example/Public/Uploads/video/v1.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        RecyclerView questions = list(root(detail), R.id.rv_school);
        // The adapter stays null until the questions arrive, so the check guards against null
        // before it counts.
        waitFor("the video's questions", () -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 1);
        idle();
        assertTrue(texts(root(detail)).containsAll(List.of("如何陪孩子读绘本", "孩子看绘本坐不住怎么办？", "小明妈妈", "专家:张教授")));

        // a slow network: the tap does not wait for the voice to buffer, which then plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/Public/Uploads/voice/q1.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 2000));
        View row = questions.findViewHolderForAdapterPosition(0).itemView;
        // If the clock is unchanged after the click, the tap returned without blocking on
        // preparation.
        long tapped = SystemClock.uptimeMillis();
        row.findViewById(R.id.ll_comment_voice).performClick();
        assertEquals(tapped, SystemClock.uptimeMillis());
        // `MediaInfo(3000, 2000)` gives a 3000 ms clip that takes 2000 ms to prepare, so advancing
        // by 2000 ms reaches the end of preparation and playback begins.
        advance(2000);
        // The adapter holds its player in the static field `player`, shared by all rows, and it is
        // read here by reflection.
        assertTrue(ReflectionHelpers.<MediaPlayer>getStaticField(QuestionAdapter.class, "player").isPlaying());
        assertEquals(R.drawable.voice_from_icon,
                shadowOf(((ImageView) row.findViewById(R.id.iv_comment_voice)).getDrawable()).getCreatedFromResId());
        // Playing a voice answer pauses the lesson video.
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());

        // Tapping the row itself, not its voice area, opens the question's page;
        // `QuestionDetailActivity` is then started by hand from the captured intent.
        row.performClick();
        Intent page = nextStarted(detail);
        assertEquals(QuestionDetailActivity.class.getName(), page.getComponent().getClassName());
        QuestionDetailActivity question = start(QuestionDetailActivity.class, page);
        assertEquals("http://kindergarten.example/Public/question/1.html",
                shadowOf((WebView) question.findViewById(R.id.wv_question)).getLastLoadedUrl());
        assertEquals("家长学校", ((TextView) question.findViewById(R.id.tv_back)).getText().toString());
    }

    @Test
    public void askingWithVoiceAndPictureAddsAQuestionUnderTheVideo() throws Exception {
        signIn();
        ParentSchoolDetailActivity detail = openVideo1();
        detail.findViewById(R.id.iv_add_comment).performClick();
        AskActivity ask = start(AskActivity.class, nextStarted(detail));
        ((EditText) ask.findViewById(R.id.et_comment)).setText("孩子晚上不肯睡怎么办？");

        // the microphone: a 440 Hz tone, delivered at the pace of real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The running sample index carries the sine's phase across reads, so successive
            // buffers join into one continuous tone.
            private long samples;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++, samples++) {
                    // Sample n is 8000·sin(2π·440·n/44100), which gives a peak of 8000 out of
                    // 32767 and about 100.2 samples per cycle; for example, n = 25 gives roughly
                    // 8000.
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * samples / 44100.0));
                }
                try {
                    // Each read sleeps as long as its samples would last at 44100 Hz: 4410 shorts
                    // take 100 ms.
                    Thread.sleep(sizeInShorts * 1000L / 44100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the recording thread can still see the
                    // interruption.
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        ask.findViewById(R.id.btn_record).performClick();
        // The real sleep lets the recording thread capture about half a second of tone. Advancing
        // the looper clock afterwards lets the "recording" dialog appear.
        Thread.sleep(500);
        advance(1000);
        AlertDialog recording = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("录音中", shadowOf(recording).getTitle().toString());
        // The positive button stops the recording and shows the clip's strip under the text.
        recording.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, ask.findViewById(R.id.fl_record).getVisibility());
        // The recording is expected to be the only file in the audio directory.
        File[] mp3 = new File(AppConfig.audioDir).listFiles();
        long[] size = {-1};
        // The recording counts as finished once its length is non-zero and unchanged across two
        // polls 200 ms apart, meaning the encoder has stopped writing.
        waitFor("the finished recording", () -> {
            long now = mp3[0].length();
            boolean done = now > 0 && now == size[0];
            size[0] = now;
            sleep(200);
            return done;
        });

        ask.findViewById(R.id.btn_add_pic).performClick();
        Intent pick = nextStarted(ask);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(app().getFilesDir(), "photo.png");
        // A real 64×48 PNG is written so that decoding the picked image succeeds.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the pick result by hand stands in for the gallery returning the chosen file.
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.VISIBLE, ask.findViewById(R.id.fl_pic).getVisibility());

        ask.findViewById(R.id.tv_right).performClick();
        waitFor("the question to be sent", ask::isFinishing);
        JsonObject q = server.find("questions", "title", "孩子晚上不肯睡怎么办？");
        assertEquals("1", q.get("news_id").getAsString());
        assertEquals("1", q.get("question_class").getAsString());
        assertEquals("王老师", q.get("parentsname").getAsString());
        byte[] voice = server.file(q.get("file_path").getAsString());
        // Two checks show the uploaded voice is an MP3 of real length. It must be longer than 1000
        // bytes, and its first 11 bits must be set (0xFF, then 0xE0 in the top three bits of the
        // second byte), which is the MPEG audio frame sync.
        assertTrue(voice.length > 1000 && (voice[0] & 0xFF) == 0xFF && (voice[1] & 0xE0) == 0xE0);
        assertTrue(server.file(q.get("pic_path").getAsString()).length > 0);

        // Reopening the video reloads its questions from the server, where the new question makes
        // two.
        ParentSchoolDetailActivity again = openVideo1();
        RecyclerView questions = list(root(again), R.id.rv_school);
        waitFor("the new question", () -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 2);
        idle();
        assertTrue(texts(root(again)).contains("孩子晚上不肯睡怎么办？"));
    }

    @Test
    public void askingWithoutTextOrCategoryIsRefused() throws Exception {
        signIn();
        // The screen is opened with `type` 1 and a back label, but with no video id.
        AskActivity ask = start(AskActivity.class, new Intent().putExtra("type", 1).putExtra("back", "家长问答"));
        ask.findViewById(R.id.tv_right).performClick();
        assertEquals("请填写提问内容!", latestToast());
        ((EditText) ask.findViewById(R.id.et_comment)).setText("孩子挑食怎么办？");
        ask.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择分类!", latestToast());
        // Both refusals are local: the table still holds only its two seeded questions.
        assertEquals(2, server.table("questions").size());

        TextView category = ask.findViewById(R.id.btn_choose_cate);
        // The click is repeated until the categories have loaded, because the dialog only appears
        // once they have.
        waitFor("the categories", () -> {
            category.performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // Choosing item 1 shows that category's name, and the question is later saved with
        // `question_class` "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("饮食健康", category.getText().toString());

        // a recording sent with a question that fails, then discarded, is not sent again
        File voice = new File(AppConfig.audioDir, ReflectionHelpers.<String>getField(ask, "audioFileName"));
        voice.getParentFile().mkdirs();
        java.nio.file.Files.write(voice.toPath(), new byte[] {1, 2, 3});
        // `failNext` makes the next `VideoCom/addComment` request fail, whatever it contains.
        failNext("VideoCom/addComment", req -> true);
        ask.findViewById(R.id.tv_right).performClick();
        finishBackgroundWork();
        // A failed send keeps the screen open so the question can be sent again.
        assertFalse(ask.isFinishing());
        advance(100);
        ask.findViewById(R.id.iv_record_cancel).performClick();
        ask.findViewById(R.id.tv_right).performClick();
        waitFor("the question to be sent", ask::isFinishing);
        assertEquals("2", server.find("questions", "title", "孩子挑食怎么办？").get("question_class").getAsString());
        // An empty `file_path` shows the discarded recording was not uploaded on the retry.
        assertEquals("", server.find("questions", "title", "孩子挑食怎么办？").get("file_path").getAsString());
    }

    /** Ten questions of the signed-in teacher's, ids 11 to 20, in a category. */
    private void addMyQuestions(String category) {
        // Ids 11 to 20 sit above the seeded ones, and each question gets its own URL, so the later
        // URL check shows which question a row holds.
        for (int i = 11; i <= 20; i++) {
            server.table("questions").add(StandIn.obj("id", i, "mid", "1", "parentsname", "王老师", "parentsavatar", "",
                    "question_class", category, "news_id", "0", "answer_uid", "null", "answer_name", "null", "title", "问题" + i,
                    "date", StandIn.now(), "pic_path", "", "file_path", "", "url", "http://kindergarten.example/q" + i + ".html"));
        }
    }

    @Test
    public void questionsListTheExpertsAndMyQuestions() {
        signIn();
        addMyQuestions("1");
        ParentSchoolActivity school = start(ParentSchoolActivity.class, homeIntent(ParentSchoolActivity.class, "家长学校"));
        school.findViewById(R.id.tv_right).performClick();
        Intent all = nextStarted(school);
        assertEquals("家长问答", all.getStringExtra("title"));
        QuestionActivity questions = start(QuestionActivity.class, all);
        RecyclerView list = list(root(questions), R.id.rv_question);
        // Eleven rows: row 0 holds the expert and the "mine" button, and ten questions fill the
        // first page.
        waitFor("the questions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        waitFor("the expert", () -> texts(root(questions)).contains("儿童心理学专家，从事学前教育二十年"));
        assertTrue(texts(root(questions)).containsAll(List.of("张教授", "问题20")));
        list.scrollToPosition(10);
        // The two seeded questions arrive with the next page, making 13.
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 13);

        list.scrollToPosition(0);
        advance(100);
        // The "mine" button lives in the header row at position 0, which must be scrolled back
        // into view before it can be clicked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_question_mine).performClick();
        Intent mineIntent = nextStarted(questions);
        assertEquals("我的问题", mineIntent.getStringExtra("title"));
        assertEquals("家长问答", mineIntent.getStringExtra("back"));
        QuestionActivity mine = start(QuestionActivity.class, mineIntent);
        RecyclerView myList = list(root(mine), R.id.rv_question);
        waitFor("my questions", () -> myList.getAdapter() != null && myList.getAdapter().getItemCount() == 11);
        // Row 1 opens `q20.html`, so the list shows the highest id first.
        myList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://kindergarten.example/q20.html", nextStarted(mine).getStringExtra("url"));
    }

    @Test
    public void expertsComingWithARefreshAndAVoiceOnASlowNetwork() {
        signIn();
        // The experts are saved and then emptied, so the first load shows no expert and only three
        // rows.
        JsonArray experts = server.table("experts").deepCopy();
        server.db.add("experts", new JsonArray());
        QuestionActivity all = start(QuestionActivity.class, new Intent().putExtra("title", "家长问答").putExtra("back", "家长学校"));
        SuperRecyclerView questions = all.findViewById(R.id.rv_question);
        RecyclerView list = questions.getRecyclerView();
        waitFor("the questions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        server.db.add("experts", experts);
        // The refresh listener is called directly through reflection, as a pull gesture would call
        // it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(questions.getSwipeToRefresh(), "mListener").onRefresh();
        waitFor("the expert", () -> texts(root(all)).contains("儿童心理学专家，从事学前教育二十年"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/Public/Uploads/voice/q1.mp3"),
                new ShadowMediaPlayer.MediaInfo(3000, 2000));
        View voice = null;
        // The scan starts below the header and moves down until it finds a row whose voice area is
        // visible. It assumes such a row exists, because it has no other way to stop.
        for (int i = 1; voice == null; i++) {
            list.scrollToPosition(i);
            advance(100);
            View v = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_comment_voice);
            voice = v.getVisibility() == View.VISIBLE ? v : null;
        }
        long tapped = SystemClock.uptimeMillis();
        voice.performClick();
        assertEquals(tapped, SystemClock.uptimeMillis());
        advance(2000);
        // `MultipleItemAdapter` keeps its player in the static field `mediaPlayer`.
        assertTrue(ReflectionHelpers.<MediaPlayer>getStaticField(MultipleItemAdapter.class, "mediaPlayer").isPlaying());
    }

    @Test
    public void aCategoryOfTheQuestionsListsItsOwnPageByPage() throws Exception {
        signIn();
        addMyQuestions("2");
        QuestionActivity all = start(QuestionActivity.class, new Intent().putExtra("title", "家长问答").putExtra("back", "家长学校"));
        RecyclerView categories = all.findViewById(R.id.rv_cate);
        // The adapter has two rows while three labels are expected below, so one row carries more
        // than one label.
        waitFor("the categories", () -> categories.getAdapter().getItemCount() == 2);
        idle();
        assertTrue(texts(categories).containsAll(List.of("行为习惯", "作息、礼貌与自理", "饮食健康")));
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = nextStarted(all);
        assertEquals("饮食健康", next.getStringExtra("title"));
        assertEquals("家长问答", next.getStringExtra("back"));

        QuestionActivity category = start(QuestionActivity.class, next);
        TextView back = category.findViewById(R.id.tv_back);
        assertEquals("家长问答", back.getText().toString());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, back.getLayoutParams().width); // sized by its label
        // A category page has no category strip of its own.
        assertNull(((RecyclerView) category.findViewById(R.id.rv_cate)).getAdapter());
        SuperRecyclerView questions = category.findViewById(R.id.rv_question);
        RecyclerView list = questions.getRecyclerView();
        waitFor("the category's first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        waitFor("its next page", () -> list.getAdapter().getItemCount() == 12);
        idle();
        list.scrollToPosition(11);
        advance(100);
        // Only questions of category 2 are listed, so the video question from category 1 does not
        // appear.
        assertTrue(texts(root(category)).contains("早餐只喝牛奶可以吗？"));
        assertFalse(texts(root(category)).contains("孩子看绘本坐不住怎么办？"));

        // the end reached, a refresh pages again
        waitFor("the empty page", () -> server.log.stream().filter(l -> l.contains("Question/questionloadmore")).count() == 2);
        finishBackgroundWork();
        list.scrollToPosition(0); // a pull to refresh starts at the top
        idle();
        // After a refresh the first page is loaded again, and load-more works once more even
        // though the end had been reached.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(questions.getSwipeToRefresh(), "mListener").onRefresh();
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        waitFor("the next page again", () -> list.getAdapter().getItemCount() == 12);
    }

    /**
     * Turns an interruption into an unchecked `IllegalStateException`, so callers need no throws
     * clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
