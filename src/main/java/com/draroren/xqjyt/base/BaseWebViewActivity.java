/*
 * Shows the content named by the intent's url extra, with the title extra, shortened, in the
 * header. Pictures ending in .jpg or .png are wrapped in an img tag, the online office-viewer page
 * and any other URL load directly in the WebView, while Word, Excel and PowerPoint files are
 * cached under appdocs in external storage, downloaded with OkHttpUtils when absent, and opened
 * through showFile, which picks an Intent from FileIntents by matching the path against resource
 * lists of endings. A WebChromeClient drives the progress bar, and progressHandler hides it
 * shortly after loading finishes.
 */
package com.draroren.xqjyt.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.utility.FileIntents;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class BaseWebViewActivity extends BaseActivity  {
    @BindView(R.id.wv_html_detail)
    WebView mWvHtmlDetail;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.ll_webview)
    LinearLayout mLlWebview;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    private String url;
    private String title;
    private Context context;

    /**
     * Created on the main thread while the activity is constructed, so handleMessage hides the bar
     * there even when the message comes from the delay thread.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mProgressBar.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        ButterKnife.bind(this);
        context = this;
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // Titles of 10 or more characters keep their first 8 plus "...", e.g. a 12-character title
        // becomes 11 characters.
        if (title != null && title.length() >= 10) {
            title = title.substring(0, 8) + "...";
        }
        setHeaderTitle(title);
        setBackButton("");

        // Hook for subclasses, run after the header is set and before the WebView is configured.
        setupViews();
        mWvHtmlDetail.getSettings().setJavaScriptEnabled(true);

        mWvHtmlDetail.getSettings().setBlockNetworkImage(false);
        mWvHtmlDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
                // Waits 200 ms on a separate thread so the full bar stays visible briefly before
                // the handler hides it; sleeping here would block the UI.
                if (newProgress == 100) {// 网页加载完成
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                progressHandler.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0开始https页面中的http内容：图片等照常显示，http脚本不加载
            WebSettings webSettings = mWvHtmlDetail.getSettings();
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The intent must supply url, since each branch calls methods on it. The checks are
        // ordered, so a viewer URL ending in .docx still loads in the WebView instead of being
        // downloaded.
        if (url.endsWith(".jpg") || url.endsWith(".png")) {
            // The URL is HTML-escaped so quotes or angle brackets in it can't end the src
            // attribute.
            mWvHtmlDetail.loadDataWithBaseURL(null, "<img  src=\"" + TextUtils.htmlEncode(url) + "\">", "text/html", "charset=UTF-8", null);
        } else if (url.startsWith("https://view.officeapps.live.com/op/view.aspx?src=")) {
            mWvHtmlDetail.loadUrl(url);
        } else if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".xls")
                || url.endsWith(".xlsx") || url.endsWith(".ppt") || url.endsWith(".pptx")) {
            // The WebView area is swapped for the tip text, since these documents open in another
            // app.
            mLlWebview.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            // Last path segment, e.g. a/b/report.docx gives report.docx; the cached copy uses the
            // same name.
            String fileName = url.substring(url.lastIndexOf("/") + 1);//截取文件名称
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/appdocs/" + fileName);
            if (file.exists() && file.isFile()) {
                Logger.d("文件已存在");
                showFile(file);
            } else {
                // Saves into the same appdocs path checked above, so a later visit takes the
                // exists branch.
                OkHttpUtils.get().url(url).build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getPath() + "/appdocs/", fileName) {
                    @Override
                    public void onResponse(Object o, int i) {
                        openDownloaded((File) o, i);
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e(e, "文件下载错误");
                        // On failure only a toast is shown; the tip view stays on screen.
                        Toast.makeText(context, "文件下载错误,请稍候再试!", Toast.LENGTH_SHORT).show();
                    }

                    public void openDownloaded(File files, int i) {
                        Logger.d("文件下载完成!");
                        showFile(files);

                    }
                });
            }

        } else {
            mWvHtmlDetail.loadUrl(url);
        }


    }

    protected void setupViews() {

    }

    /**
     * 判断文件名是否有指定的文件结尾
     */
    private boolean hasFileEnding(final String dirEntryName, final String[] fileEndings) {
        // Case-sensitive suffix match; returns true at the first matching ending and false for an
        // empty list.
        boolean result = false;

        // 判断文件名称是否包含配置的扩展名
        for (String aEnd : fileEndings) {
            if (dirEntryName.endsWith(aEnd)) {
                result = true;
                break;
            }
        }

        return result;
    }


    private void showFile(File file) {
        // Null or non-file input does nothing. Categories are tried in a fixed order and the first
        // match starts its Intent, so an ending listed in two arrays opens as the earlier
        // category; a path matching none opens nothing.
        if (file != null && file.isFile()) {
            // 判断文件名是否有指定的文件结尾
            String fileName = file.toString();

            // 判断文件是否为图片
            if (hasFileEnding(fileName, getResources().getStringArray(R.array.fileEndingImage))) {
                Intent intent = FileIntents.getImageFileIntent(file);
                startActivity(intent);
            }
            // 判断文件是否为web,http等网页
            else if (hasFileEnding(fileName, getResources().getStringArray(R.array.fileEndingWebText))) {

                Intent intent = FileIntents.getHtmlFileIntent(file);
                startActivity(intent);
            }
            // 判断文件是用于安装的安装包
            else if (hasFileEnding(fileName, getResources().getStringArray(R.array.fileEndingPackage))) {

                Intent intent = FileIntents.getApkFileIntent(file);
                startActivity(intent);
            }
            // 判断文件是一个声音
            else if (hasFileEnding(fileName, getResources().getStringArray(R.array.fileEndingAudio))) {

                Intent intent = FileIntents.getAudioFileIntent(file);
                startActivity(intent);
            }
            // 判断文件是一个视频
            else if (hasFileEnding(fileName, getResources().getStringArray(R.array.fileEndingVideo))) {

                Intent intent = FileIntents.getVideoFileIntent(file);
                startActivity(intent);
            }
            // 判断文件是一个文本
            else if (hasFileEnding(fileName, getResources().getStringArray(R.array.fileEndingText))) {

                Intent intent = FileIntents.getTextFileIntent(file);
                startActivity(intent);
            }
            // 判断文件是一个PDF
            else if (hasFileEnding(fileName, getResources().getStringArray(R.array.fileEndingPdf))) {

                Intent intent = FileIntents.getPdfFileIntent(file);
                startActivity(intent);
            }
            // 判断文件是一个WORD文档
            else if (hasFileEnding(fileName, getResources().getStringArray(R.array.fileEndingWord))) {

                Intent intent = FileIntents.getWordFileIntent(file);
                startActivity(intent);
            }
            // 判断文件是一个Excel文件
            else if (hasFileEnding(fileName, getResources().getStringArray(R.array.fileEndingExcel))) {

                Intent intent = FileIntents.getExcelFileIntent(file);
                startActivity(intent);
            }
            // 判断文件是一个PPT文件
            else if (hasFileEnding(fileName, getResources().getStringArray(R.array.fileEndingPPT))) {

                Intent intent = FileIntents.getPptFileIntent(file);
                startActivity(intent);
            }
        }

    }
}
