/*
 * Static helpers. The screen helpers go through QuxiaoApplication's current activity or its
 * activity list; the rest cover the preferences file, toasts, the version code and refresh
 * colours.
 */
package com.calsaza.quxiao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.Toast;

import com.calsaza.quxiao.QuxiaoApplication;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.ui.main.MainActivity;

import java.util.List;

/**
 * 常用工具：偏好设置、页面跳转与关闭、提示
 */
public class Util {

    /**
     * 应用唯一的偏好设置文件
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("quxiao", Context.MODE_PRIVATE);
    }

    /**
     * 从当前页面打开新页面，当前页面不关闭
     */
    public static void startActivity(Intent intent) {
        // A current activity must exist; a null one throws here.
        QuxiaoApplication.getInstance().getCurrentActivity().startActivity(intent);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 关闭当前页面
     */
    public static void finishActivity() {
        Activity activity = QuxiaoApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 关闭主页面之上的所有页面，回到主页面
     */
    public static void finishToMain() {
        List<Activity> activities = QuxiaoApplication.getInstance().getActivities();
        // Walks from the end of the list toward the start and stops at the first MainActivity it
        // meets, which stays open; if there is none, every listed activity is finished.
        for (int i = activities.size() - 1; i >= 0 && !(activities.get(i) instanceof MainActivity); i--) {
            activities.get(i).finish();
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found gives 0 instead of an exception.
            return 0;
        }
    }

    /**
     * 下拉刷新的颜色
     */
    public static void initRefreshLayout(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setColorSchemeResources(R.color.qxorange, R.color.colorAccent, R.color.qxred);
    }
}
