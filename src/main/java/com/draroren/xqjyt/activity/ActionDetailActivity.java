/*
 * Shows one activity's detail page in a WebView and lets the teacher sign up for it or share it.
 * Launch extras give the page URL, whether sign-up is offered (isEnroll), the activity id (pid),
 * its title, and the sign-up state cnt, which defaults to 2. The sign-up button runs EnrollTask
 * with the stored login values; a success status sets cnt to 1 and locks the button. Both back
 * paths return cnt so the list can update its row.
 */
package com.draroren.xqjyt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.ActivityApi;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDetailActivity extends BaseActivity {
    private TextView titleView;
    private Button subscribeButton;
    private WebView webView;
    private String url,title,backTitle;
    private TextView titleBackView;
    private int isEnroll,cnt;
    private EnrollTask enrollTask;
    private ActivityApi actionService;
    private int pid;
    private TextView shareView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_share_detail);
        actionService= new ActivityApi(getLocaleLanguage());
        url = getIntent().getStringExtra("url");
        isEnroll=getIntent().getIntExtra("isEnroll",0);
        pid=getIntent().getIntExtra("pid",0);
        title=getIntent().getStringExtra("title");
        backTitle=getIntent().getStringExtra("backTitle");
        cnt=getIntent().getIntExtra("cnt",2);
        initViews();
        bindListeners();
    }

    private void initViews() {
        titleBackView = findViewById(R.id.tv_back);
        shareView = setRightBackground(R.drawable.btn_header_share);
        shareView.setVisibility(View.VISIBLE);
        titleView=findViewById(R.id.tv_title);
        titleView.setText(R.string.action_detail);
        webView=findViewById(R.id.wv_action_share);
        webView.getSettings().setJavaScriptEnabled(true);
        subscribeButton=findViewById(R.id.btn_subscribe);
        // The button is shown only when isEnroll is 1. The cnt check below can still hide it or
        // turn it into the disabled enrolled state.
        if(isEnroll==1) {
            subscribeButton.setVisibility(View.VISIBLE);
        }else{
            subscribeButton.setVisibility(View.GONE);
        }
        //判断是否已经报名
        if(cnt==1){
            subscribeButton.setBackgroundResource(R.drawable.share_enrolled_bg);
            subscribeButton.setText(R.string.subscribed);
            subscribeButton.setEnabled(false);
        }else{
            // A cnt of 0 keeps the button as set above, and any other value, including the default
            // 2, hides it. Example: isEnroll 1 with cnt 1 shows a disabled enrolled button, while
            // isEnroll 1 with cnt 2 hides it.
            if(cnt==0){

            }else{
                subscribeButton.setVisibility(View.GONE);
            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL stops links from navigating inside this WebView.
                // Only .mp3 and .mp4 links lead anywhere; they go to an external viewer with the
                // MIME type looked up from the URL's extension.
                if(url.contains(".mp4")||url.contains(".mp3")){
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                    mediaIntent.setDataAndType(Uri.parse(url), mimeType);
                    mediaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mediaIntent);
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    private void bindListeners() {
        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button always reports code 0 with cnt in the extra. The list
                // copies cnt from the extra for code 0, so a completed sign-up still reaches it.
                Intent intent = new Intent();
                intent.putExtra("cnt",cnt);
                setResult(0, intent);
                finish();
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier request still in flight is cancelled, so only one sign-up task is
                // tracked at a time.
                if (enrollTask != null) {
                    enrollTask.cancel(true);
                    enrollTask = null;
                }
                enrollTask = new EnrollTask();
                enrollTask.execute();
            }
        });
    }

    class EnrollTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // With no network the task is cancelled here, and AsyncTask then calls onCancelled
            // instead of onPostExecute, so no result is handled.
            if (NetworkUtils.getNetworkType(context) == 0) {
                showToastById(R.string.network_connection_error);
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return enroll(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleEnrollResult(s);
        }

        protected String enroll(String... params) {
            return actionService.signUpActivity(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), pid, LoginPrefs.prefs.getString("nurseryid", ""), LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teachername", ""));
        }

        protected void handleEnrollResult(String s) {
            // A null response is ignored. Otherwise the server's info text is toasted whatever the
            // status, and only the status "success" sets cnt to 1 and moves the button to the
            // enrolled, disabled state.
            if (s != null) {
                System.out.println(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    showToast(jsonObject.optString("info"));
                    if ("success".equals(jsonObject.optString("status"))) {
                        cnt=1;
                        subscribeButton.setBackgroundResource(R.drawable.share_enrolled_bg);
                        subscribeButton.setText("已报名");
                        subscribeButton.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("cnt",cnt);
        // Code 1 tells the list the teacher is signed up. Other cnt values go back with code 0,
        // and the list reads cnt from the extra.
        if(cnt==1) {
            setResult(1, intent);
        }else{
            setResult(0, intent);
        }

            finish();
    }
    /**
     * 分享功能
     */
    private void share() {
        // The share SDK is initialised on every share tap. The one-key dialog then uses the detail
        // URL as its link and title URL, and the activity title as text and comment.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(getString(R.string.share));
        oks.setTitleUrl(url);
        oks.setText(title+"\n"+url);
        oks.setUrl(url);
        oks.setComment(title);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);

// 启动分享GUI
        oks.show(this);
    }

}
