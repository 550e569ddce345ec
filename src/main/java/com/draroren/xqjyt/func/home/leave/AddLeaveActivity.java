/*
 * Collects a leave request (type, start time, end time and reason) and posts it. onCreate builds
 * the pickers and the API object, then fetches the leave types, which fill the two parallel lists
 * behind the type picker. Each picker callback writes one of selectedTypeId, startTime or endTime
 * and echoes the choice into its text view. The submit click reads the reason and checks that
 * every field is set and the times are in order. It then sends the four values as a map and, on a
 * "success" status, returns RESULT_OK to the caller and closes.
 */
package com.draroren.xqjyt.func.home.leave;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.entity.LeaveTypeListBean;
import com.draroren.xqjyt.entity.ResultBean;
import com.draroren.xqjyt.utility.DateUtils;
import com.draroren.xqjyt.widget.DateTimePicker;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 添加请假
 */
public class AddLeaveActivity extends BaseActivity {

    @BindView(R.id.tv_leave_tpye)
    TextView mTvLeaveTpye;
    @BindView(R.id.ll_btn_leave_choose_type)
    LinearLayout mLlBtnLeaveChooseType;
    @BindView(R.id.tv_leave_start_time)
    TextView mTvLeaveStartTime;
    @BindView(R.id.ll_btn_leave_choose_start_time)
    LinearLayout mLlBtnLeaveChooseStartTime;
    @BindView(R.id.tv_leave_end_time)
    TextView mTvLeaveEndTime;
    @BindView(R.id.ll_btn_leave_choose_end_time)
    LinearLayout mLlBtnLeaveChooseEndTime;
    @BindView(R.id.et_leave_content)
    EditText mEtLeaveContent; //请假事由
    @BindView(R.id.btn_post_leave)
    Button mBtnPostLeave;

