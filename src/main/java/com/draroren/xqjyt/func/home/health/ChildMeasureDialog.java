/*
 * Shows a centred dialog for one child's temperature reading, or height and weight reading, and
 * uploads the recorded reading. Callers take the single shared instance, call init with a context,
 * child and mode, then call show. recordMeasure writes readings into the child and refreshes the
 * texts, and the add button posts them through TeacherApi3. The child object is changed in place,
 * so its current readings and saved flag are visible to anything else holding it; after a
 * successful save the flag blocks new readings and disables the button.
 */
package com.draroren.xqjyt.func.home.health;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.ChildrenHealthBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.entity.ResultBean;
import com.draroren.xqjyt.utility.ActivityUtil;
import com.draroren.xqjyt.utility.DateUtils;
import com.draroren.xqjyt.utility.ToastUtils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

public class ChildMeasureDialog {

    /**
     * Context of the latest init. The reply callback also toasts on this field, so a reply to an
     * earlier init uses the newest context.
     */
    Context context;

    Dialog dialog;
    View dialogView;
    ViewHolder viewHolder;
    LayoutInflater inflater;
    private Callback callback;
    /**
     * The entry being measured. show, recordMeasure and the add button all dereference it, so they
     * need a non-null child from init.
     */
    private ChildrenHealthBean.ChildHealth child = null;
    /**
     * true selects temperature, false selects height and weight; read by show and by the add
     * button.
     */
    private boolean tempMode;

    /**
     * Set by getInstance. init and show return it so calls can be chained.
     */
    private static ChildMeasureDialog instance;

    private ChildMeasureDialog() {

    }

    /**
     * INSTANCE is created when this holder class is first initialised, on the first getInstance
     * call, and class initialisation runs only once.
     */
    private static class SingletonHolder {
        private static final ChildMeasureDialog INSTANCE = new ChildMeasureDialog();
    }

    public static ChildMeasureDialog getInstance() {

        instance = SingletonHolder.INSTANCE;
        return instance;
    }

