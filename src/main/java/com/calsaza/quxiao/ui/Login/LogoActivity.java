/*
 * Splash screen: it waits 3000 ms, then picks the next screen from a launch counter ("num") and a
 * stored user id, both kept in shared preferences. When the counter is 0 it opens GuideActivity.
 * Otherwise it goes to MainActivity if login or registration has saved an "id", or to
 * LoginActivity if not. In every case the counter is incremented and committed before the next
 * screen starts. It also registers with the WeChat SDK at startup.
 */
package com.calsaza.quxiao.ui.Login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.ui.main.MainActivity;
import com.calsaza.quxiao.util.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * splash页面
 */

public class LogoActivity extends DMActivity {
    private int launchCount;
    private IWXAPI wxApi;
    private Context context;

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_loading);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        launchCount = Util.getPreferences(context).getInt("num", 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, a fresh install reads 0, writes 1 and shows the guide; the next
                // launch reads 1, writes 2 and skips it.
                if (launchCount == 0) {
                    Intent intent = new Intent(context, GuideActivity.class);
                    SharedPreferences.Editor editor = Util.getPreferences(context).edit();
                    editor.putInt("num", ++launchCount);
                    editor.commit();
                    Util.startActivity(intent);
                } else {
                    SharedPreferences.Editor editor = Util.getPreferences(context).edit();
                    editor.putInt("num", ++launchCount);
                    editor.commit();
                    // Only whether an id exists matters, not its value.
                    if (Util.getPreferences(context).getString("id",null)!= null) {
                        Util.startActivity(new Intent(context, MainActivity.class));
                    } else {
                        Util.startActivity(new Intent(context, LoginActivity.class));
                    }
                }
            }
        }, 3000);

    }
}
