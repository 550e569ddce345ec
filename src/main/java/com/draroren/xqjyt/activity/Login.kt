/*
 * Signs a teacher in with a phone number and password. The click handler checks the form and the
 * network state, then sends the credentials through the web service's login call, which runs on
 * the io scheduler and answers on the main thread. handleLogin reads the reply and writes the
 * teacher, nursery and class data into LoginPrefs. It then opens the main tab screen for a single
 * class or the class chooser for several. teacherTel and teacherPwd are filled in the click
 * handler before the request goes out, and handleLogin reads them later when saving. Pressing back
 * ends every activity and the process.
 */
package com.draroren.xqjyt.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import com.draroren.xqjyt.R
import com.draroren.xqjyt.UerbTApplication
import com.draroren.xqjyt.activity.mine.ChooseClassActivity
import com.draroren.xqjyt.api.RetrofitClient
import com.draroren.xqjyt.api.TeacherApi2
import com.draroren.xqjyt.entity.Kindergarten
import com.draroren.xqjyt.entity.LoginBean
import com.draroren.xqjyt.entity.Teacher
import com.draroren.xqjyt.prefs.LoginPrefs
import com.draroren.xqjyt.subscribeAsync
import com.draroren.xqjyt.utility.NetworkUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 描述：登录
 */

class Login : BaseActivity() {

    companion object {
        private const val TAG = "Login"
    }

    private var screenWidth = 0.0
    private lateinit var etUserTel: EditText
    private lateinit var etPassword: EditText //密码输入框
    private var screenHeight = 0.0
    private var itemHeight = 0
    /**
     * Assigned only in the login button's click handler; handleLogin, the only other reader, runs
     * after that handler has sent the request.
     */
    private lateinit var teacherPwd: String
    var kindergartenList: ArrayList<Kindergarten> = ArrayList()  //幼儿园列表
        private set
    private lateinit var btnLogin: Button
    private val teacher = Teacher()
    private lateinit var teacherTel: String
    private lateinit var teacherApi: TeacherApi2



