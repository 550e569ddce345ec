package com.draroren.xqjyt.utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按屏幕宽度的比例设置控件尺寸
 */
public class ViewUtils {

    /** 宽 = widthRatio × 屏宽，高 = heightRatio × 屏宽 */
    public static void setViewSize(Context context, View view, float widthRatio, float heightRatio) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = (int) (screenWidth * widthRatio);
        params.height = (int) (screenWidth * heightRatio);
        view.setLayoutParams(params);
    }

    /** 宽 = widthRatio × 屏宽，高不变 */
    public static void setViewScale(Context context, View view, float widthRatio) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = (int) (screenWidth * widthRatio);
        view.setLayoutParams(params);
    }
}
