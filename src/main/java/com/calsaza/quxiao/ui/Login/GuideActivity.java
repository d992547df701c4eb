/*
 * One-screen page: initView sets the layout and a click handler on the start button, which opens
 * LoginActivity and then calls Util.finishActivity.
 */
package com.calsaza.quxiao.ui.Login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.util.Util;

/**
 * 引导页：首次启动时显示，点“立即体验”进入登录页并关闭本页。
 */
public class GuideActivity extends DMActivity {
    private Context context;

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is launched before Util.finishActivity runs, so the next page is already
                // started when this one closes.
                Util.startActivity(new Intent(context, LoginActivity.class));
                Util.finishActivity();
            }
        });
    }
}