    private DateTimePicker startTimePicker;
    private DateTimePicker endTimePicker;
    private OptionsPickerView typePicker;
    private TeacherApi3           leaveApi;
    /**
     * Cleared and refilled together with leaveTypeNames on each non-null reply, keeping the
     * server's order.
     */
    private List<LeaveTypeListBean.LeaveType> leaveTypes = new ArrayList<>();
    /**
     * Built from leaveTypes in the same loop, so position i in both lists is the same type.
     */
    private List<String> leaveTypeNames = new ArrayList<>();
	/**
	 * Stays null until a type is picked, and while null it blocks submission.
	 */
	private String selectedTypeId = null;
    /**
     * Timestamp strings from DateUtils.toTimestamp, null until a time is picked; submission parses
     * both with Long.valueOf to compare them.
     */
    private String startTime = null;
    private String endTime = null;
    private String content = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_leave);
        ButterKnife.bind(this);
        // initViews must run first because it creates leaveApi, which loadLeaveTypes uses at once.
        initViews();
	    loadLeaveTypes();
    }
	/**
	 * The fetch is asynchronous, so until the reply arrives the type picker works on an empty
	 * list; on error both lists keep whatever they held.
	 */
	private void loadLeaveTypes() {
		leaveApi.loadLeaveTypes(new GenericsCallback<LeaveTypeListBean>(new JsonGenericsSerializator()) {

			@Override
			public void onResponse(LeaveTypeListBean response, int id) {
				onLeaveTypesLoaded(response, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				showToastById(R.string.tip_error_please_try_later);
				Logger.e(e, "");
			}

			public void onLeaveTypesLoaded(LeaveTypeListBean response, int id) {
				Logger.json(new Gson().toJson(response));
				// A null response leaves both lists as they were.
				if (response != null) {
					// Clearing first keeps a repeated load from appending the same types twice.
					leaveTypes.clear();
					leaveTypeNames.clear();
					leaveTypes.addAll(response.getData());
					for (LeaveTypeListBean.LeaveType leaveType : leaveTypes) {
						leaveTypeNames.add(leaveType.getName());
					}
				}
			}
		});
	}
    /**
     * Sets up the header, the API object and the three pickers; both time pickers open on the
     * current date and time.
     */
    private void initViews() {
        setHeaderTitle("请假");
        setBackButton("");

	    leaveApi = new TeacherApi3();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        startTimePicker = new DateTimePicker(this, calendar);
        startTimePicker.setOnDateTimeSelectedListener(new DateTimePicker.OnDateTimeSelectedListener() {
            @Override
            public void onDateTimeSelected(DatePicker dp, TimePicker tp, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                // A fresh Calendar takes the picked fields; the stored value is the timestamp
                // string, while the label gets a readable yyyy-MM-dd HH:mm form.
                Calendar startCa = Calendar.getInstance();
                startCa.set(Calendar.YEAR, year);
                startCa.set(Calendar.MONTH, monthOfYear);
                startCa.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                startCa.set(Calendar.HOUR_OF_DAY, hourOfDay);
                startCa.set(Calendar.MINUTE, minute);
                startTime = DateUtils.toTimestamp(startCa.getTime());
                mTvLeaveStartTime.setText(DateUtils.formatDate(startCa.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
            }
        });

        endTimePicker = new DateTimePicker(this, calendar);
        endTimePicker.setOnDateTimeSelectedListener(new DateTimePicker.OnDateTimeSelectedListener() {
            @Override
            public void onDateTimeSelected(DatePicker dp, TimePicker tp, int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
                // Same conversion as the start picker, writing endTime and its label instead.
                Calendar endCa = Calendar.getInstance();
                endCa.set(Calendar.YEAR, year);
                endCa.set(Calendar.MONTH, monthOfYear);
                endCa.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                endCa.set(Calendar.HOUR_OF_DAY, hourOfDay);
                endCa.set(Calendar.MINUTE, minute);
                endTime = DateUtils.toTimestamp(endCa.getTime());
                mTvLeaveEndTime.setText(DateUtils.formatDate(endCa.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
            }
        });
	    typePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2,
						  int options3, View v) {
				// options1 indexes leaveTypes directly, which relies on both lists sharing one
				// order. Before the types have loaded, or when loading them failed, there is nothing
				// to pick.
				if (options1 >= leaveTypes.size()) {
					return;
				}
				mTvLeaveTpye.setText(leaveTypes.get(options1).getName());
				selectedTypeId = leaveTypes.get(options1).getId();
				Logger.d("选中的类型为：" + leaveTypes.get(options1).getName() + "  id为：" + selectedTypeId);
			}
		}).build();
	    // The picker is handed leaveTypeNames while it is still empty; loadLeaveTypes later clears
	    // and refills that same list object.
	    typePicker.setPicker(leaveTypeNames);
    }

    /**
     * One handler serves all four bound views and picks the action by view id.
     */
    @OnClick({R.id.ll_btn_leave_choose_type, R.id.ll_btn_leave_choose_start_time, R.id.ll_btn_leave_choose_end_time, R.id.btn_post_leave})
    public void onViewClicked(View view) {
        switch (view.getId()) {
	        case R.id.ll_btn_leave_choose_type:
		        typePicker.show();
						break;
            case R.id.ll_btn_leave_choose_start_time:
                startTimePicker.show();
                break;
            case R.id.ll_btn_leave_choose_end_time:
                endTimePicker.show();
                break;
            case R.id.btn_post_leave:

                // The reason is trimmed, so one made only of spaces counts as empty.
                content = mEtLeaveContent.getText().toString().trim();
                // An unset picker or an empty reason stops here with a single toast, and nothing
                // is sent.
                if (selectedTypeId == null || startTime == null || endTime == null || TextUtils.isEmpty(content)) {
                    showToast("请完整填写全部请假内容");
                    return;
                }

                // Only a start after the end is rejected; start 1000 with end 1000 passes, while
                // start 1001 with end 1000 stops here.
                if (Long.valueOf(startTime) > Long.valueOf(endTime)) {
                    showToast("时间选择错误，请确认！");
                    return;
                }


	            // Keys are the form field names sent with addLeave: typeid, start_time, end_time
	            // and content.
	            HashMap<String, String> params = new HashMap<>();
	            params.put("typeid", selectedTypeId);
	            params.put("start_time", startTime);
	            params.put("end_time", endTime);
	            params.put("content", content);
                leaveApi.addLeave(params, new GenericsCallback<ResultBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onResponse(ResultBean response, int id) {
                        onSubmitResult(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastById(R.string.tip_error_please_try_later);
                        Logger.e(e, "");
                    }

                    public void onSubmitResult(ResultBean response, int id) {
                        // Any status other than "success" keeps the form open and shows the
                        // server's message, so the user can correct it and resend.
                        if (response.getStatus().equals("success")) {
                            showToast(response.getInfo());
                            // RESULT_OK goes back to the activity that started this one for a
                            // result, and then finish closes the screen.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(response.getInfo());
                        }
                    }
                });
                break;
        }
    }

}
