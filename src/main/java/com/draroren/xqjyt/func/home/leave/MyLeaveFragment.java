/*
 * Shows the leave requests for one chosen month. onCreateView binds the views, creates the API
 * requester and runs setupViews. setupViews builds a year-month picker and the list adapter, shows
 * a progress indicator and loads the current month. Every load goes through applyTime, which sets
 * the month label and calls fetchLeaves. The reply callback then replaces the shared items list
 * and refreshes the adapter. onResume loads again, using the picked month if there is one and the
 * current month otherwise.
 */
package com.draroren.xqjyt.func.home.leave;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.entity.LeaveListBean;
import com.draroren.xqjyt.fragment.BaseFragment;
import com.draroren.xqjyt.utility.DateUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class MyLeaveFragment extends BaseFragment {
    @BindView(R.id.tv_time_scope)
    TextView mTvTimeScope;
    @BindView(R.id.ll_choose_time)
    LinearLayout mLlChooseTime;

    @BindView(R.id.rv_leave_list)
    SuperRecyclerView mRvLeaveList;

    /**
     * Returned by ButterKnife.bind. onDestroyView uses it to null the bound view fields.
     */
    Unbinder unbinder;

    private TimePickerView timePicker;

    /**
     * Seconds text for the last month picked. It stays null until the picker is used, which makes
     * onResume fall back to the current time.
     */
    private String selectedTime = null;
    private String selectedMonth = null;
    /**
     * The yyyy-MM month at the time setupViews ran. applyTime compares against it to decide
     * whether to show "本月", meaning this month.
     */
    private String currentMonth;

    private TeacherApi3 requester;

    private Items items;
    private MultiTypeAdapter adapter;

    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_leave, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Must be created before setupViews, because setupViews ends by issuing a request through
        // it.
        requester = new TeacherApi3();

        setupViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void setupViews(){
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date());
        currentMonth = DateUtils.formatNow("yyyy-MM");

        Calendar startDate = Calendar.getInstance();
        // The earliest selectable month is January of ten years back.
        startDate.set(selectedDate.get(Calendar.YEAR) - 10, Calendar.JANUARY, selectedDate.get(Calendar.DATE));
        Calendar endDate = Calendar.getInstance();
        // The range ends today, so months after the current one cannot be picked.
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
        //时间选择器
        timePicker = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Stored so that onResume reloads this month rather than the current one.
                selectedTime = DateUtils.toTimestamp(date);
                applyTime(selectedTime);
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH)
                .setCancelText("取消")
                .setSubmitText("确定")
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .isDialog(false)
                .build();

        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new MultiTypeAdapter();
        items = new Items();
        // Every LeaveListBean.Leave placed in items is drawn by LeaveViewProvider.
        adapter.register(LeaveListBean.Leave.class, new LeaveViewProvider(getActivity()));

        mRvLeaveList.setLayoutManager(layoutManager);
        mRvLeaveList.setAdapter(adapter);

        // The progress indicator stays until the reply or error callback calls showRecycler.
        mRvLeaveList.showProgress();

        applyTime(DateUtils.now());
    }

    @OnClick(R.id.ll_choose_time)
    public void onViewClicked() {
        timePicker.show();

    }


    private void fetchLeaves(String time) {
        // The GenericsCallback parses the JSON reply into a LeaveListBean before onResponse runs.
        requester.loadLeaveList(time, new GenericsCallback<LeaveListBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(LeaveListBean leaveListBean, int id) {
                handleResponse(leaveListBean, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The views are null once onDestroyView has unbound them before the reply came.
                if (mRvLeaveList != null) {
                    mRvLeaveList.showRecycler();
                }
                showToast(R.string.tip_error_please_try_later);
                e.printStackTrace();
            }

            public void handleResponse(LeaveListBean response, int id) {
                // Logs the parsed reply after turning it back into JSON.
                Logger.json(new Gson().toJson(response));
                if (mRvLeaveList != null) {
                    mRvLeaveList.showRecycler();
                }
                // Clearing before adding makes each reply replace the earlier month's rows instead
                // of appending to them. A null response or null data leaves the list empty.
                items.clear();
                if (response != null && response.getData() != null){
                    List<LeaveListBean.Leave> data = response.getData();
                    items.addAll(data);
                }
                // The same Items instance is handed over on every reply, and notifyDataSetChanged
                // redraws all rows.
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the chosen month each time the fragment resumes, for example after returning
        // from the detail screen a row opened.
        if (selectedTime != null)
            applyTime(selectedTime);
        else
            applyTime(DateUtils.now());
    }

    private void applyTime(String time){
        // time is seconds as a string. Multiplying by 1000 gives the milliseconds formatDate
        // takes: "1500000000" becomes 1500000000000.
        selectedMonth = DateUtils.formatDate(Long.valueOf(time)*1000, "yyyy-MM");
        // Shows "本月" when the month is the current one, and the yyyy-MM text otherwise.
        if (selectedMonth.equals(currentMonth)) {
            mTvTimeScope.setText("本月");
        } else {
            mTvTimeScope.setText(selectedMonth);
        }
        fetchLeaves(time);
    }
}
