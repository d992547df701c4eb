/*
 * Application singleton that keeps an ordered list of pages: DMActivity adds itself in onCreate
 * and removes itself in onDestroy, so the last entry is the newest live page. getInstance returns
 * null until onCreate has run.
 */
package com.calsaza.quxiao;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：单例，并记录当前存活的 DMActivity（栈顶 = 当前页面）
 */
public class QuxiaoApplication extends Application {
    private static QuxiaoApplication instance;
    /**
     * Ordered by add time; getActivities hands out this same list, so changes made by callers
     * alter the tracking.
     */
    private List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static QuxiaoApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈顶页面，没有时为 null
     */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 栈顶下面的那个页面（打开当前页面的页面），跳过正在关闭的页面，没有时为 null
     */
    public Activity getPreviousActivity() {
        // Starts one below the top: for pages [A, B, C], B is returned unless it is finishing, in
        // which case A is returned.
        for (int i = activities.size() - 2; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /**
     * 所有记录的页面（Util 的 finish 方法用）
     */
    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * 关闭所有页面，退出应用
     */
    public void exitApp() {
        // Iterates over a copy so removeActivity calls cannot change the list being looped over.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