    /**
     * Every call replaces the context, child, mode, view, callback and Dialog.
     */
    public ChildMeasureDialog init(Context context, ChildrenHealthBean.ChildHealth childHealth, boolean tempMode) {
        this.context = context;
        this.child = childHealth;
        this.tempMode = tempMode;
        // A new view and holder are made on each init, so views hidden for an earlier mode do not
        // stay hidden.
        inflater = LayoutInflater.from(this.context);
        dialogView = inflater.inflate(R.layout.dialog_child_measure, null);
        viewHolder = new ViewHolder(dialogView);

        // A new Dialog each time, on the context of this init.
        dialog = new Dialog(this.context, R.style.Dialog_Transparent);

        // On "success" the child is marked saved. This disables the button on the next refresh and
        // makes recordMeasure ignore new readings. Errors are ignored. The reply belongs to this
        // init's child and Dialog, which a later init or dismiss() may have replaced by then.
        final ChildrenHealthBean.ChildHealth shownChild = child;
        final Dialog shownDialog = dialog;
        callback = new GenericsCallback<ResultBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(ResultBean response, int id) {
                Logger.d(response);
                // Any status other than "success" leaves the dialog open and clears the saved
                // flag, so readings can still be recorded.
                if (response.getStatus().equals("success")) {
                    ToastUtils.showToast(ChildMeasureDialog.this.context, R.string.add_measure_success);
                    shownChild.setHasSaved(true);
                    shownDialog.dismiss();
                } else {
                    shownChild.setHasSaved(false);
                    ToastUtils.showToast(ChildMeasureDialog.this.context, R.string.add_measure_faild);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        };
        // A null child only skips the avatar and name here; show would still dereference it.
        if (child != null) {
            Picasso.with(this.context)
                    .load("http://images.example" + child.getChildavatar())
                    .config(Bitmap.Config.RGB_565)
                    .resize(200, 200)
                    .placeholder(R.drawable.default_avatar)
                    .into(viewHolder.mIvChildAvatar);

            viewHolder.mTvChildName.setText(child.getChildname());
        }
        viewHolder.mBtnAddMeasure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.d("点击了保存");
                // Reads the child field at click time. Without a recorded reading time nothing is
                // sent, and the have_no_date toast is shown instead.
                if (!TextUtils.isEmpty(child.getCurrentMeasureTime())) {
                    if (ChildMeasureDialog.this.tempMode) {
                        //添加体温
                        TeacherApi3.addChildTemp(child.getCurrentTemp(), child.getChildid(), child.getCurrentMeasureTime(), callback);
                    } else {
                        //添加身高体重
                        TeacherApi3.addChildHeightWeight(child.getCurrentHeight(), child.getCurrentWeight(), child.getChildid(), child.getCurrentMeasureTime(), callback);
                    }
                } else {
                    ToastUtils.showToast(ChildMeasureDialog.this.context,R.string.have_no_date);
                }
            }
        });
        dialog.setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The window attributes are read, changed and written back: the width is 300 dp converted
        // to pixels, and the height wraps the content.
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ActivityUtil.dip2px(this.context, 300);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);     //设置生效
        return instance;
    }

    public ChildMeasureDialog show() {
        // The texts are rebuilt before showing, so they match the child's current readings and
        // saved flag.
        refreshViews(tempMode);
        // A dialog that is already open is not shown again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return instance;
    }

    private void refreshViews(boolean isTemp) {
        if (isTemp) {
            // An empty or "0" last time means no earlier reading, so placeholders are shown
            // instead of a formatted time.
            if (TextUtils.isEmpty(child.getLastTempMeasureTime()) || "0".equals(child.getLastTempMeasureTime())) {
                viewHolder.mTvLastMeasureTime.setText("上次测量时间: " + "无数据");
                viewHolder.mTvLastTemp.setText("上次测量体温: " + "无数据");
            } else {
                viewHolder.mTvLastMeasureTime.setText("上次测量时间: " + DateUtils.formatTimestamp(child.getLastTempMeasureTime(), "MM-dd HH:mm"));
                viewHolder.mTvLastTemp.setText("上次测量体温: " + child.getLastTemp() + " °C");
            }
            if (TextUtils.isEmpty(child.getCurrentMeasureTime())) {
                viewHolder.mTvCurrentMeasureTime.setText("本次测量时间: " + "未测量");
                viewHolder.mTvCurrentTemp.setText("本次测量体温: " + "未测量");
            } else {
                viewHolder.mTvCurrentMeasureTime.setText("本次测量时间: " + DateUtils.formatTimestamp(child.getCurrentMeasureTime(), "MM-dd HH:mm"));
                viewHolder.mTvCurrentTemp.setText("本次测量体温: " + child.getCurrentTemp() + " °C");
            }

            // Temperature mode hides the four height and weight texts. Nothing here makes them
            // visible again; each init inflates a fresh view instead.
            viewHolder.mTvLastHeight.setVisibility(View.GONE);
            viewHolder.mTvLastWeight.setVisibility(View.GONE);
            viewHolder.mTvCurrentHeight.setVisibility(View.GONE);
            viewHolder.mTvCurrentWeight.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(child.getLastHWMeasureTime()) || "0".equals(child.getLastHWMeasureTime())) {
                viewHolder.mTvLastMeasureTime.setText("上次测量时间: " + "无数据");
                viewHolder.mTvLastHeight.setText("上次测量身高: " + "无数据");
                viewHolder.mTvLastWeight.setText("上次测量体重: " + "无数据");
            } else {
                viewHolder.mTvLastMeasureTime.setText("上次测量时间: " + DateUtils.formatTimestamp(child.getLastHWMeasureTime(), "MM-dd HH:mm"));
                viewHolder.mTvLastHeight.setText("上次测量身高: " + child.getLastHeight() + " cm");
                viewHolder.mTvLastWeight.setText("上次测量体重: " + child.getLastWeight() + " kg");
            }
            if (TextUtils.isEmpty(child.getCurrentMeasureTime())) {
                viewHolder.mTvCurrentMeasureTime.setText("本次测量时间: " + "未测量");
                viewHolder.mTvCurrentHeight.setText("本次测量身高: " + "未测量");
                viewHolder.mTvCurrentWeight.setText("本次测量体重: " + "未测量");
            } else {
                viewHolder.mTvCurrentMeasureTime.setText("本次测量时间: " + DateUtils.formatTimestamp(child.getCurrentMeasureTime(), "MM-dd HH:mm"));
                viewHolder.mTvCurrentHeight.setText("本次测量身高: " + child.getCurrentHeight() + " cm");
                viewHolder.mTvCurrentWeight.setText("本次测量体重: " + child.getCurrentWeight() + " kg");
            }
            viewHolder.mTvLastTemp.setVisibility(View.GONE);
            viewHolder.mTvCurrentTemp.setVisibility(View.GONE);
        }
        // A saved child gets a disabled button, which is what stops the same reading from being
        // uploaded twice.
        viewHolder.mBtnAddMeasure.setEnabled(!child.isHasSaved());
    }

    /**
     * Records a reading taken now. For temperature, data[0] is the value; otherwise data[0] is the
     * height and data[1] the weight, so one or two values must be passed. The texts are refreshed
     * in the mode given here, not in tempMode.
     */
    public void recordMeasure(boolean isTemp, String... data) {
        if (!child.isHasSaved()) {
            // Stamping the time is what lets the add button's empty-time check pass.
            child.setCurrentMeasureTime(DateUtils.now());
            if (isTemp) {
                child.setCurrentTemp(data[0]);
            } else {
                child.setCurrentHeight(data[0]);
                child.setCurrentWeight(data[1]);
            }
            refreshViews(isTemp);
        } else {
            Logger.d("已经保存过一次了!");
        }

    }

    public void dismiss() {
        // dialog is null afterwards, so both show and dismiss need a new init first.
        dialog.dismiss();
        dialog = null;
    }

    /**
     * A plain holder, not tied to a RecyclerView, for the dialog's eleven views. ButterKnife fills
     * them when the holder is constructed.
     */
    static class ViewHolder {
        @BindView(R.id.iv_child_avatar)
        ImageView mIvChildAvatar;
        @BindView(R.id.tv_child_name)
        TextView mTvChildName;
        @BindView(R.id.tv_last_measure_time)
        TextView mTvLastMeasureTime;
        @BindView(R.id.tv_last_temp)
        TextView mTvLastTemp;
        @BindView(R.id.tv_last_height)
        TextView mTvLastHeight;
        @BindView(R.id.tv_last_weight)
        TextView mTvLastWeight;
        @BindView(R.id.tv_current_measure_time)
        TextView mTvCurrentMeasureTime;
        @BindView(R.id.tv_current_height)
        TextView mTvCurrentHeight;
        @BindView(R.id.tv_current_weight)
        TextView mTvCurrentWeight;
        @BindView(R.id.tv_current_temp)
        TextView mTvCurrentTemp;
        @BindView(R.id.btn_add_measure)
        TextView mBtnAddMeasure;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
