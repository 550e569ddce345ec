/*
 * Lets a signed-in teacher view and edit their profile: name, sex, WeChat handle, email,
 * attendance card and avatar. onCreate finds the views, attaches one shared click listener to the
 * editable rows and starts LoadUserInfoTask. That task fetches the profile with the id and
 * password stored in LoginPrefs, then fills the activity fields and their labels. The edit dialogs
 * write straight into those same fields, and the header submit button sends all of them together
 * through SubmitUserInfoTask. The avatar follows its own path: a permission request, the photo
 * picker, the system crop into cropFile, and then UploadAvatarTask, which sends the cropped image
 * as base64 and caches the returned avatar in LoginPrefs.
 */
package com.draroren.xqjyt.activity.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.Base64Util;
import com.draroren.xqjyt.utility.CardValidator;
import com.draroren.xqjyt.AppUtilsKt;
import com.draroren.xqjyt.utility.ImageCompressor;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.draroren.xqjyt.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoActivity extends BaseActivity {

    private Context context;
    private TeacherApi2 teacherService;

    private String teacherName;
    private String avatarUrl;
    /**
     * Position in sexOptions. The load task fills it from the server, the sex dialog sets it to
     * the chosen item, and submit sends it as a decimal string.
     */
    private int sexIndex;
    private String weixin;
    private String email;
    private String cardNumber;
    /**
     * Either "1" (RFID radio button) or "2" (bank radio button). It starts at "1" and is reset to
     * "1" whenever the loaded profile has no card_type.
     */
    private String cardType ="1";

    /**
     * The array order is the stored value: index 0 is the first label and index 1 the second, in
     * both the sex dialog and the labels set after loading.
     */
    private String[] sexOptions = new String[]{"女", "男"};
    private TextView submitButton;   // 右上提交按钮

    private CircleImageView avatarView;  // 教师头像
    private RelativeLayout userNameRow;
    private RelativeLayout sexRow;
    private RelativeLayout weixinRow;
    private RelativeLayout emailRow;
    private RelativeLayout cardRow;

    private TextView userNameText;     // 用户昵称
    private TextView sexText;    // 用户性别
    private TextView weixinText;
    private TextView emailText;
    private TextView cardText;

    /**
     * Holds the most recent submit so that a new click can cancel it before a second one starts.
     */
    private SubmitUserInfoTask submitTask;

    private ImageCompressor bitmapUtil;
    /**
     * Set by cropImage before the crop activity starts. The crop result handler reads it for the
     * preview, and UploadAvatarTask reads it as the image to send.
     */
    private File cropFile;

    /**
     * Time in milliseconds appended to the crop file name, so each crop writes to a new file.
     */
    private String photoTimestamp;
    ArrayList<String> selectedPhotos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);

        context = this;

        // The API client gets the activity's locale language, so every request made in this screen
        // shares it.
        teacherService = new TeacherApi2(getLocaleLanguage());

        bitmapUtil = new ImageCompressor();

        // Views must be looked up before initListeners attaches handlers to them; if the order
        // were reversed, the rows would still be null.
        initViews();
        initListeners();

        // 载入用户信息
        new LoadUserInfoTask().execute();
    }


    private void initListeners() {

        userNameRow.setOnClickListener(rowClickListener);
        sexRow.setOnClickListener(rowClickListener);
        weixinRow.setOnClickListener(rowClickListener);
        emailRow.setOnClickListener(rowClickListener);
        cardRow.setOnClickListener(rowClickListener);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAvatar();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                com.orhanobut.logger.Logger.d("点击提交!");

                // cancel(true) may interrupt a submit still in flight. A cancelled AsyncTask goes
                // to onCancelled instead of onPostExecute, so only the latest submit shows its
                // result toast.
                if (submitTask != null) {
                    submitTask.cancel(true);
                    submitTask = null;
                }
                submitTask = new SubmitUserInfoTask();
                submitTask.execute();
            }
        });
    }

    private void initViews() {
        setHeaderTitle(R.string.teacher_info);
        setBackButton("");

        // The header's right-hand view is returned as a TextView and used as the submit button.
        submitButton = setRightBackground(R.drawable.btn_header_submit);


        avatarView = findViewById(R.id.iv_teacher_avatar);
        userNameRow = findViewById(R.id.tr_user_name);
        sexRow = findViewById(R.id.tr_sex);
        weixinRow = findViewById(R.id.tr_weixin);
        emailRow = findViewById(R.id.tr_email);
        cardRow = findViewById(R.id.tr_card);

        userNameText = findViewById(R.id.tv_user_name);
        sexText = findViewById(R.id.tv_user_sex);
        weixinText = findViewById(R.id.tv_weixin);
        emailText = findViewById(R.id.tv_email);
        cardText = findViewById(R.id.tv_card);
    }

    /**
     * Picking an item only updates sexIndex and the label; nothing is sent until the submit button
     * is pressed.
     */
    private void showSexDialog() {

        AlertDialog sexDialog = new AlertDialog.Builder(context)
                .setItems(sexOptions,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                sexIndex = which;
                                sexText.setText(sexOptions[which]);
                            }
                        }).create();

        sexDialog.show();
    }

    // 在输入框中设置内容
    private void showEditDialog(final EditText etContent, int titleId, final int tvId, String content) {


        // The EditText is prefilled with the field's current value. tvId then selects which field
        // the OK button writes back to.
        etContent.setText(content);


        new AlertDialog.Builder(context).setTitle(titleId)
                .setView(etContent)
                .setPositiveButton(R.string.com_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (tvId) {
                            case R.id.tr_user_name:
                                // Empty input leaves the field and its label unchanged, so this
                                // dialog cannot clear a value.
                                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                                    teacherName = etContent.getText().toString();
                                    userNameText.setText(teacherName);
                                }

                                break;

                            case R.id.tr_weixin:
                                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                                    weixin = etContent.getText().toString();
                                    weixinText.setText(weixin);
                                }
                                break;

                            case R.id.tr_email:
                                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                                    email = etContent.getText().toString();
                                    emailText.setText(email);
                                }
                                break;

                            case R.id.tr_card:
                                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                                    cardNumber = etContent.getText().toString();
                                    cardText.setText(cardNumber);
                                }
                                break;
                        }
                    }
                }).create().show();
    }

    // 选取教师头像
    private void pickAvatar() {
        // The Boolean from the RxJava permission request is true only when both camera and storage
        // are granted. The picker is limited to one photo and returns to onActivityResult under
        // PhotoPicker.REQUEST_CODE.
        requestPermissionsWithDialog("相机、存储", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe(new Consumer<Boolean>(){
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(aBoolean){
                    me.iwf.photopicker.PhotoPicker.builder()
                            .setPhotoCount(1)
                            .start(activity);
                }else{

                    // When permission is refused, the alertDialog is shown instead of the picker.
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled pick or crop, are ignored for both
        // request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case PhotoPicker.REQUEST_CODE:  // 选中了照片


                    selectedPhotos = data
                            .getStringArrayListExtra("SELECTED_PHOTOS");

                    // The picker returns file paths under "SELECTED_PHOTOS". Only a single
                    // selection is turned into a URI with getFileUri and passed on to cropping.
                    if (selectedPhotos.size() == 1) {

                        File outImage = new File(selectedPhotos.get(0));
                        Uri imageUri = AppUtilsKt.getFileUri(context, outImage);
                        cropImage(imageUri);

                    }
                    break;

                // Request code 2 is the one cropImage uses. The cropped image has already been
                // written to cropFile, so the preview and the upload both read that file.
                case 2:
                    if (data != null && cropFile != null) {
                        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, which halves
                        // the preview's memory.
                        Picasso.with(context)
                                .load(cropFile)
                                .config(Bitmap.Config.RGB_565)
                                .into(avatarView);

                        new UploadAvatarTask().execute();
                    }
                    break;
            }
        }
    }

    // 剪裁图片
    private void cropImage(Uri source) {
        // 调用系统中自带的图片裁剪

        Intent intent = new Intent("com.android.camera.action.CROP");
        // Grants the crop activity read access to the source URI; without it, a content URI from
        // getFileUri could not be opened.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        intent.setDataAndType(source, "image/*");
        // 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是裁剪框宽高的比例
        intent.putExtra("aspectX", 1);
        // A 1:1 frame together with outputX and outputY of 250 produces a square 250 by 250
        // avatar.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪后生成图片的宽高

        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);

        photoTimestamp = System.currentTimeMillis() + "";

        File path = new File(AppConfig.imageDir);
        // The image directory is created first, so the crop activity has somewhere to write its
        // output.
        if (!path.exists()) {
            path.mkdirs();
        }
        // File joins the child path under imageDir, giving a name of the form crop followed by the
        // millisecond timestamp and .jpg.
        cropFile = new File(path, "/crop" + photoTimestamp + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtilsKt.getFileUri(context, cropFile));
        // The write grant lets the crop activity write to the output URI passed through
        // EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection


        intent.putExtra("return-data", true);

        // The request code 2 must match the case 2 branch in onActivityResult, or the crop result
        // is never handled.
        startActivityForResult(intent, 2);
    }

    /**
     * 显示设置卡号对话框
     */
    private void showCardDialog() {
        final LinearLayout cardDialogView = (LinearLayout) LayoutInflater.from(
                (ModifyUserInfoActivity.this)).inflate(
                R.layout.dialog_attend_card, null);

        final RadioGroup rgCardType = cardDialogView.findViewById(R.id.rg_card_type);
        final RadioButton rbAttendRfid = cardDialogView.findViewById(R.id.rb_attend_rfid);
        final RadioButton rbAttendBank = cardDialogView.findViewById(R.id.rb_attend_bank);
        final EditText etCardNumber = cardDialogView.findViewById(R.id.et_card_number);

        // The radio button matching the current cardType is checked. Any value other than "1" or
        // "2" leaves both unchecked.
        if (!TextUtils.isEmpty(cardType)) {
            if (cardType.equals("1")) {
                rbAttendRfid.setChecked(true);
            } else if (cardType.equals("2")) {
                rbAttendBank.setChecked(true);
            }
        }

        etCardNumber.setText(cardNumber);

        // cardType changes as soon as a radio button is checked, independently of the confirm
        // button.
        rgCardType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == rbAttendRfid.getId()) {
                    cardType = "1";
                } else if (i == rbAttendBank.getId()) {
                    cardType = "2";
                }
            }
        });
        // The positive button gets a null listener here and is rewired after show(). A button
        // listener set on the builder would always dismiss the dialog, even when the input fails
        // validation.
        final AlertDialog alertDialog = new android.app.AlertDialog.Builder(
                (ModifyUserInfoActivity.this)).setView(cardDialogView)
                .setTitle("设置卡号").setPositiveButton("确认", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        alertDialog.show();
        // getButton returns the button only once the dialog is shown, which is why this follows
        // show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String etCardStr = etCardNumber.getText().toString().trim();
                        com.orhanobut.logger.Logger.d("cardtype: " + cardType);
                        // Type "1" only requires a non-empty trimmed number. Any other type goes
                        // to CardValidator, which returns the string "true" when the number is
                        // valid and an error message otherwise; that message is shown as a toast
                        // while the dialog stays open.
                        if ("1".equals(cardType)) {
                            if (etCardStr.equals("")) {
                                Toast.makeText(context, "IC卡号不能为空！", Toast.LENGTH_SHORT).show();
                            } else {
                                cardNumber = etCardStr;
                                cardText.setText(cardNumber);
                                alertDialog.dismiss();
                            }
                        } else {
                            String checkResultStr = CardValidator.validate(etCardStr);
                            if (checkResultStr.equals("true")) {
                                cardNumber = etCardStr;
                                cardText.setText(cardNumber);
                                alertDialog.dismiss();
                            } else {
                                Toast.makeText(context, checkResultStr, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }


    // 提取个人信息
    public class LoadUserInfoTask extends AsyncTask<String, Object, String> {

        boolean loading = false;

        @Override
        protected void onPreExecute() {
            // A network type of 0 brings up the connection error toast, but the fetch still runs.
            if ((NetworkUtils.getNetworkType(context) == 0)) {
                showToastById(R.string.network_connection_error);
            }


        }

        @Override
        protected String doInBackground(String... params) {

            return fetchUserInfo(params);
        }

        @Override
        protected void onCancelled() {

            dismissProgress();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String result) {

            applyUserInfo(result);
        }


        /**
         * Missing credentials are sent as empty strings, because LoginPrefs defaults to "".
         */
        protected String fetchUserInfo(String... params) {
            return teacherService.getMemberInfo(
                    LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""));
        }

        protected void applyUserInfo(String result) {

            com.orhanobut.logger.Logger.json(result);

            dismissProgress();

            try {

                // A null result skips parsing, so the fields keep their previous values and the
                // labels stay as they were.
                if (result != null) {

                    JSONObject json = new JSONObject(result);
                    // getJSONObject throws when "data" is absent. The catch below then logs it and
                    // leaves every field untouched.
                    JSONObject jsonData = json.getJSONObject("data");

                    // optString returns "" and optInt returns 0 for missing keys. A profile
                    // without teachersex therefore shows the first option.
                    teacherName = jsonData.optString("teachername");
                    avatarUrl = jsonData.optString("teacheravatar");
                    sexIndex = jsonData.optInt("teachersex");
                    weixin = jsonData.optString("teacherweixin");
                    email = jsonData.optString("teacheremail");
                    cardNumber = jsonData.optString("card_number");

                    if (TextUtils.isEmpty(jsonData.optString("card_type"))) {
                        cardType = "1";
                    } else {
                        cardType = jsonData.optString("card_type");
                    }

                    // 填充显示
                    Picasso.with(context)
                            .load("http://kindergarten.example" + avatarUrl)
                            .config(Bitmap.Config.RGB_565)
                            .resize(200, 200)
                            .placeholder(R.drawable.default_avatar)
                            .into(avatarView);

                    // 0 gives the first label and any other value gives the second. For example, 1
                    // shows the same label as index 1 in sexOptions.
                    if (sexIndex == 0) {
                        sexText.setText("女");
                    } else {
                        sexText.setText("男");
                    }

                    userNameText.setText(teacherName);
                    weixinText.setText(weixin);
                    emailText.setText(email);
                    cardText.setText(cardNumber);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    // 提交信息
    public class SubmitUserInfoTask extends AsyncTask<String, Object, String> {


        @Override
        protected String doInBackground(String... params) {
            return submitUserInfo(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onSubmitResult(result);
        }

        protected String submitUserInfo(String... params) {

            com.orhanobut.logger.Logger.d("修改个人信息任务执行");

            // Sends the current field values, whether they came from the load or from the dialogs.
            // For example, a sexIndex of 1 is sent as "1".
            return teacherService.editMember(
                    LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""),
                    teacherName, sexIndex + "",
                    weixin, email, cardNumber, cardType
            );
        }

        protected void onSubmitResult(String result) {

            com.orhanobut.logger.Logger.d("提交修改返回值:");
            com.orhanobut.logger.Logger.json(result);

            super.onPostExecute(result);

            if (result != null) {
                try {

                    JSONObject jsonObj = new JSONObject(result);

                    // The server's info text is shown whether the status is success or not.
                    showToast(jsonObj.optString("info"));

                    // Only on "success" is the new name cached in LoginPrefs. The other fields are
                    // not cached here.
                    if (jsonObj.optString("status").equals("success")) {

                        LoginPrefs.prefs.edit().putString("teachername", teacherName).apply();
                    }


                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        }

    }

    // 上传头像
    public class UploadAvatarTask extends AsyncTask<String, Object, String> {

        @Override
        protected String doInBackground(String... params) {
            return uploadAvatar(params);
        }

        @Override
        protected void onPostExecute(String result) {

            onUploadResult(result);

        }

        protected String uploadAvatar(String... params) {

            // The crop file is decoded through decodeScaled with bounds 896 and 672, converted to
            // bytes, and base64-encoded for the request.
            Bitmap bitmap = bitmapUtil.decodeScaled(cropFile.getAbsolutePath(), 896, 672);

            byte[] buffer = bitmapUtil.toBytes(bitmap);

            String pic = Base64Util.encode(buffer);

            // Unlike the profile calls, the avatar request also sends the nurseryid saved in
            // LoginPrefs.
            return teacherService.editAvatar(LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""),
                    LoginPrefs.prefs.getString("nurseryid", ""), pic);

        }

        protected void onUploadResult(String result) {

            super.onPostExecute(result);

            if (result != null) {
                try {

                    JSONObject jsonObj = new JSONObject(result);

                    showToast(jsonObj.optString("info"));

                    if (jsonObj.optString("status").equals("success")) {

                        // The avatar path returned by the server replaces the cached
                        // teacheravatar, but only when the status is "success".
                        LoginPrefs.prefs.edit().putString("teacheravatar", jsonObj.optString("avatar")).apply();
                    }


                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * One listener serves every row and dispatches on the clicked view's id. Each click builds a
     * new EditText, because a view that already sits in an earlier dialog cannot be given to
     * another.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            final EditText etContent = new EditText(context);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are in pixels, not dp.
            lp.setMargins(20, 20, 20, 20);


            etContent.setLayoutParams(lp);


            switch (view.getId()) {

                case R.id.tr_user_name:
                    showEditDialog(etContent, R.string.user_name, R.id.tr_user_name, teacherName);
                    break;

                case R.id.tr_sex:  // 设置性别
                    showSexDialog();
                    break;

                case R.id.tr_weixin:   // 微信号
                    showEditDialog(etContent, R.string.user_weixin, R.id.tr_weixin, weixin);
                    // The input type is set after showEditDialog has built the dialog, on the same
                    // EditText that the dialog holds.
                    etContent.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    break;

                case R.id.tr_email:
                    showEditDialog(etContent, R.string.user_email, R.id.tr_email, email);
                    etContent.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;

                case R.id.tr_card: // 卡号
                    showCardDialog();
                    break;

            }
        }
    };

}
