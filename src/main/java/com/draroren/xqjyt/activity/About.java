/*
 * Shows the app's about page in a WebView with JavaScript enabled, loaded from a server URL that
 * carries the nursery id and the app version name. A progress dialog is shown while the page
 * loads. When progress reaches 100, a background thread waits 200 ms and then posts an empty
 * message to messageHandler. Its handleMessage dismisses the dialog on the UI thread.
 */
package com.draroren.xqjyt.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.utility.ActivityUtil;

public class About extends BaseActivity {


    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);
        setBackButton("");
        setHeaderTitle(R.string.about_us);
        webView = findViewById(R.id.wv_about);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // This runs on every progress update, not just the first, so the dialog is
                // requested again and again until loading completes.
                showProgress(context, R.string.please_wait);
                if (newProgress == 100) {
                    // The 200 ms sleep runs off the UI thread. Dismissal goes back through the
                    // Handler because views may only be touched on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                messageHandler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        String url = "http://kindergarten.example/version.php?s=/Version/about_us&nurseryid=" + TeacherApi3.getNurseryId() + "&type=2&version_name=" + ActivityUtil.getVersionName(this) + "&appflag=uerb";
        Logger.d(url);
        webView.loadUrl(url);
    }





    //webview进度
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
        }

    };
}
