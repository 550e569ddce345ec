/*
 * Shows one leave request and lets the user act on it, in one of two modes chosen by the "type"
 * extra. onCreate reads the request id and mode, then initButtons wires the two buttons to the
 * matching TeacherApi3 calls and loadDetail fetches the matching detail bean, which
 * bindLeaveDetail or bindCheckDetail renders. Both modes share the same widgets, and the bind
 * methods decide from the status codes which buttons show. A successful action or a back press
 * finishes with RESULT_OK for the launching screen.
 */
package com.draroren.xqjyt.func.home.leave;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.entity.LeaveCheckDetailBean;
import com.draroren.xqjyt.entity.LeaveDetailBean;
import com.draroren.xqjyt.entity.ResultBean;
import com.draroren.xqjyt.utility.DateUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import okhttp3.Call;

/**
 * 请假审核/发起详情
 */

public class LeaveDetialActivity extends BaseActivity {


    @BindView(R.id.tv_leave_type)
    TextView mTvLeaveType;
    @BindView(R.id.tv_leave_title)
    TextView mTvLeaveTitle;
    @BindView(R.id.tv_leave_done_status)
    TextView mTvLeaveDoneStatus;
    @BindView(R.id.btn_leave_done)
    Button mBtnLeaveDone;
    @BindView(R.id.btn_leave_cancle)
    Button mBtnLeaveCancle;
    @BindView(R.id.tv_leave_detail_type)
    TextView mTvLeaveDetailType;
    @BindView(R.id.tv_leave_detail_start_time)
    TextView mTvLeaveDetailStartTime;
    @BindView(R.id.tv_leave_detail_end_time)
    TextView mTvLeaveDetailEndTime;
    @BindView(R.id.tv_leave_detail_content)
    TextView mTvLeaveDetailContent;
    @BindView(R.id.tv_leave_status)
    TextView mTvLeaveStatus;


