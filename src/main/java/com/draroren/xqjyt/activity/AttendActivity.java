/*
 * Shows one class's attendance sheet for a day as two grids, one backed by classBean's yes_atten
 * list and one by its no_atten list, and sends the teacher's edits back. onCreate sets dateSeconds
 * to now and starts LoadAttendTask, which fetches the sheet with credentials from LoginPrefs,
 * replaces the shared classBean and binds both adapters. The header button picks another day, no
 * later than today, and reloads. Grid taps move entries between classBean's two lists in memory.
 * Submit builds pendingIds from yes_atten, and SubmitAttendTask sends it with dateSeconds,
 * reloading the sheet when the server reports success.
 */
package com.draroren.xqjyt.activity;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.AttendAdapter;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.entity.AttendPerson;
import com.draroren.xqjyt.entity.AttendanceClassBean;
import com.draroren.xqjyt.entity.ResultBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.JsonUtils;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.draroren.xqjyt.widget.NoScrollGridView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AttendActivity extends BaseActivity {
    private TeacherApi2 teacherApi;
    private TextView headerText;
    private TextView headerButton;
    private NoScrollGridView attendGrid;
    private AttendAdapter attendAdapter;
    private AttendAdapter unattendAdapter;
    private AttendanceClassBean classBean;
    private NoScrollGridView unattendGrid;
    private String title;
    private SubmitAttendTask submitTask;
    private String pendingIds;
    private Button submitButton;
    /**
     * Day to load and submit, in Unix seconds; both tasks read it when they run, so picking a new
     * day before a submit starts sends that new day.
     */
    private long dateSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        title = getIntent().getStringExtra("title");
        teacherApi = new TeacherApi2(getLocaleLanguage());
        // Milliseconds divided by 1000, because the API calls take seconds.
        dateSeconds = System.currentTimeMillis() / 1000;
        initViews();
        bindListeners();
        showProgress(activity, R.string.please_wait);
        // The progress dialog opened here is closed in LoadAttendTask.onPostExecute.
        new LoadAttendTask().execute();
    }

    private void initViews() {

        setBackButton("");
        setHeaderTitle(title);

        headerButton = setRightBackground(R.drawable.btn_header_attandence);

        headerText = findViewById(R.id.header_tv);

        attendGrid = findViewById(R.id.gv_attend);
        unattendGrid = findViewById(R.id.gv_unattend);

        attendGrid.setFocusable(false);
        unattendGrid.setFocusable(false);

        submitButton = findViewById(R.id.btn_submit);
    }

    private void bindListeners() {
        headerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener below captures this calendar and overwrites only year, month and
                // day, so the time of day stays the moment of the tap: tapping at 15:30 and
                // picking the 3rd gives the 3rd at 15:30.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                Date myDate = new Date();
                calendar.setTime(myDate);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        dateSeconds = calendar.getTimeInMillis() / 1000;

                        //按所选日期重新加载考勤
                        showProgress(activity, R.string.please_wait);
                        new LoadAttendTask().execute();
                    }
                }, year, month, day);
                DatePicker datePicker = datePickerDialog.getDatePicker();
                Date today = new Date();
                // Days after the current instant cannot be chosen.
                datePicker.setMaxDate(today.getTime());
                datePickerDialog.show();
            }
        });

        //提交考勤结果
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classBean != null && classBean.getYes_atten() != null) {
                    // Joins the ids of yes_atten entries whose card number is "0": ids 5 and 9
                    // give "5,9,", and the trailing comma is cut below to "5,9".
                    pendingIds = "";
                    for (AttendPerson p : classBean.getYes_atten()) {
                        if (p.getCard_number().equals("0")) {
                            pendingIds = pendingIds + p.getId() + ",";
                        }
                    }
                    if (pendingIds.length() != 0) {
                        pendingIds = pendingIds.substring(0, pendingIds.length() - 1);
                    } else {
                        // With no matching entry, the literal "deleteAll" is sent in place of an
                        // id list.
                        pendingIds = "deleteAll";
                    }


                    // Cancels any earlier submit still tracked, so each tap leaves one task in
                    // this field.
                    if (submitTask != null) {
                        submitTask.cancel(true);
                        submitTask = null;
                    }

                    submitTask = new SubmitAttendTask();
                    submitTask.execute();
                } else {
                    showToast("班级暂无幼儿！");
                }
            }
        });

        attendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (classBean != null) {
                    // Only entries whose card number is "0" move to no_atten; tapping any other
                    // entry leaves both lists unchanged.
                    if (classBean.getYes_atten().get(position).getCard_number().equals("0")) {
                        classBean.getNo_atten().add(classBean.getYes_atten().get(position));
                        classBean.getYes_atten().remove(position);
                    }
                }
                // Both adapters are rebound because a move changes both lists.
                unattendAdapter.setData(classBean.getNo_atten());
                unattendAdapter.notifyDataSetChanged();

                attendAdapter.setData(classBean.getYes_atten());
                attendAdapter.notifyDataSetChanged();
            }
        });

        unattendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (classBean != null) {
                    // Any no_atten entry moves to the end of yes_atten, whatever its card number.
                    classBean.getYes_atten().add(classBean.getNo_atten().get(position));
                    classBean.getNo_atten().remove(position);
                }
                unattendAdapter.setData(classBean.getNo_atten());
                unattendAdapter.notifyDataSetChanged();

                attendAdapter.setData(classBean.getYes_atten());
                attendAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    class LoadAttendTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // A network type of 0 only shows a toast; doInBackground still sends the request.
            if (NetworkUtils.getNetworkType(activity) == 0) {
                showToastById(R.string.network_connection_error);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // classid is stored as an int and sent as text, so a missing value becomes "0". An
                // IOException leaves result null, and onPostExecute reports that as a network
                // error.
                result = teacherApi.getClassAttendanceOnDay(LoginPrefs.prefs.getString("teacherid", ""),
                        LoginPrefs.prefs.getString("teacherpwd", ""),
                        LoginPrefs.prefs.getString("nurseryid", ""),
                        LoginPrefs.prefs.getInt("classid", 0) + "",dateSeconds);
            } catch (IOException e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String resultJson) {
            // Logs the arrival time and the raw reply.
            Logger.i(System.currentTimeMillis() + "");
            Logger.d(resultJson);
            dismissProgress();

            if (resultJson != null) {
                // A failed parse or a refusal (a reply without its day) skips all updates below,
                // and the sheet shown keeps its children for the grids' taps.
                AttendanceClassBean loaded = JsonUtils.fromJson(resultJson, AttendanceClassBean.class);
                if (loaded != null && loaded.getDays() != null) {
                    // classBean is replaced only here, so the grid taps and the submit act on the
                    // last sheet that loaded.
                    classBean = loaded;
                    String day = null;
                    try {
                        day = new String(classBean.getDays().getBytes(),"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    headerText.setText(day + "考勤签到表");

                    // The first accepted load creates the adapters and attaches them to the grids;
                    // later loads reuse them through setData.
                    if (attendAdapter == null) {
                        attendAdapter = new AttendAdapter(activity, classBean.getYes_atten(), true);
                        attendGrid.setAdapter(attendAdapter);
                    } else {
                        attendAdapter.setData(classBean.getYes_atten());
                        attendAdapter.notifyDataSetChanged();
                    }

                    if (unattendAdapter == null) {
                        unattendAdapter = new AttendAdapter(activity, classBean.getNo_atten(), false);
                        unattendGrid.setAdapter(unattendAdapter);
                    } else {
                        unattendAdapter.setData(classBean.getNo_atten());
                        unattendAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                showToastById(R.string.network_connection_error);
            }
        }
    }

    class SubmitAttendTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog stays open on success until the reload started in onPostExecute
            // finishes.
            showProgress(activity, R.string.please_wait);
        }

        @Override
        protected String doInBackground(String... params) {
            // Sends pendingIds as it stands when the task runs, built by the submit click just
            // before execute.
            return teacherApi.addChildAttendanceOnDay(LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""),
                    LoginPrefs.prefs.getString("nurseryid", ""),
                    LoginPrefs.prefs.getInt("classid", 0) + "", pendingIds,dateSeconds);
        }

        @Override
        protected void onPostExecute(String resultJson) {
            Logger.v(resultJson);
            // A failed request gives "", which parses to null like a missing reply.
            ResultBean result = JsonUtils.fromJson(resultJson, ResultBean.class);
            // A null parse closes the dialog here because no reload follows.
            if (result == null) {
                dismissProgress();
                showToastById(R.string.network_connection_error);
            } else {
                // The server's info text is shown whatever the status.
                showToast(result.getInfo());
                if (result.getStatus().equals("success")) {

                    // On "success" the dialog stays open and the reload fetches the same
                    // dateSeconds, so the grids show what the server now holds.
                    new LoadAttendTask().execute();
                }else{
                    // Any other status closes the dialog and keeps the local edits in the grids.
                    dismissProgress();
                }
            }
        }
    }
}
