/*
 * Runs the teacher's personal settings screen: it shows the current class, a user label built from
 * the stored phone number, the avatar and the ringer mode, and its rows open class switching,
 * profile editing, password change, custom courseware, the about page, an update check, cache
 * clearing and logout. onCreate binds the annotated QR frame, creates the API object, then calls
 * initViews before initListeners, because every listener is attached to a view that initViews
 * looks up. LoginPrefs.prefs is the shared store: it is read for the avatar, phone and
 * single-class flag, and logout wipes it. onResume reloads the avatar from that store each time
 * the screen becomes visible.
 */
package com.draroren.xqjyt.activity.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.About;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.activity.Login;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.ctrl.UpdateService;
import com.draroren.xqjyt.helper.FileUtils;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.ActivityUtil;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity {
    private boolean isLoaded = false;
    /**
     * onViewClicked reads this to choose between showing the QR dialog and asking for a card
     * number; it starts false.
     */
    private boolean hasCardNumber = false;
    //title
    TextView titleText;
    TextView rightText;
    private TextView backText;

    //body
    //当前班级
    TextView classNameText;
    //当前用户
    TextView usernameText;
    //修改班级
    RelativeLayout classLayout;
    //切换用户
    RelativeLayout logoutLayout;
    //定制化课件
    RelativeLayout coursewareLayout;
    //修改密码
    RelativeLayout modifyPassLayout;
    //教师头像
    private ImageView avatarView;
    //免打扰模式
    private TextView ringText;
    private RelativeLayout ringLayout;
    //更新版本
    private RelativeLayout updateLayout;
    //清除缓存
    private RelativeLayout cacheLayout;
    //关于页面
    private RelativeLayout aboutLayout;
    //课件二维码视图
    @BindView(R.id.fl_qrcode)
    FrameLayout mFlQrcode;
    /**
     * Image view inside the inflated QR dialog layout, looked up once in initViews.
     */
    ImageView qrCodeImage;
    View qrCodeView;
    LayoutInflater inflater;

    private TeacherApi3 teacherApi;
    /**
     * initViews creates this once, and onViewClicked shows that same instance on every allowed
     * tap.
     */
    private AlertDialog qrCodeDialog;
    /**
     * initViews builds this fixed path to a JPEG inside the uerbt folder at the root of external
     * storage.
     */
    private File qrCodeFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_person);
        // This must follow setContentView, because the generated binding looks up fl_qrcode in the
        // already inflated layout and throws if it is absent.
        ButterKnife.bind(this);
        teacherApi = new TeacherApi3();
        initViews();
        initListeners();


        // The uerbt folder path is rooted at external storage; mkdir creates only that single
        // level and returns false if the folder already exists.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/uerbt");
        if (!dir.isFile() || !dir.isDirectory()) {
            dir.mkdir();
        }
        qrCodeFile = new File(Environment.getExternalStorageDirectory().getPath() + "/uerbt/qr_code.jpg");


    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示头像
        String avatarUrl = "http://app.example" + LoginPrefs.prefs.getString("teacheravatar","");
        // RGB_565 takes 2 bytes per pixel, so a 200×200 decode holds 200 × 200 × 2 = 80,000 bytes
        // instead of the 160,000 that ARGB_8888 would need.
        Picasso.with(context).load(avatarUrl)
                .config(Bitmap.Config.RGB_565).resize(200, 200).placeholder(R.drawable.default_avatar)
                .into(avatarView);

    }

    private void initViews() {
        //title
        this.titleText = findViewById(R.id.tv_title);
        this.rightText = findViewById(R.id.tv_right);
        this.backText = findViewById(R.id.tv_back);
        //body
        //当前班级
        classNameText = findViewById(R.id.tv_class);
        //当前用户
        usernameText = findViewById(R.id.tv_username);
        //修改班级
        classLayout = findViewById(R.id.tr_cur_class);
        //切换用户
        logoutLayout = findViewById(R.id.tr_logout);
        //定制化课件
        coursewareLayout = findViewById(R.id.tr_custom_courseware);
        //修改密码
        modifyPassLayout = findViewById(R.id.tr_motify_pass);
        //教师头像
        avatarView = findViewById(R.id.iv_teacher_avatar);
        //显示头像
        String teacherAvatar= LoginPrefs.prefs.getString("teacheravatar","");
        // An empty stored avatar sets the default drawable as the background; otherwise the stored
        // value is loaded as-is. onResume runs right after onCreate and issues its own load into
        // the same view.
        if (teacherAvatar.equals(""))
        {
            avatarView.setBackgroundResource(R.drawable.default_avatar);
        }
        else
        {
            Picasso.with(context).load(teacherAvatar)
                    .placeholder(R.drawable.default_avatar)
                    .config(Bitmap.Config.RGB_565).resize(200, 200).into(avatarView);
        }
        //免打扰模式
        ringText = findViewById(R.id.tv_ring);

        // 2 = 静音, 1 = 振动, 0 = 响铃
        if (ActivityUtil.getRingMode(this) == 2) {
            // getRingMode is queried again for each branch. A result outside 0–2 matches none of
            // them and leaves the label at its layout text.
            ringText.setText(R.string.silence);
        } else if (ActivityUtil.getRingMode(this) == 1) {
            ringText.setText(R.string.vibrate);
        } else if (ActivityUtil.getRingMode(this) == 0) {
            ringText.setText(R.string.ring);
        }


        ringLayout = findViewById(R.id.tr_ring);
        //更新版本
        updateLayout = findViewById(R.id.tr_update);
        //清除缓存
        cacheLayout = findViewById(R.id.emptyCache);
        //关于页面
        aboutLayout = findViewById(R.id.about);

        this.titleText.setText(R.string.title_person);
        this.rightText.setVisibility(View.INVISIBLE);
        backText.setVisibility(View.INVISIBLE);

        // Missing keys fall back to empty strings, so the class label is blank and the user label
        // shows only its prefix.
        SharedPreferences settings = getSharedPreferences("loginok", MODE_PRIVATE);
        String className = settings.getString("classname", "");
        String teacherTel = LoginPrefs.prefs.getString("teachertel","");
        classNameText.setText(className);
        usernameText.setText(getResources().getString(R.string.current_user) + teacherTel);

        //课件二维码下载对话框
        inflater = LayoutInflater.from(context);
        // Passing a null parent means the root layout params of the dialog layout are not applied.
        // The view is inflated once here and reused by the dialog.
        qrCodeView = inflater.inflate(R.layout.dialog_person_qrcode, null);//获得自定义布局
        qrCodeImage = qrCodeView.findViewById(R.id.iv_qrcode);// 获取布局中图像
        qrCodeDialog = new AlertDialog.Builder(context).setView(qrCodeView)
                .setCancelable(true).create();

    }


    private void initListeners() {

        //修改班级
        classLayout.setOnClickListener(new View.OnClickListener() {
            // If the is_one_class flag is missing it reads as false, so the class chooser opens.
            public void onClick(View v) {
                //判断是否只有一个班
                boolean isOneClass = LoginPrefs.prefs.getBoolean("is_one_class", false);
                if (isOneClass) {
                    showToast("您只有一个班级，无需切换！");
                } else {
                    Intent intent = new Intent(PersonActivity.this, ChooseClassActivity.class);
                    intent.putExtra("logined", true);
                    startActivity(intent);
                }
            }
        });

        //点击头像，进入修该用户信息界面
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, ModifyUserInfoActivity.class);
                startActivity(intent);
            }
        });
        //切换用户
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            // The steps run in order: clear the stored login, clear the API and disk caches, then
            // open Login with CLEAR_TOP. CLEAR_TOP drops activities above an existing Login in the
            // task, and finish() removes this screen so Back cannot return to it.
            public void onClick(View v) {
                //清除登录数据
                LoginPrefs.prefs.edit().clear().apply();
                //清除缓存
                TeacherApi3.clearCache();
                diskCache.clearLoginData();
                Intent intent = new Intent(PersonActivity.this, Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);   //转入登录界面

                finish();
            }
        });
        //修改密码
        modifyPassLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, ModifyPassword.class);
                startActivity(intent);
            }
        });

        //免打扰模式
        ringLayout.setOnClickListener(new View.OnClickListener() {
            // The buttons map positive → 0 (ring), neutral → 1 (vibrate) and negative → 2
            // (silence). These are the same codes initViews reads to pick the label.
            public void onClick(View v) {
                new AlertDialog.Builder(PersonActivity.this)
                        .setTitle(R.string.notice_alarm)
                        .setMessage(R.string.choose_way_alarm)
                        .setPositiveButton(R.string.ring, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ringText.setText(R.string.ring);
                                ActivityUtil.setRingMode(0, PersonActivity.this);
                                showToastById(R.string.ring_mode);
                            }
                        })
                        .setNeutralButton(R.string.vibrate, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ringText.setText(R.string.vibrate);
                                ActivityUtil.setRingMode(1, PersonActivity.this);
                                showToastById(R.string.vibrate_mode);
                            }
                        })
                        .setNegativeButton(R.string.silence, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ringText.setText(R.string.silence);
                                ActivityUtil.setRingMode(2, PersonActivity.this);
                                showToastById(R.string.silence_mode);
                            }
                        }).show();
            }
        });

        //检测更新版本
        updateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //显示等待对话框
                showProgress(context,R.string.please_wait);
                String url = "http://app.example/Public/Mobile/check_ver.php?appflag=uerb";
                Logger.d(url);
                OkHttpUtils.get().url(url)
                        .build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                //隐藏对话框
                                dismissProgress();
                                //显示网络不给力的提示
                                showToastById(R.string.net_error);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                //隐藏对话框
                                dismissProgress();
                                Logger.json(response);

                                JSONObject dataJson = null;
                                // ver stays 0 when parsing throws, and optInt also returns 0 for a
                                // missing or non-numeric key, so any positive installed version
                                // code ends in the already-latest toast.
                                int ver = 0;
                                try {
                                    dataJson = new JSONObject(response);
                                    ver = dataJson.optInt("uerbT_ver");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                //检测软件自带版本号
                                int versionCode = ActivityUtil.getVersionCode(context);

                                //更新版本
                                if (versionCode < ver) {
                                    // setButton and setButton2 fill the positive and negative
                                    // slots. OK hands the APK URL to UpdateService under the
                                    // apkUrl key and starts it.
                                    final AlertDialog alertDialog = new AlertDialog.Builder(PersonActivity.this)
                                            .create();
                                    alertDialog.setTitle(R.string.new_update_version);
                                    alertDialog.setButton(getResources().getString(R.string.com_btn_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            Intent intent = new Intent(PersonActivity.this, UpdateService.class);
                                            //告诉Service要下载的地址
                                            intent.putExtra("apkUrl", AppConfig.apkDownloadUrl);
                                            //开启服务
                                            startService(intent);
                                        }
                                    });
                                    alertDialog.setButton2(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            alertDialog.dismiss();
                                        }
                                    });
                                    alertDialog.show();
                                } else {
                                    showToastById(R.string.already_new_version);
                                }
                            }


                        }
                );

            }
        });
        //清除缓存
        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // removeDialog discards the cached dialog with id 1, so onCreateDialog runs again
                // and the sizes are recomputed. Without it, showDialog would reuse the first
                // instance with stale figures.
                removeDialog(1);
                showDialog(1);
            }
        });
        //关于页面
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent about = new Intent(PersonActivity.this, About.class);
                startActivity(about);
            }
        });
        //定制化课件
        coursewareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent customCoursewareIntent = new Intent(PersonActivity.this, CustomCoursewareActivity.class);
                startActivity(customCoursewareIntent);
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int dialogGuid) {
        // The layout text holds {0} and {1} placeholders, which are replaced with the formatted
        // database file size and the image directory size.
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_clear_cache, null);

        //清除缓存容量
        TextView tvCacheCapcity = layout.findViewById(R.id.tvCacheCapcity);
        String content = tvCacheCapcity.getText().toString();

        //数据库大小
        String dbPath = FileUtils.getDbPath();
        long dbSize = FileUtils.getFileSize(dbPath);

        //图片文件大小
        String pxrImgPath = getResources().getString(R.string.app_images_location_path);
        long imgSize = FileUtils.getDirSize(pxrImgPath);

        content = content.replace("{0}", FileUtils.formatSize(dbSize)).replace("{1}", FileUtils.formatSize(imgSize));
        tvCacheCapcity.setText(content);

        return new AlertDialog.Builder(this).setView(layout)
                .setTitle(R.string.dialog_clear_cache_bar_title)
                .setPositiveButton(R.string.com_btn_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The audio directory is cleared before the image directory, so an
                                // exception while clearing audio skips the image step and shows
                                // the error toast.
                                try {
                                    FileUtils.clearDirectory(AppConfig.audioDir);
                                    FileUtils.clearDirectory(AppConfig.imageDir);

                                    showToastById(R.string.config_clear_cache_succ);
                                } catch (Exception e) {
                                    Log.e("clear_cache", e.getMessage());
                                    showToastById(R.string.sys_error);
                                }
                            }
                        })
                .setNegativeButton(R.string.com_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

    }

    /**
     * This is reached through the generated binding's debouncing listener on fl_qrcode, not
     * through a listener set in initListeners.
     */
    @OnClick(R.id.fl_qrcode)
    public void onViewClicked() {
        if (hasCardNumber) {
            qrCodeDialog.show();

        } else {
            showToast("请先设置您的卡号！");
        }

    }
}
