/*
 * Stand-in for the LoadingDialog library (com.xiasuhuei321.loadingdialog, not served by any
 * registry), written from this app's calls. It is a plain android.app.Dialog with one TextView.
 * show() shows the loading text. loadSuccess() and loadFailed() show the success or failure text,
 * then close the dialog after a short moment. The text setters chain.
 * Defaults are used for any text that is not set.
 */
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

public class LoadingDialog {

    private static final long CLOSE_DELAY_MS = 1000;

    private final Dialog dialog;
    private final TextView textView;
    private String loadingText = "加载中...";
    private String successText = "加载成功";
    private String failedText = "加载失败";

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        textView = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        dialog.setContentView(textView);
    }

    public LoadingDialog setLoadingText(String text) {
        loadingText = text;
        return this;
    }

    public LoadingDialog setSuccessText(String text) {
        successText = text;
        return this;
    }

    public LoadingDialog setFailedText(String text) {
        failedText = text;
        return this;
    }

    public void show() {
        textView.setText(loadingText);
        dialog.show();
    }

    public void loadSuccess() {
        finish(successText);
    }

    public void loadFailed() {
        finish(failedText);
    }

    private void finish(String text) {
        textView.setText(text);
        if (!dialog.isShowing()) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ignored) {
                        // The activity's window is already gone.
                    }
                }
            }
        }, CLOSE_DELAY_MS);
    }
}
