/*
 * Shows a list of questions in a RecyclerView, each row with title, date, asker name and avatar,
 * an optional expert name, and a voice button when the question has a voice path.
 * onCreateViewHolder inflates rows and onBindViewHolder fills them through bindItem. Playback
 * state is shared across rows: the static player and isPlaying, plus currentIconView, track which
 * icon is animating. A voice click stops current playback through stopVoiceAnimation, then
 * playVoice starts the new clip, and ParentSchoolDetailActivity.instance.handler is sent 1 before
 * a clip starts and 0 when it is stopped by a repeat click or completes.
 */
package com.draroren.xqjyt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.ParentSchoolDetailActivity;
import com.draroren.xqjyt.entity.QuestionBean;
import com.draroren.xqjyt.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter {
    /**
     * Static, so the player outlives any one adapter; playVoice replaces it and the completion
     * listener releases it and sets it to null.
     */
    private static MediaPlayer player = null;// 唯一的一个MediaPlayer
    /**
     * Set true by playVoice once preparation is queued and false by stopVoiceAnimation; the click
     * handler reads it to decide whether to stop first.
     */
    private static boolean isPlaying = false;
    private List<QuestionBean> questions;
    private SimpleDateFormat dateFormat;
    private ImageView currentIconView;// 保存当前播放的view
    private AnimationDrawable animation = null;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns what createItemView builds, which is
        // always a QuestionViewHolder.
        QuestionViewHolder itemHolder = (QuestionViewHolder) holder;
        bindItem(itemHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    private Context context;
    @SuppressLint("SimpleDateFormat")
    public QuestionAdapter(Context context, List<QuestionBean> questionList) {
        this.context = context;
        this.questions = questionList;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public void bindItem(final QuestionViewHolder holder, int position) {
        // Hidden first because row views are recycled; a row reused from a question with a voice
        // would otherwise keep showing the button.
        holder.llCommentVoice.setVisibility(View.GONE);
        final QuestionBean question = questions.get(position);
        holder.tvTitle.setText(question.getTitle());
        // getDate is in seconds; multiplying by the long 1000L gives milliseconds in long
        // arithmetic, e.g. 90 becomes 90000.
        holder.tvDate.setText(dateFormat.format(new Date(question.getDate()*1000L)));
        holder.tvSponsor.setText(question.getParentName());
        // Both a missing name and the text "null" count as no expert, and the label is cleared so
        // a recycled row shows nothing stale.
        if(question.getAnswerName()==null||question.getAnswerName().equals("null")){
            holder.tvProfessor.setText("");
        }else{
            holder.tvProfessor.setText("专家:"+question.getAnswerName());
        }
        // Loads the avatar from a fixed host plus the path from getParentsAvatar, showing the
        // default avatar until it arrives.
        Picasso.with(context).load("http://media.example" + question.getParentsAvatar()).placeholder(R.drawable.default_avatar).into(holder.ivSponsorImage);
        // Only a non-null, non-empty voice path makes the button visible; the click listener below
        // is attached either way.
        if(question.getVoicePath()!=null&&!question.getVoicePath().equals("")){
            holder.llCommentVoice.setVisibility(View.VISIBLE);
        }
        holder.llCommentVoice.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Three cases: playing and a different icon clicked switches clips; playing and
                // the same icon clicked only stops; not playing starts the clicked clip.
                if (isPlaying) {
                    if (currentIconView != null) {
                        // Stops the animation, clears isPlaying and resets and releases the
                        // current player before any new clip is started.
                        stopVoiceAnimation(currentIconView);
                        if (currentIconView != holder.ivCommentVoice) {// 如果第2次点击的对象和1次点击的不同
                            if (ParentSchoolDetailActivity.instance != null) {
                                ParentSchoolDetailActivity.instance.handler.sendEmptyMessage(1);
                            }
                            playVoice(question.getVoicePath(), holder.ivCommentVoice);
                        } else {// 如果2次都点击同一个，则停止播放
                            if (ParentSchoolDetailActivity.instance != null) {
                                ParentSchoolDetailActivity.instance.handler.sendEmptyMessage(0);
                            }
                        }
                    }
                } else {
                    if (ParentSchoolDetailActivity.instance != null) {
                        ParentSchoolDetailActivity.instance.handler.sendEmptyMessage(1);
                    }
                    playVoice(question.getVoicePath(), holder.ivCommentVoice);
                }
                // Recorded in every case, including a plain stop, so the next click is compared
                // against this icon.
                currentIconView = holder.ivCommentVoice;
            }
        });

    }

    public QuestionViewHolder createItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.question_list_rv_item, parent, false);
        return new QuestionViewHolder(view);
    }



    /**
     * Caches the row's views by id and forwards a click anywhere on the row to itemClickListener
     * with the row's position.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvSponsor;
        public CircleImageView ivSponsorImage;
        public TextView tvProfessor;
        public ImageView ivCommentVoice;
        public LinearLayout llCommentVoice;

        public QuestionViewHolder(View convertView) {
            super(convertView);
            tvTitle = convertView.findViewById(R.id.tv_ques_title);
            tvDate = convertView.findViewById(R.id.tv_ques_date);
            tvSponsor = convertView.findViewById(R.id.tv_ques_sponser);
            ivSponsorImage = convertView.findViewById(R.id.iv_sponser_image);
            tvProfessor = convertView.findViewById(R.id.tv_professor);
            ivCommentVoice = convertView.findViewById(R.id.iv_comment_voice);
            llCommentVoice = convertView.findViewById(R.id.ll_comment_voice);

            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // setOnItemClickListener must have been called before any row is clicked, since
            // itemClickListener is used without a null check.
            itemClickListener.onItemClick(view, getPosition());
        }

    }

    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void playVoice(String url, final ImageView voiceIconView) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A new player per clip; the static field then points at it, so stopVoiceAnimation and the
        // completion listener act on this clip.
        player = new MediaPlayer();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(url);
            // Buffered off the UI thread; playback starts once the source is ready.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            // Returns at once and onPrepared starts playback later, which is why the prepared
            // listener is registered before this call.
            player.prepareAsync();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    QuestionAdapter.player.release();
                    QuestionAdapter.player = null;
                    stopVoiceAnimation(voiceIconView);
                    if (ParentSchoolDetailActivity.instance != null){
                        ParentSchoolDetailActivity.instance.handler.sendEmptyMessage(0);
                    }
                }
            });
            // Set as soon as preparation is queued, before any sound plays, so a quick second
            // click is treated as a stop or a switch.
            isPlaying = true;
            startVoiceAnimation(voiceIconView);
        } catch (Exception e) {
        }
    }

    public void stopVoiceAnimation(ImageView voiceIconView) {
        // The cast requires the icon to be showing an AnimationDrawable, which startVoiceAnimation
        // puts there.
        animation = (AnimationDrawable) voiceIconView.getDrawable();
        animation.stop();
        isPlaying=false;
        voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
        if (player!=null){
            // reset, unlike stop, is allowed while the player is still preparing.
            player.reset();
            player.release();
        }
    }

    private void startVoiceAnimation(ImageView voiceIconView) {
        voiceIconView.setImageResource(R.drawable.voice_from_icon);
        animation = (AnimationDrawable) voiceIconView.getDrawable();
        animation.start();
    }
}
