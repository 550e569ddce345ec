/*
 * Shows one child's attendance records for a chosen month in a list, with a header button that
 * opens a year-month picker. onCreate creates the service, item list and adapter, then initView
 * wires up the picker and the photo taps. loadData fetches records for childId and selectedTime,
 * and runs on every onResume and after each picker choice, so the list always follows the last
 * chosen month. Each reply replaces the list contents and sets the label from the reply's days
 * text.
 */
package com.draroren.xqjyt.func.home.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.bigkoo.pickerview.TimePickerView;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.AttendBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.utility.DateUtils;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class ClassAttendanceDetailActivity extends BaseActivity {

    @BindView(R.id.rv_attend)
    SuperRecyclerView mRvAttend;
    /**
     * Read from the "childid" intent extra and sent unchanged with every request.
     */
    private String childId;
    private TimePickerView timePicker;
    /**
     * Timestamp of the month being shown. It starts as the current time in seconds, each picker
     * choice replaces it, and onResume reloads that same month.
     */
    private long selectedTime;
    private TeacherApi3 attendService;
    private Items items;
    private MultiTypeAdapter adapter;
    @BindView(R.id.tv_attend_label)
    TextView mTvAttendLabel;
    private AttendDataViewProvider attendViewProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_attendance_detail);
        ButterKnife.bind(this);
        childId = getIntent().getStringExtra("childid");
        attendService = new TeacherApi3();
        items = new Items();
        adapter = new MultiTypeAdapter();
        // initView must run after the adapter is created, because it registers the row binder on
        // it.
        initView();
    }

    private void initView() {
        setHeaderTitle("出勤");
        setBackButton("");
        setRightButton(R.drawable.btn_header_attandence, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // timePicker is built further down in initView, and this only runs on a click,
                // after that.
                timePicker.show();
            }
        });
        selectedTime = System.currentTimeMillis() / 1000;
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(new Date());
        Calendar startDate = Calendar.getInstance();
        // Earliest choice is January of four years back, on today's day of the month: with today
        // on day d of year Y, the range starts at day d of January, Y-4.
        startDate.set(selectedDate.get(Calendar.YEAR) - 4, Calendar.JANUARY, selectedDate.get(Calendar.DATE));
        Calendar endDate = Calendar.getInstance();
        // Latest choice is today, so future months cannot be picked.
        endDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
        timePicker = new TimePickerView
                .Builder(ClassAttendanceDetailActivity.this, new TimePickerView.OnTimeSelectListener() { //选中事件回调
                    @Override
                    public void onTimeSelect(Date date, View v) { // 选中事件回调

                        // Replaces the shown month and reloads at once.
                        selectedTime = Long.valueOf(DateUtils.toTimestamp(date));
                        loadData();
                    }
                })
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(TimePickerView.Type.YEAR_MONTH)
                .build();
        attendViewProvider = new AttendDataViewProvider();
        // Tapping a record's photo opens AttendPhotoDetailActivity with the picture address in the
        // "picUrl" extra. Coming back triggers onResume and a reload.
        attendViewProvider.setOnPhotoClickListener(new AttendDataViewProvider.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view,String picUrl) {
                Intent intent = new Intent(context,AttendPhotoDetailActivity.class);
                intent.putExtra("picUrl",picUrl);
                startActivity(intent);
            }
        });
        // Only AttendBean.AttendData rows are registered, which matches what loadData puts into
        // items.
        adapter.register(AttendBean.AttendData.class, attendViewProvider);
        setupRecyclerView(mRvAttend, null, adapter, null, null);
    }

    private void loadData() {
        // A network type of 0 is handled as no connection: the error toast is shown and the list
        // leaves its progress state, with no request sent.
        if (NetworkUtils.getNetworkType(context) == 0) {
            showToastById(R.string.network_error);
            mRvAttend.showRecycler();
        } else {
            attendService.loadChild(childId, selectedTime, new GenericsCallback<AttendBean>(new JsonGenericsSerializator()) {
                @Override
                public void onResponse(AttendBean response, int id) {
                    // A reply without data keeps the previous rows. A non-null list replaces them,
                    // and clearing first stops rows from one month piling onto another.
                    if (response != null && response.getData() != null) {
                        List<AttendBean.AttendData> dataList = response.getData();
                        items.clear();
                        items.addAll(dataList);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                    // The no-network, reply and error paths all end in showRecycler, so the
                    // progress view does not stay up.
                    mRvAttend.showRecycler();
                    if (response != null) {
                        String days = response.getDays();
                        // The label is set whenever a reply arrives, even when its data list was
                        // null.
                        mTvAttendLabel.setText(days+"出勤记录");
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // On failure the rows already shown stay in place.
                    Logger.e(e, "请求出错");
                    showToastById(R.string.network_error);
                    mRvAttend.showRecycler();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here, not in onCreate, and it repeats each time the screen comes
        // back to the front.
        loadData();
    }
}