    /**
     * Reads the clicked view's tag as a decimal index into kindergartenList; a null or non-numeric
     * tag throws. It saves that entry's class in the "loginok" preferences with a synchronous
     * commit, then replaces this screen with the main tab screen.
     */
    private val kindergartenClickListener = object :View.OnClickListener{
        override fun onClick(v: View) {
            val tag = v.tag.toString().toInt()
            val sp = getSharedPreferences("loginok", Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putInt("classid", kindergartenList[tag].classId)
            edit.putString("classname", kindergartenList[tag].className)
            edit.commit()
            val mainIntent = Intent(this@Login, MainTabActivity::class.java)
            startActivity(mainIntent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_login)
        teacherApi = TeacherApi2(localeLanguage)
        // The context field is set here because the click handler later dereferences it with !!
        // and passes it to the progress dialog.
        context = this@Login
        initViews()
        initSubmitListener()
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels.toDouble()
        screenHeight = dm.heightPixels.toDouble()
        val scale = resources.displayMetrics.density
        // Splits the screen height, minus 150 dp rounded to pixels, into three. For example, with
        // a height of 1920 px and a density of 3: 150*3+0.5 = 450.5 truncates to 450, and
        // (1920-450)/3 = 490.
        itemHeight = ((screenHeight - (150 * scale + 0.5f).toInt()) / 3F).toInt()

        val sp = LoginPrefs.prefs
        val spTeacherTel = sp.getString("teachertel", "")
        val spTeacherPwd = sp.getString("teacherpwd", "")

        // Only the saved phone number goes back into the form; the password box is always cleared.
        // Focus jumps to it when a number was restored.
        etUserTel.setText(spTeacherTel)
        etPassword.setText("")
        if (spTeacherTel.isNotEmpty()) {
            etPassword.requestFocus()
        }
    }

    private fun initViews() {
        etUserTel = findViewById(R.id.username)
        etPassword = findViewById(R.id.password)
        btnLogin = findViewById(R.id.btn_login)
    }

    private fun initSubmitListener() {
        btnLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                teacherTel = etUserTel.text.toString().trim()
                teacherPwd = etPassword.text.toString().trim()
                // Phone is checked before password, so with both empty only the username prompt is
                // shown.
                if (teacherTel == "") {
                    showToastById(R.string.input_username)
                } else if (teacherPwd == "") {
                    showToastById(R.string.input_password)
                } else {
                    val networkType = NetworkUtils.getNetworkType(context!!)
                    // A network type of 0 counts as no connection, and no request is sent.
                    if (networkType == 0) {
                        showToastById(R.string.network_connection_error)
                    } else {
                        RetrofitClient.getWebService().login(teacherTel, teacherPwd).subscribeAsync(
                                object : Observer<LoginBean> {
                                    override fun onSubscribe(d: Disposable) {
                                        com.orhanobut.logger.Logger.d("onsubscribe")
                                        // The progress dialog opens before the request goes out.
                                        // It is closed in handleLogin or onError, not in
                                        // onComplete.
                                        showProgress(context, R.string.login_validating)
                                    }

                                    override fun onNext(loginBean: LoginBean) {
                                        handleLogin(loginBean)
                                    }

                                    override fun onError(e: Throwable) {
                                        com.orhanobut.logger.Logger.e(e, "onerror")
                                        dismissProgress()
                                        showToastById(R.string.tip_error_please_try_later)
                                    }

                                    override fun onComplete() {
                                        com.orhanobut.logger.Logger.d("onComplete")
                                    }
                                }
                        )
                    }
                }
            }
        })
    }

    /**
     * Handles one login reply. A null id means failure, and the server's info text is shown.
     * Otherwise a reply counts as success only when status is "success" and the class list is
     * non-empty.
     */
    private fun handleLogin(loginBean: LoginBean) {
        com.orhanobut.logger.Logger.d(loginBean)
        dismissProgress()
        when(loginBean.id) {
            null -> {
                // id为null，表示登录失败
                showToast(loginBean.info)
            }
            else -> {
                val gson = Gson()
                // The class list is serialised before the check and stored as JSON text under
                // "other_class".
                val sourceJson = gson.toJson(loginBean.classid)
                if ("success" == loginBean.status &&
                        loginBean.classid != null &&
                        loginBean.classid.size > 0) {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the getString for "rongyun_token" just below already sees the new token.
                    LoginPrefs.prefs.edit()
                            .putString("teachertel", teacherTel)
                            .putString("rongyun_token", loginBean.token)
                            .putString("other_class", sourceJson)
                            .putString("teachername", loginBean.teachername)
                            .putString("teacherpwd", teacherPwd)
                            .putString("realname", loginBean.teachername)
                            .putString("teacherid", loginBean.id)
                            .putString("teacheravatar", loginBean.teacheravatar)
                            .putString("dynamic_username", loginBean.jobname)
                            .putString("nurseryid", loginBean.nurseryid)
                            .putString("nursery_name", loginBean.nurseryname)
                            .putString("index_logo", "http://server.example" + loginBean.index_logo)
                            .apply()
                    if (loginBean.token != null) {
                        checkProcessName(LoginPrefs.prefs.getString("rongyun_token", null))
                    }
                    //判断班级数量
                    if (1 == loginBean.classid.size) { //1个班级
                        val sp = LoginPrefs.prefs
                        val spEditor = sp.edit()
                        spEditor.putBoolean("is_one_class", true)
                        spEditor.putString("classType", loginBean.classid[0].classtype)
                        // The class id is stored as an Int under "classid", the same key that
                        // kindergartenClickListener writes.
                        spEditor.putInt("classid", loginBean.classid[0].id.toInt())
                        spEditor.putString("classname", loginBean.classid[0].classname)
                        spEditor.apply()
                        val mainIntent = Intent(this@Login, MainTabActivity::class.java)
                        startActivity(mainIntent)
                        finish()
                    } else { //>1个班级
                        val chooseClass = Intent(context, ChooseClassActivity::class.java)
                        // finish() only schedules this activity's end, so the startActivity after
                        // it still runs.
                        finish()
                        startActivity(chooseClass)
                    }
                } else if (loginBean.classid.isNullOrEmpty()) {
                    showToast("您暂无班级")
                } else {
                    showToastById(R.string.network_connection_error)
                }
            }
        }

    }

    private fun checkProcessName(token: String) {
        val packageName = applicationInfo.packageName
        val curProcessName = UerbTApplication.getCurProcessName(applicationContext)
        if (packageName == curProcessName) {
        }
    }


    /**
     * Back does not return to a previous screen. It finishes every activity the application tracks
     * and then terminates the process.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            com.orhanobut.logger.Logger.d("----->onKeyDown")
            UerbTApplication.finishAllActivities()
            System.exit(0)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
