/*
 * Base activity whose onCreate registers the page with QuxiaoApplication and then calls initView,
 * while onDestroy unregisters it, so the application's list tracks live pages in creation order.
 */
package com.calsaza.quxiao.FrameWork;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calsaza.quxiao.QuxiaoApplication;

/**
 * 所有页面的基类：入栈后调用初始化方法，布局由子类自己 setContentView
 */
public abstract class DMActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before initView means getCurrentActivity already returns this page while the
        // subclass sets up its views.
        QuxiaoApplication.getInstance().addActivity(this);
        initView();
    }

    /**
     * 初始化方法，由子类重写
     */
    public void initView() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuxiaoApplication.getInstance().removeActivity(this);
    }
}
