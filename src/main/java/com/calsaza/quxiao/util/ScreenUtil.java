/*
 * Converts dp to pixels for a given Context and reads the screen width from the application
 * instance.
 */
package com.calsaza.quxiao.util;

import android.content.Context;

import com.calsaza.quxiao.QuxiaoApplication;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        return QuxiaoApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
