/*
 * Lists the leave records returned by loadApproveList for one month and offers a year-month picker
 * to change the month. Each onResume reloads the list through updateTimeScope, using the last
 * picked month or the current time when nothing has been picked. updateTimeScope relabels the
 * header and calls loadLeaveList, which sends the request twice: one reply refills the shared
 * items list behind the adapter, and the other is only logged. Views are bound in onCreateView and
 * released in onDestroyView, so a reply that lands later finds them null.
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
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.entity.LeaveCheckListBean;
import com.draroren.xqjyt.fragment.BaseFragment;
import com.draroren.xqjyt.utility.DateUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class LeaveCheckFragment extends BaseFragment {
  @BindView(R.id.tv_time_scope)
  TextView mTvTimeScope;
  @BindView(R.id.ll_choose_time)
  LinearLayout mLlChooseTime;
  @BindView(R.id.rv_leave_list)
  SuperRecyclerView mRvLeaveList;
  /**
   * Returned by ButterKnife.bind and used in onDestroyView to release the views.
   */
  Unbinder unbinder;
  private LinearLayoutManager layoutManager;
  private MultiTypeAdapter    adapter;
  private TimePickerView timePicker;
  /**
   * The current month as yyyy-MM, fixed when the views are built and compared with the loaded
   * month to pick the header text.
   */
  private String currentMonth;
  private Items items;
  private TeacherApi3 leaveApi;
  /**
   * The last picked time as a DateUtils timestamp string; it lives as long as the fragment
   * instance, so onResume reloads the same month.
   */
  private String selectedTime = null;
  private String displayMonth = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_leave_check, container, false);
    unbinder = ButterKnife.bind(this, view);
    leaveApi = new TeacherApi3();
    initViews();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After this the bound fields are null, which the load callbacks check before touching the
    // list view.
    unbinder.unbind();
  }

  private void initViews() {
    final Calendar selectedDate = Calendar.getInstance();//系统当前时间
    selectedDate.setTime(new Date());
    currentMonth = DateUtils.formatNow("yyyy-MM");
    Calendar startDate = Calendar.getInstance();
    // Range starts ten years back, in January, on today's day of the month; year Y gives
    // Y-10. The end of the range is today.
    startDate.set(selectedDate.get(Calendar.YEAR) - 10, Calendar.JANUARY, selectedDate.get(Calendar.DATE));
    Calendar endDate = Calendar.getInstance();
    endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
    //时间选择器
    timePicker = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
      @Override
      public void onTimeSelect(Date date, View v) {//选中事件回调
        // The pick is stored before reloading so that a later onResume asks for the same month
        // again.
        selectedTime = DateUtils.toTimestamp(date);//选中后的时间
        updateTimeScope(selectedTime);
      }
    })
        .setType(TimePickerView.Type.YEAR_MONTH)//选择年月
        .setCancelText("取消").setSubmitText("确定")
        .setOutSideCancelable(true)
        .isCyclic(false)
        .setTitleColor(Color.BLACK)
        .setSubmitColor(Color.BLACK)
        .setCancelColor(Color.BLACK)
        .setDate(selectedDate)//默认系统时间
        .setRangDate(startDate, endDate)//设置选择器起始和截止时间
        .setLabel("年", "月", "日", "时", "分", "秒")
        .isCenterLabel(true)
        .isDialog(false)
        .build();
    layoutManager = new LinearLayoutManager(getActivity());
    adapter = new MultiTypeAdapter();
    // One Items list is reused: loadLeaveList clears it, refills it and hands it to the adapter
    // each time.
    items = new Items();

    // Each LeaveCheck element is drawn by LeaveCheckViewProvider, and no other item class is
    // registered.
    adapter.register(LeaveCheckListBean.LeaveCheck.class, new LeaveCheckViewProvider(getActivity()));
    mRvLeaveList.setLayoutManager(layoutManager);
    mRvLeaveList.setAdapter(adapter);
    // The progress view stays up until the first reply, success or error, switches to the list.
    mRvLeaveList.showProgress();
  }

  private void updateTimeScope(String time) {
    // The time is multiplied by 1000, so it is read as seconds and turned into milliseconds before
    // formatting; a non-numeric string throws NumberFormatException here.
    displayMonth = DateUtils.formatDate(Long.valueOf(time) * 1000, "yyyy-MM");
    // A month equal to the current one is labelled 本月 instead of its number.
    if (displayMonth.equals(currentMonth)) {
      mTvTimeScope.setText("本月");
    } else {
      mTvTimeScope.setText(displayMonth);
    }
    loadLeaveList(time);
  }

  private void loadLeaveList(String time) {
    leaveApi.loadApproveList(time, new GenericsCallback<LeaveCheckListBean>(new JsonGenericsSerializator()) {
      @Override
      public void onResponse(LeaveCheckListBean response, int id) {
        onLeaveListLoaded(response, id);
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

      public void onLeaveListLoaded(LeaveCheckListBean response, int id) {
        if (mRvLeaveList != null) {
          mRvLeaveList.showRecycler();
        }
        // Clearing before adding means a null reply or null data shows an empty list rather than
        // the previous month's rows.
        items.clear();
        if (response != null && response.getData() != null) {
          List<LeaveCheckListBean.LeaveCheck> leaveList = response.getData();
          items.addAll(leaveList);
        }
        // The same list is set each time, followed by a full refresh, because rows may be added or
        // removed anywhere.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
      }
    });

    // A second request for the same month; its body only goes to the log and its errors are
    // ignored, so it never changes the screen.
    leaveApi.loadApproveList(time, new StringCallback() {
      @Override
      public void onResponse(String response, int id) {
        onStringLoaded(response, id);
      }

      @Override
      public void onError(Call call, Exception e, int id) {

      }

      public void onStringLoaded(String response, int id) {
        Logger.json(response);
      }
    });
  }

  @OnClick(R.id.ll_choose_time)
  public void onViewClicked() {
    timePicker.show();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Every load, including the first, starts here, since initViews only shows progress; with no
    // pick yet, DateUtils.now loads the current month.
    if (selectedTime != null) {
      updateTimeScope(selectedTime);
    } else {
      updateTimeScope(DateUtils.now());
    }
  }
}