    private TeacherApi3 api;
    /**
     * Request id from the "id" extra, sent with every detail load and every action call; it is
     * null when the extra is absent.
     */
    private String leaveId;
    // 99: 请假详情, 98: 审批详情
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_detial);
        // Views must be bound before initButtons and the bind methods touch them, and the extras
        // must be read before initButtons and loadDetail, because both branch on pageType and use
        // leaveId.
        ButterKnife.bind(this);
        leaveId = getIntent().getStringExtra("id");
        // Without a "type" extra pageType is -1, which matches neither mode, so no button gets a
        // listener and no detail is requested.
        pageType = getIntent().getIntExtra("type", -1);
        api = new TeacherApi3();
        initTitle();
        initButtons();
        loadDetail();
    }

    /**
     * 初始化
     */
    private void initTitle() {
        setHeaderTitle("请假详情");
        setBackButton("");
    }


    private void initButtons() {
        // One callback serves every button action in both modes: a "success" status shows the
        // server's message, sets RESULT_OK and closes the screen, while any other status only
        // shows the message and keeps the screen open; the status must be non-null for the equals
        // call.
        final GenericsCallback<ResultBean> callback = new GenericsCallback<ResultBean>(new JsonGenericsSerializator()) {

            @Override
            public void onResponse(ResultBean response, int id) {
                if (response.getStatus().equals("success")) {
                    showToast(response.getInfo());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(response.getInfo());
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network or parsing failures keep the screen open with a generic tip and log the
                // exception.
                showToastById(R.string.tip_error_please_try_later);
                Logger.e(e, "请求错误");
            }

        };

        // In own-request mode the done button marks the leave as ended and the cancel button
        // withdraws the request, both for leaveId.
        if (pageType == 99) {
            mBtnLeaveDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    api.updateSickStatus(leaveId, callback);
                }
            });

            mBtnLeaveCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    api.revokeLeave(leaveId, callback);
                }
            });
        } else if (pageType == 98) {
            // In approval mode the same two buttons are relabelled reject and pass, and both call
            // updateApproveStatus, differing only in the boolean flag.
            mBtnLeaveCancle.setText("拒绝");
            mBtnLeaveDone.setText("通过");

            mBtnLeaveCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    api.updateApproveStatus(leaveId, false, callback);
                }
            });

            mBtnLeaveDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    api.updateApproveStatus(leaveId, true, callback);
                }
            });
        }
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        if (pageType == 99) {
            api.loadLeaveDetail(leaveId, new GenericsCallback<LeaveDetailBean>(new JsonGenericsSerializator()) {


                @Override
                public void onResponse(LeaveDetailBean response, int id) {
                    // The bean is serialized back to JSON only for logging, and this happens
                    // before the null check below.
                    String json = new Gson().toJson(response);
                    Logger.json(json);
                    if (response != null) {
                        bindLeaveDetail(response);
                    } else {
                        // A null bean closes the screen with a tip, because there is nothing to
                        // render.
                        finish();
                        showToastById(R.string.tip_error_please_try_later);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    showToastById(R.string.tip_error_please_try_later);
                    Logger.e(e, "获取请假详情失败");
                }

            });
        } else if (pageType == 98) {
            // Approval mode fetches a different bean type with its own field names, which
            // bindCheckDetail renders.
            api.loadApproveDetail(leaveId, new GenericsCallback<LeaveCheckDetailBean>(new JsonGenericsSerializator()) {


                @Override
                public void onResponse(LeaveCheckDetailBean response, int id) {
                    if (response != null) {
                        bindCheckDetail(response);
                    } else {
                        finish();
                        showToastById(R.string.tip_error_please_try_later);
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    showToastById(R.string.tip_error_please_try_later);
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Renders an approval-mode bean: badge, a title from the child's name and leave type, a pass
     * summary, the colored status, four labelled detail lines and the action buttons. The summary
     * reads passed only for status "2", so a pending "1" also shows as not passed. The buttons are
     * only ever made visible here, for status "1"; for other statuses they keep the visibility
     * they already had.
     */
    private void bindCheckDetail(LeaveCheckDetailBean leaveCheckDetail) {
        mTvLeaveType.setText(leaveCheckDetail.getTypename());
        // mutate keeps the badge recolor on this view's own drawable; an empty color string leaves
        // the fill unchanged, and a malformed one makes Color.parseColor throw.
        GradientDrawable shape = (GradientDrawable) mTvLeaveType.getBackground().mutate();
        if (!TextUtils.isEmpty(leaveCheckDetail.getType_bgcolor())) {
            shape.setColor(Color.parseColor(leaveCheckDetail.getType_bgcolor()));
        }

        mTvLeaveTitle.setText(leaveCheckDetail.getChildname() + "的" + leaveCheckDetail.getTypename() + "申请");
        mTvLeaveDoneStatus.setText(leaveCheckDetail.getApply_status().equals("2") ? "已通过" : "未通过");
        switch (leaveCheckDetail.getApply_status()) {
            case "1":
                mTvLeaveStatus.setText(R.string.leave_text_status_nocheck);
                mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_waitcheck));
                break;
            case "2":
                mTvLeaveStatus.setText(R.string.leave_text_status_pass);
                mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_pass));
                break;
            case "3":
                mTvLeaveStatus.setText(R.string.leave_text_status_nopass);
                mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_nopass));
                break;
            case "4":
                mTvLeaveStatus.setText(R.string.leave_text_status_gone);
                mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_gone));
                break;
        }
        setColoredText("请假类型: " + leaveCheckDetail.getTypename(), mTvLeaveDetailType);
        // Start and end times are seconds, scaled by 1000 to milliseconds before formatting to the
        // minute; both strings must be numeric or Long.parseLong throws.
        setColoredText("开始时间: " + DateUtils.formatDate(Long.parseLong(leaveCheckDetail.getStarttime()) * 1000, "yyyy-MM-dd HH:mm"), mTvLeaveDetailStartTime);
        setColoredText("结束时间: " + DateUtils.formatDate(Long.parseLong(leaveCheckDetail.getEndtime()) * 1000, "yyyy-MM-dd HH:mm"), mTvLeaveDetailEndTime);
        setColoredText("请假事由: " + leaveCheckDetail.getContent(), mTvLeaveDetailContent);
        if (leaveCheckDetail.getApply_status().equals("1")) {
            mBtnLeaveCancle.setVisibility(View.VISIBLE);
            mBtnLeaveDone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders own-request mode from a LeaveDetailBean, whose fields are named differently from the
     * approval bean. The title uses the teacher's name, and the done summary follows sick_status,
     * where "1" means the leave has been ended. Status "1" uses the wait-check label here, not the
     * no-check label used in approval mode.
     */
    private void bindLeaveDetail(LeaveDetailBean leaveDetail) {
        mTvLeaveType.setText(leaveDetail.getType_name());
        GradientDrawable shape = (GradientDrawable) mTvLeaveType.getBackground().mutate();
        if (!TextUtils.isEmpty(leaveDetail.getType_bgcolor())) {
            shape.setColor(Color.parseColor(leaveDetail.getType_bgcolor()));
        }

        mTvLeaveTitle.setText(leaveDetail.getTeacher_name() + "的" + leaveDetail.getType_name() + "申请");
        mTvLeaveDoneStatus.setText(leaveDetail.getSick_status().equals("1") ? "已销假" : "未销假");
        switch (leaveDetail.getApply_status()) {
            case "1":
                mTvLeaveStatus.setText(R.string.leave_text_status_waitcheck);
                mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_waitcheck));
                break;
            case "2":
                mTvLeaveStatus.setText(R.string.leave_text_status_pass);
                mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_pass));
                break;
            case "3":
                mTvLeaveStatus.setText(R.string.leave_text_status_nopass);
                mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_nopass));
                break;
            case "4":
                mTvLeaveStatus.setText(R.string.leave_text_status_gone);
                mTvLeaveStatus.setTextColor(getResources().getColor(R.color.leave_text_status_gone));
                break;
        }
        setColoredText("请假类型: " + leaveDetail.getType_name(), mTvLeaveDetailType);
        setColoredText("开始时间: " + DateUtils.formatDate(Long.parseLong(leaveDetail.getStart_time()) * 1000, "yyyy-MM-dd HH:mm"), mTvLeaveDetailStartTime);
        setColoredText("结束时间: " + DateUtils.formatDate(Long.parseLong(leaveDetail.getEnd_time()) * 1000, "yyyy-MM-dd HH:mm"), mTvLeaveDetailEndTime);
        setColoredText("请假事由: " + leaveDetail.getLeave_content(), mTvLeaveDetailContent);
        // Unlike bindCheckDetail, both buttons are set explicitly: ending the leave is offered
        // only for an approved request ("2") not yet ended (sick_status "0"), and withdrawing only
        // while it is pending ("1"). For example, apply status "2" with sick_status "1" hides both
        // buttons.
        if (leaveDetail.getApply_status().equals("2") && leaveDetail.getSick_status().equals("0"))
            mBtnLeaveDone.setVisibility(View.VISIBLE);
        else
            mBtnLeaveDone.setVisibility(View.GONE);

        if (leaveDetail.getApply_status().equals("1"))
            mBtnLeaveCancle.setVisibility(View.VISIBLE);
        else
            mBtnLeaveCancle.setVisibility(View.GONE);
    }

    /**
     * Colors characters 0 to 4 only, which in every caller is the four-character label plus its
     * colon, as in "请假类型: "; the value after it keeps the view's own color. Content shorter than
     * five characters would make setSpan throw, and the fixed labels rule that out.
     */
    private void setColoredText(String content, TextView tv) {
        SpannableString labeled = new SpannableString(content);
        ForegroundColorSpan labelColor = new ForegroundColorSpan(Color.parseColor("#667274"));
        labeled.setSpan(labelColor, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(labeled);
    }

    @Override
    public void onBackPressed() {
        // Setting RESULT_OK before leaving gives the launcher the same result code whether the
        // user acted or only backed out.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

}
