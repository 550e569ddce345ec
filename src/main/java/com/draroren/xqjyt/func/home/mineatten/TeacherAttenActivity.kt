/*
 * Shows one day's teacher attendance records in a refreshable list and lets the user pick another
 * day. The chosen day is held in selectedTime as Unix seconds. When the day changes,
 * updateDateLabel redraws the header and loadAttendance fetches again. Each load posts the base
 * params plus that time through the shared WebService and replaces the list with the response.
 * Loads run on every resume and on pull-to-refresh, and tapping a photo opens a detail screen with
 * its URL.
 */
package com.draroren.xqjyt.func.home.mineatten

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.TextView
import com.orhanobut.logger.Logger
import com.draroren.xqjyt.R
import com.draroren.xqjyt.activity.BaseActivity
import com.draroren.xqjyt.api.RetrofitClient
import com.draroren.xqjyt.api.TeacherApi3
import com.draroren.xqjyt.entity.TeacherAttenBean
import com.draroren.xqjyt.func.home.attendance.AttendPhotoDetailActivity
import com.draroren.xqjyt.subscribe
import com.draroren.xqjyt.utility.DateUtils
import com.draroren.xqjyt.utility.NetworkUtils
import com.malinskiy.superrecyclerview.SuperRecyclerView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import java.util.Calendar
import java.util.Date

class TeacherAttenActivity:BaseActivity() {
    /**
     * Seconds, not milliseconds: the request's time field depends on this unit, and
     * updateDateLabel multiplies it back by 1000.
     */
    private var selectedTime: Long = 0 //秒数
    private lateinit var api:TeacherApi3
    private lateinit var items: Items
    private lateinit var multiTypeAdapter: MultiTypeAdapter
    private lateinit var viewProvider: TeacherAttenViewProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_atten)

        api = TeacherApi3()


        items = Items()
        multiTypeAdapter = MultiTypeAdapter()

        initViews()
    }

    private fun initViews() {
        // When the screen is started as a tab it has no back button; otherwise it shows a back
        // button with an empty label.
        val isTab = intent.getBooleanExtra("isTab",false)
        if(isTab){
           hideBackButton()
        } else{
            setBackButton("")
        }
        setHeaderTitle("教师出勤")
        setRightButton(R.drawable.btn_header_attandence, View.OnClickListener {
            showDatePicker()
        })

        // 默认日期显示为今天
        selectedTime = System.currentTimeMillis() / 1000
        updateDateLabel()

        viewProvider = TeacherAttenViewProvider()
        viewProvider.setItemClickListener(object : TeacherAttenViewProvider.PhotoClickListener {
            override fun onPhotoClick(view: View,picUrl: String) {
                val intent = Intent(context, AttendPhotoDetailActivity::class.java)
                intent.putExtra("picUrl",picUrl)
                startActivity(intent)
            }
        })
        // Every DataBean added to items is drawn by viewProvider, and its photo clicks open the
        // detail screen.
        multiTypeAdapter.register(TeacherAttenBean.DataBean::class.java,viewProvider)

        val mRvAttend = findViewById(R.id.mRvAttend) as SuperRecyclerView
        var listener = SwipeRefreshLayout.OnRefreshListener { loadAttendance() }
        // Pull-to-refresh reloads the selected day, not today.
        setupRecyclerView(mRvAttend,listener,multiTypeAdapter,null,null)
    }

    override fun onResume() {
        super.onResume()

        Logger.d("onresume")
        (findViewById(R.id.mRvAttend) as SuperRecyclerView).showProgress()
        // onResume also runs right after onCreate, so this is both the first load and a reload
        // when returning from the photo screen.
        loadAttendance()
    }

    private fun loadAttendance() {
        // When the network type is 0 the request is skipped, but the list is still shown so the
        // progress indicator started in onResume goes away.
        if (NetworkUtils.getNetworkType(context) == 0) {
            showToastById(R.string.network_error)
            (findViewById(R.id.mRvAttend) as SuperRecyclerView).showRecycler()
            return
        }
        val params: HashMap<String, String> = TeacherApi3.buildBaseParams()
        // The day is sent as Unix seconds in decimal form, on top of the base params.
        params.put("time", selectedTime.toString())

        val webService = RetrofitClient.getWebService()
        val dataSource = webService.getTeacherAttendance(params)

        dataSource.subscribe<_>(object : Observer<TeacherAttenBean> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: TeacherAttenBean) {
                Logger.d(t)

                // Items are replaced, not appended, so each load shows only the chosen day.
                items.clear() //先清空,然后添加
                // Gson can leave data null when the response lacks it, despite the non-null Kotlin
                // type, so this check is needed.
                val list: List<TeacherAttenBean.DataBean>? = t.data
                if(list != null)
                    items.addAll(list)

                multiTypeAdapter.setItems(items)
                multiTypeAdapter.notifyDataSetChanged()
            }

            // Completion and error both swap the progress view back to the list.
            override fun onComplete() {
                (findViewById(R.id.mRvAttend) as SuperRecyclerView).showRecycler()
            }

            override fun onError(e: Throwable) {
                showToastById(R.string.tip_error_please_try_later)
                (findViewById(R.id.mRvAttend) as SuperRecyclerView).showRecycler()
            }
        })
    }

    /*显示时间选择*/
    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val mYear = calendar.get(Calendar.YEAR)
        val mMonth = calendar.get(Calendar.MONTH)
        val mDay = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth)
            selectedTime = calendar.timeInMillis / 1000
            updateDateLabel()
            loadAttendance()
        }, mYear, mMonth, mDay)

        val datePicker = datePickerDialog.datePicker
        // Future days cannot be picked, because maxDate is the moment the dialog opens.
        datePicker.maxDate=Date().time   //限制最大时间为今天

        datePickerDialog.show()
    }

    private fun updateDateLabel() {
        // Converts the stored seconds back to milliseconds for formatting.
        val timeStr = DateUtils.formatDate(selectedTime * 1000, "yyyy年MM月dd日") + "出勤记录"
        val view = findViewById(R.id.tv_attend_label) as TextView
        view.text = timeStr

        Logger.d("$selectedTime 显示的日期为 ：$timeStr")
    }
}
