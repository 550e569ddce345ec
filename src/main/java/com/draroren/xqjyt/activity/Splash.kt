/*
 * Shows the splash image and a seconds countdown, and logs in again in the background when both a
 * phone number and a password are saved. Three flags coordinate leaving: loggedIn holds the login
 * outcome, loginPending is true while a reply is awaited, and timeUp turns true after three
 * seconds. Whichever comes last, the delayed runnable or loginFinished, calls navigate. That opens
 * the main tabs when logged in and the login screen otherwise. The request is disposed in onStop
 * and started again in onResume if no reply had arrived.
 */
package com.draroren.xqjyt.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.draroren.xqjyt.R
import com.draroren.xqjyt.UerbTApplication
import com.draroren.xqjyt.api.RetrofitClient
import com.draroren.xqjyt.api.TeacherApi2
import com.draroren.xqjyt.entity.LoginBean
import com.draroren.xqjyt.prefs.LoginPrefs
import com.draroren.xqjyt.subscribeAsync
import com.draroren.xqjyt.utility.ActivityUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class Splash : BaseActivity() {

    private lateinit var tvTimeCounter: TextView  //计时信息输出窗
    private lateinit var timer: TimeCounter  //计时器对象

    private var loggedIn = false  //标记成功登录的标记
    private var loginPending = false  //自动登录尚未应答
    private var timeUp = false

    // teacher info
    private lateinit var teacherTel: String
    private lateinit var teacherPwd: String
    private var disposable: Disposable? = null
    private lateinit var teacherApi: TeacherApi2

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_splash)
        teacherApi = TeacherApi2(localeLanguage)

        val ivSplash = findViewById<ImageView>(R.id.iv_splash)
        tvTimeCounter = findViewById(R.id.tv_time_counter)

        val splashBackground = ActivityUtil.getSplashBackground(this)
        // A null background from ActivityUtil keeps the image view's layout default.
        splashBackground?.let { ivSplash.background = it }

        // 获取教师登录信息
        teacherTel = LoginPrefs.prefs.getString("teachertel", "")
        teacherPwd = LoginPrefs.prefs.getString("teacherpwd", "")
        com.orhanobut.logger.Logger.d("账号：$teacherTel| 密码：******|")
        // If either saved value is blank, no request is made and loginPending stays false, so the
        // three-second runnable goes straight to the login screen.
        if(teacherTel.isNotBlank()) {
            if(teacherPwd.isNotBlank()) {
                autoLogin()
            } else {
                loggedIn = false
            }
        } else {
            loggedIn = false
        }

        // The four-second countdown only updates the text; leaving is driven by the three-second
        // post below.
        timer = TimeCounter(4000, 1000)
        Handler().postDelayed(object: Runnable {
            override fun run() {
                timeUp = true
                // While a login reply is still awaited, navigation is left to loginFinished.
                if (!loginPending) navigate()
            }
        }, 3000)
        timer.start()
    }

    private fun navigate() {
        val i = Intent()
        // 已经登录，跳转到主页，否则跳转到登录页
        when(loggedIn) {
            true -> {
                i.setClass(this, MainTabActivity::class.java)
            }
            else -> {
                i.setClass(this, Login::class.java)
            }
        }
        startActivity(i)
        finish()
    }

    fun autoLogin() {
        // Set before subscribing so the delayed runnable defers navigation even if it fires before
        // any reply.
        loginPending = true
        val webService = RetrofitClient.getWebService()
        webService.login(teacherTel, teacherPwd).subscribeAsync(
                object : Observer<LoginBean> {
                    override fun onSubscribe(d: Disposable) {
                        com.orhanobut.logger.Logger.d("onsubscribe")
                        // The Disposable is kept so onStop can cancel the request and onResume can
                        // detect that it was cancelled.
                        disposable = d
                    }

                    override fun onNext(loginBean: LoginBean) {
                        handleLogin(loginBean)
                    }

                    // A network or server error is treated like rejected credentials and leads to
                    // the login screen.
                    override fun onError(e: Throwable) {
                        com.orhanobut.logger.Logger.e(e, "onerror")
                        loggedIn = false
                        e.printStackTrace()
                        loginFinished()
                    }

                    override fun onComplete() {
                        com.orhanobut.logger.Logger.d("onComplete")
                    }
                }
        )
    }

    private fun handleLogin(loginBean: LoginBean) {
        com.orhanobut.logger.Logger.d(loginBean)
        val gson = Gson()
        val sourceJson = gson.toJson(loginBean.classid)
        // Success requires status "success" and at least one class. The id is not checked here and
        // no class is chosen, and the phone number and password are not rewritten.
        if(loginBean.status == "success" &&
                loginBean.classid != null &&
                loginBean.classid.size > 0) {
            LoginPrefs.prefs.edit()
                    .putString("rongyun_token", loginBean.token)
                    .putString("other_class", sourceJson)
                    .putString("teachername", loginBean.teachername)
                    .putString("realname", loginBean.teachername)
                    .putString("teacherid", loginBean.id)
                    .putString("teacheravatar", loginBean.teacheravatar)
                    .putString("dynamic_username", loginBean.jobname)
                    .putString("nurseryid", loginBean.nurseryid)
                    .putString("nursery_name", loginBean.nurseryname)
                    .putString("index_logo", "http://server.example" + loginBean.index_logo)
                    .apply()
            if (loginBean.token != null) {
                val token = LoginPrefs.prefs.getString("rongyun_token", null)
                checkProcessName(token)
            }
            loggedIn = true
        } else {
            com.orhanobut.logger.Logger.d("验证登录失败!")
            loggedIn = false
            showToast(loginBean.info)
        }
        // Called on both outcomes so navigation can proceed once the timer has also run out.
        loginFinished()
    }

    // 启动页时间已到则应答后立即跳转，否则等时间到
    private fun loginFinished() {
        loginPending = false
        if (timeUp) navigate()
    }


    override fun onResume() {
        JPushInterface.onResume(this)
        super.onResume()
        // 自动登录在 onStop 中被取消而尚未应答时，回来后重新登录
        if (loginPending && disposable?.isDisposed == true) autoLogin()
    }

    override fun onPause() {
        JPushInterface.onPause(this)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        disposable?.dispose()
    }

    private fun checkProcessName(token:String?) {
        val packageName = applicationInfo.packageName
        val curProcessName = UerbTApplication.getCurProcessName(applicationContext)
        if (packageName == curProcessName) {
        }
    }


    //计时器类
    inner class TimeCounter(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division shows whole seconds left; for example, 2500 ms shows "2".
            val time = "" + millisUntilFinished / 1000
            tvTimeCounter.text = time
        }

        override fun onFinish() {

        }
    }

}
