/*
 * Form for adding (taskType 1), editing (2) or viewing read-only (3) an assessment task. onCreate
 * reads the mode, and initData sets up the header for it. Modes 2 and 3 load the task detail by
 * taskId, and every mode loads the category list. The category chooser is built from the loaded
 * names, and it or the loaded detail fills categoryId. A picked photo comes back through
 * onActivityResult into picturePath and the preview. submit checks the fields, compresses and
 * Base64-encodes the image, then calls saveMywork. Delete asks for confirmation before calling
 * deleteMywork, and either success closes the screen.
 */
package com.draroren.xqjyt.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.AssessmentApi;
import com.draroren.xqjyt.entity.AssessTaskCategoryBean;
import com.draroren.xqjyt.entity.AssessTaskDetailBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.Base64Util;
import com.draroren.xqjyt.utility.ImageCompressor;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentAddTaskActivity extends BaseActivity {

    @BindView(R.id.iv_preview)
    ImageView mIvPreview;
    @BindView(R.id.btn_assessment_delete)
    LinearLayout mBtnAssessmentDelete;
    @BindView(R.id.et_task_content)
    EditText mEtTaskContent;
    @BindView(R.id.et_task_name)
    EditText mEtTaskName;
    @BindView(R.id.tv_right)
    TextView mTvRight;

    @BindView(R.id.btn_choose_category)
    Button mBtnChooseCategory;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.iv_add)
    ImageView mIvAdd;

    private Intent intent;
    private AssessmentApi api;
    /**
     * Mode read from the "taskType" extra: 1 add, 2 edit, 3 check. It defaults to 0 when the extra
     * is absent; then no switch case matches and only the categories are loaded.
     */
    private int taskType;
    /**
     * Stays null in add mode, and that null is what saveMywork receives. In edit and check modes
     * it holds the "taskId" extra.
     */
    private String taskId =null;
    /**
     * Built only from a non-empty category response. Its indexes line up with
     * categories.getData(), which chooseCategory relies on to map a tapped name to its id.
     */
    private String[] categoryNames;
    private AssessTaskCategoryBean categories;
    /**
     * Absolute path of the photo picked in this session. Null means no new image is uploaded with
     * the submit.
     */
    private String picturePath;
    /**
     * Null until a category is picked in the dialog or filled in by loadTaskDetail. submit checks
     * it against categoryNames.
     */
    private String categoryId = null;
    private String teacherId;
    private String teacherPwd;
    private String nurseryId;
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_add_task);
        ButterKnife.bind(this);
        // Sets the base class's context field to this activity. The dialogs, Picasso and the
        // adapters all use it.
        context = this;
        intent = getIntent();
        taskType = intent.getIntExtra("taskType", 0);
        api = new AssessmentApi();
        initData();
    }

    private void initData() {
        // Loads the stored credentials once into fields, so every request on this screen reuses
        // them.
        setBackButton("");
        teacherId = LoginPrefs.prefs.getString("teacherid", "");
        teacherPwd = LoginPrefs.prefs.getString("teacherpwd", "");
        nurseryId = LoginPrefs.prefs.getString("nurseryid", "");

        switch (taskType) {
            case 1://新增
                mTvTitle.setText(R.string.assessment_add_task);
                mTvRight.setText(R.string.commit);
                break;
            case 2://修改
                mTvTitle.setText(R.string.assessment_edit_task);
                mBtnAssessmentDelete.setVisibility(View.VISIBLE);
                taskId = intent.getStringExtra("taskId");
                mTvRight.setText(R.string.commit);
                //加载考核任务详情
                loadTaskDetail();
                break;
            case 3://检查
                mTvTitle.setText(R.string.assessment_check_task);
                mTvRight.setText("");
                mBtnChooseCategory.setVisibility(View.INVISIBLE);
                // A null key listener stops keyboard input, which makes the name and content
                // fields read-only in check mode.
                mEtTaskContent.setKeyListener(null);
                mEtTaskName.setKeyListener(null);
                taskId = intent.getStringExtra("taskId");//同一使用taskId
                mIvAdd.setVisibility(View.INVISIBLE);
                //加载考核任务详情
                loadTaskDetail();
                break;
        }
        //加载考核任务分类
        loadCategories();
    }


    @OnClick({R.id.iv_add, R.id.btn_choose_category, R.id.btn_assessment_delete, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                // Asks for storage permission with an explanatory dialog. If granted, the photo
                // picker opens for a single photo. If refused, the base class's alertDialog is
                // shown instead.
                requestPermissionsWithDialog("存储", Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    me.iwf.photopicker.PhotoPicker.builder()
                                            .setPhotoCount(1).
                                            start(activity);
                                } else {
                                    alertDialog.show();
                                }
                            }
                        });
                break;
            case R.id.btn_choose_category:
                chooseCategory();
                break;
            case R.id.btn_assessment_delete:
                confirmDelete();

                break;
            case R.id.tv_right:
                submit();
                break;
        }
    }

    /**
     * 获取选择照片的回调结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == me.iwf.photopicker.PhotoPicker.REQUEST_CODE) {
                // The picker returns the chosen paths under "SELECTED_PHOTOS".
                List<String> path = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Only exactly one path is used. Any other count hides the preview and clears
                // picturePath, so no image is sent.
                if (path.size() == 1) {
                    File file = new File(path.get(0));
                    // When the path is not an existing regular file, nothing changes, and an
                    // earlier picturePath stays in place.
                    if (file.isFile() & file.exists()) {
                        mIvPreview.setVisibility(View.VISIBLE);
                        picturePath = file.getAbsolutePath();
                        Logger.d((Object) ("本地图片地址为：" + picturePath));
                        // RGB_565 uses half the memory of ARGB_8888. Skipping the memory cache
                        // means a new pick at a reused path is read from disk again.
                        Picasso.with(context).load(file)
                                .config(Bitmap.Config.RGB_565)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(mIvPreview);
                    }

                } else {
                    mIvPreview.setVisibility(View.GONE);
                    picturePath = null;
                }

            }

        }
    }

    /**
     * 获取考核任务详情，并且设置到界面上
     */
    private void loadTaskDetail() {
        api.getMyworkDetail(teacherId, teacherPwd, nurseryId, taskId, new GenericsCallback<AssessTaskDetailBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, "请求出错");
            }

            @Override
            public void onResponse(AssessTaskDetailBean response, int id) {
                Logger.json(new Gson().toJson(response));
                // A null data field leaves the form blank, and categoryId then stays unset.
                AssessTaskDetailBean.TaskDetail detail = response.getData();
                if (detail != null) {
                    mEtTaskName.setText(detail.getMywork_name());
                    mEtTaskContent.setText(detail.getContent());
                    mBtnChooseCategory.setText(detail.getClass_name());
                    // Copying the loaded category id lets an edit be submitted without choosing
                    // the category again.
                    categoryId = detail.getClass_id();// !!! 这一步骤很重要
                    // An empty image path hides the preview. Otherwise the stored relative path is
                    // appended to the server host and loaded into the preview, with a rotating
                    // placeholder while it loads.
                    if (detail.getMywork_path().equals("")) {
                        mIvPreview.setVisibility(View.GONE);
                    } else {
                        mIvPreview.setVisibility(View.VISIBLE);
                        Picasso.with(context).load("http://server.example" + detail.getMywork_path())
                                .config(Bitmap.Config.RGB_565)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .placeholder(R.drawable.loading_animated_rotate_drawable)
                                .into(mIvPreview);

                    }


                }

            }
        });
    }

    /**
     * 加载考核任务的分类
     */
    private void loadCategories() {
        api.getMyworkClassList(teacherId, teacherPwd, nurseryId, new GenericsCallback<AssessTaskCategoryBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, "请求出错");
            }

            @Override
            public void onResponse(AssessTaskCategoryBean response, int id) {
                // The whole response is kept so chooseCategory can read ids by index.
                // categoryNames stays null when the list is null or empty.
                categories = response;
                if (response != null && response.getData() != null && response.getData().size() != 0) {
                    categoryNames = new String[response.getData().size()];
                    for (int i = 0; i < response.getData().size(); i++) {
                        categoryNames[i] = response.getData().get(i).getClass_name();
                    }
                }
            }
        });
    }

    /**
     * 点击右上角按钮，提交任务
     */
    private void submit() {
        Logger.d((Object) "点击了提交按钮");
        String taskName = mEtTaskName.getText().toString().trim();
        String taskContent = mEtTaskContent.getText().toString().trim();

        // The category check applies only once categoryNames has loaded. If the category request
        // failed or came back empty, submit goes on with whatever categoryId holds, possibly null.
        if (categoryNames != null & categoryId == null) {
            showToastById(R.string.assessment_have_not_task_categoty);//还没有选择任务的分类，请先选择考核任务的分类
        } else if (TextUtils.isEmpty(taskName) | TextUtils.isEmpty(taskContent)) {
            showToastById(R.string.assessment_no_content_or_name);//提交的考核任务名称和内容不能为空
        } else {
            // The dialog shows a waiting text and then switches to the success or failure text set
            // here, according to the response.
            loadingDialog = new LoadingDialog(this)
                    .setLoadingText("请稍等...")//加载时显示文字
                    .setSuccessText("提交成功")//成功时显示文字
                    .setFailedText("网络错误");//失败时显示文字
            loadingDialog.show();
            String picData = null;
            if (picturePath != null) {
                ImageCompressor imageUtil = new ImageCompressor();
                // The picked image is decoded scaled by ImageCompressor, turned into bytes and
                // Base64-encoded. A fixed separator and the current Unix time in seconds are
                // appended. Without a picked image, null is sent.
                picData = Base64Util.encode(imageUtil.toBytes(imageUtil.decodeScaled(picturePath, 896, 672))) + "<=(@_@)=>"
                        + System.currentTimeMillis() / 1000;
            }

            // The same call serves add and edit: taskId is null in add mode and the loaded id in
            // edit mode.
            api.saveMywork(teacherId, teacherPwd, nurseryId, categoryId, taskName, taskContent, picData, taskId, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    loadingDialog.loadFailed();
                    Logger.e(e, "请求出错");
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.json(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status "success" closes the screen. Any other status shows the
                        // server's info text, and a body that is not JSON marks the dialog failed.
                        if (jsonObject.optString("status").equals("success")) {
                            loadingDialog.loadSuccess();
                            finish();
                        } else {
                            loadingDialog.loadFailed();
                            showToast(jsonObject.optString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadingDialog.loadFailed();
                    }
                }
            });


        }
    }

    private void chooseCategory() {
        // Before the categories have loaded, or when none exist, a toast is shown instead of the
        // dialog.
        if (null != categoryNames) {
            new AlertDialog.Builder(context)
                    .setItems(categoryNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mBtnChooseCategory.setText(categoryNames[which]);
                            // The tapped index `which` picks the id at the same position in
                            // categories.getData(), matching how categoryNames was filled.
                            categoryId = categories.getData().get(which).getId();
                        }
                    }).create().show();
        } else {
            showToastById(R.string.assessment_no_task_categoty);
        }
    }

    /**
     * 确认是否需要删除该考核任务
     */
    private void confirmDelete() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.assessment_btn_delete)
                .setMessage(R.string.if_sure_to_delete)
                .setCancelable(true)
                .setPositiveButton(R.string.com_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //请求删除接口
                        api.deleteMywork(teacherId, teacherPwd, nurseryId, taskId, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Logger.e(e, "请求出错");
                                showToastById(R.string.tip_error_please_try_later);
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The response is already a String, so Gson logs it as a quoted
                                // JSON string and not as an object.
                                Logger.json(new Gson().toJson(response));
                                //这个地方的返回值是 String
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A status other than "success" shows nothing and keeps the
                                    // screen open. Parse errors are only printed.
                                    if (jsonObject.optString("status").equals("success")) {
                                        showToast(jsonObject.optString("info"));
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

}
