/*
 * Shows a question-and-answer list in a RecyclerView with one header row at position 0, followed
 * by one row per question, so adapter position p shows question p-1. The header carries the
 * quick-ask and my-questions buttons plus a ViewPager of professors with a page indicator.
 * Question rows show the title, date, asker, answering professor and an optional voice clip. Voice
 * playback runs through playVoice, stopVoice and startVoiceAnimation, which share the static
 * MediaPlayer and isPlaying flag with the per-adapter currentVoiceIcon. Playback starts and stops
 * are also signalled to ParentSchoolDetailActivity's handler whenever that activity's instance
 * exists.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.AskActivity;
import com.draroren.xqjyt.activity.ParentSchoolDetailActivity;
import com.draroren.xqjyt.activity.QuestionActivity;
import com.draroren.xqjyt.activity.QuestionDetailActivity;
import com.draroren.xqjyt.entity.ProfessorBean;
import com.draroren.xqjyt.entity.QuestionBean;
import com.draroren.xqjyt.fragment.QuestionCateFragment;
import com.draroren.xqjyt.widget.CircleImageView;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 家长问答多种类型条目adapter
 */
public class MultipleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Passed as the "back" extra to every activity this adapter opens.
     */
    private String title;
    private FragmentManager fragmentManager;
    //问题列表数据
    private List<QuestionBean> questions;
    //专家列表数据
    private List<ProfessorBean> professors;
    private SimpleDateFormat dateFormat;

    /**
     * 语音播放器
     */
    private static MediaPlayer mediaPlayer = null;
    private AnimationDrawable voiceAnimation = null;
    /**
     * Static like mediaPlayer, so the playing state is shared by every instance of this adapter.
     */
    private static boolean isPlaying = false;
    /**
     * Icon of the voice clip clicked last; it is compared with the clicked row's icon to tell
     * turning a clip off from switching to another one.
     */
    private ImageView currentVoiceIcon;

    public MultipleItemAdapter(Context context, List<QuestionBean> questionList, List<ProfessorBean> professorList, String title, FragmentManager fm) {
        this.questions = questionList;
        this.professors = professorList;
        this.context = context;
        this.title = title;
        this.inflater = LayoutInflater.from(context);
        this.fragmentManager = fm;
        // Formats question dates as year-month-day, using the default locale and time zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
            return new QuestionFunctionHolder(inflater.inflate(R.layout.question_function_rv_item, parent, false));
        } else {
            return new QuestionHolder(inflater.inflate(R.layout.question_list_rv_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof QuestionHolder) {
            final QuestionHolder tHolder = (QuestionHolder) holder;
            // Hidden first, so a recycled row shows the voice button only when this question has a
            // non-empty voice path.
            tHolder.voiceLayout.setVisibility(View.GONE);
            // Offset by one because position 0 is the header row.
            final QuestionBean question = questions.get(position - 1);
            tHolder.titleText.setText(question.getTitle());
            // getDate holds seconds, and 1000L forces long arithmetic: 1,500,000,000 s times 1000
            // is 1.5e12 ms, far beyond int's 2,147,483,647.
            tHolder.dateText.setText(dateFormat.format(new Date(question.getDate() * 1000L)));
            tHolder.sponsorText.setText(question.getParentName());
            // An absent name, or the literal text "null", clears the professor label, so a
            // recycled row never keeps the previous name.
            if (question.getAnswerName() != null && !question.getAnswerName().equals("null")) {
                tHolder.professorText.setText("专家:" + question.getAnswerName());
            } else {
                tHolder.professorText.setText("");
            }
            Picasso.with(context).load("http://server.example" + question.getParentsAvatar()).placeholder(R.drawable.default_avatar).into(tHolder.sponsorImage);
            if (question.getVoicePath() != null && !question.getVoicePath().equals("")) {
                tHolder.voiceLayout.setVisibility(View.VISIBLE);
            }
            tHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QuestionDetailActivity.class);
                    intent.putExtra("url", question.getUrl());
                    intent.putExtra("back", title);
                    context.startActivity(intent);
                }
            });
            // Three cases: nothing playing starts this clip; a clip playing from another row is
            // stopped and this one starts; this row's own clip is stopped and message 0 sent.
            // Message 1 is sent before each start.
            tHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying) {
                        if (currentVoiceIcon != null) {
                            stopVoice(currentVoiceIcon);
                            if (currentVoiceIcon != tHolder.voiceIcon) {
                                if (ParentSchoolDetailActivity.instance != null) {
                                    ParentSchoolDetailActivity.instance.handler.sendEmptyMessage(1);
                                }
                                playVoice(question.getVoicePath(), tHolder.voiceIcon);
                            } else {
                                if (ParentSchoolDetailActivity.instance != null) {
                                    ParentSchoolDetailActivity.instance.handler.sendEmptyMessage(0);
                                }
                            }

                        }
                    } else {
                        if (ParentSchoolDetailActivity.instance != null) {
                            ParentSchoolDetailActivity.instance.handler.sendEmptyMessage(1);
                        }
                        playVoice(question.getVoicePath(), tHolder.voiceIcon);
                    }
                    // Recorded in every case, including turning a clip off, so the next click
                    // compares against this row.
                    currentVoiceIcon = tHolder.voiceIcon;
                }
            });

        } else if (holder instanceof QuestionFunctionHolder) {
            QuestionFunctionHolder iholder = (QuestionFunctionHolder) holder;
            iholder.quickAskButton.setOnClickListener(clickListener);
            iholder.myQuestionButton.setOnClickListener(clickListener);
            // The professor pager adapter is created once per holder; later binds only refresh it
            // against the same professors list.
            if (iholder.adapter == null) {
                iholder.adapter = new ProfessorPagerAdapter(fragmentManager, professors);
                iholder.pager.setAdapter(iholder.adapter);
                iholder.indicator.setViewPager(iholder.pager);
            } else {
                iholder.adapter.notifyDataSetChanged();
            }
            // Move sends 0, and up or cancel send 1, to QuestionCateFragment's handler, which
            // requires its instance to be set. Returning false leaves the touch to the pager, so
            // paging still works.
            iholder.pager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            QuestionCateFragment.instance.handler.sendEmptyMessage(0);
                            break;
                        case MotionEvent.ACTION_UP:
                            QuestionCateFragment.instance.handler.sendEmptyMessage(1);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            QuestionCateFragment.instance.handler.sendEmptyMessage(1);
                            break;
                    }
                    return false;
                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header row, even when there are no questions.
        return (position == 0) ? ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal() : ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
    }

    @Override
    public int getItemCount() {
        // One more than the question count; a null list still gives 1, so the header always shows.
        return (questions == null ? 0 : questions.size()) + 1;
    }

    //点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Chooses the target by the clicked view's id; only the two header buttons start an
            // activity, and other ids leave intent null so nothing happens. Quick ask carries type
            // 1, and my questions carries a title string resource.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btn_quick_ask:
                    intent = new Intent(context, AskActivity.class);
                    intent.putExtra("type", 1);
                    break;
                case R.id.btn_question_mine:
                    intent = new Intent(context, QuestionActivity.class);
                    intent.putExtra("title", context.getResources().getString(R.string.my_question));
                    break;
                default:
                    break;
            }
            if (intent != null) {
                intent.putExtra("back", title);
                context.startActivity(intent);
            }
        }
    };

    /**
     * 问答的每一条
     */
    public class QuestionHolder extends RecyclerView.ViewHolder {

        /**
         * The whole row, used as the click target that opens the question detail with its url.
         */
        public View rootView;
        public TextView titleText, dateText, sponsorText, professorText;
        public CircleImageView sponsorImage;
        public ImageView voiceIcon;
        public LinearLayout voiceLayout;

        public QuestionHolder(View convertView) {
            super(convertView);
            rootView = convertView;
            titleText = convertView.findViewById(R.id.tv_ques_title);
            dateText = convertView.findViewById(R.id.tv_ques_date);
            sponsorText = convertView.findViewById(R.id.tv_ques_sponser);
            sponsorImage = convertView.findViewById(R.id.iv_sponser_image);
            professorText = convertView.findViewById(R.id.tv_professor);
            voiceIcon = convertView.findViewById(R.id.iv_comment_voice);
            voiceLayout = convertView.findViewById(R.id.ll_comment_voice);
        }
    }

    /**
     * 功能按钮,专家推荐
     */
    public static class QuestionFunctionHolder extends RecyclerView.ViewHolder {
        private TextView quickAskButton;
        private TextView myQuestionButton;
        private ViewPager pager;
        private CirclePageIndicator indicator;
        /**
         * Kept on the holder so a rebind refreshes the existing pager adapter instead of replacing
         * it.
         */
        private ProfessorPagerAdapter adapter;

        public QuestionFunctionHolder(View view) {
            super(view);
            quickAskButton = view.findViewById(R.id.btn_quick_ask);
            myQuestionButton = view.findViewById(R.id.btn_question_mine);
            pager = view.findViewById(R.id.pager);
            indicator = view.findViewById(R.id.indicator);
        }
    }

    /**
     * 播放语音
     */
    public void playVoice(String voiceUrl, ImageView voiceIconView) {
        // A new MediaPlayer is made per call and routed to the music stream on the speaker.
        // prepareAsync() buffers off the UI thread, and playback starts once the source is ready.
        // Any exception is swallowed, leaving isPlaying false and no animation.
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        final ImageView imageView = voiceIconView;
        try {
            mediaPlayer.setDataSource(voiceUrl);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mediaPlayer.prepareAsync();
            // On completion the player is released and nulled before stopVoice runs, so stopVoice
            // sees null and skips reset; message 0 then reports that playback ended.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopVoice(imageView);
                    if (ParentSchoolDetailActivity.instance != null) {
                        ParentSchoolDetailActivity.instance.handler.sendEmptyMessage(0);
                    }

                }
            });
            // Set right after prepareAsync is requested, so isPlaying is already true while the
            // clip is still buffering.
            isPlaying = true;
            startVoiceAnimation(imageView);
        } catch (Exception e) {

        }
    }

    /**
     * 停止播放语音
     */
    public void stopVoice(ImageView voiceIconView) {
        // Expects the icon to hold an AnimationDrawable, as startVoiceAnimation leaves it; any
        // other drawable makes this cast throw ClassCastException.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.stop();
        isPlaying = false;
        // After the animation stops, the icon goes back to the still voice image.
        voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
        if (mediaPlayer != null) {
            // reset, unlike stop, is allowed while the player is still preparing.
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    /**
     * 播放语音音波动画效果
     */
    private void startVoiceAnimation(ImageView voiceIconView) {
        // This resource has to be an animation-list, so that getDrawable returns an
        // AnimationDrawable that can be started.
        voiceIconView.setImageResource(R.drawable.voice_from_icon);
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * The ordinals serve as view types: IMAGE (0) for the header row and TEXT (1) for question
     * rows.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE, ITEM_TYPE_TEXT
    }
}
