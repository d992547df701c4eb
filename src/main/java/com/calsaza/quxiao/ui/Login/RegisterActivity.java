/*
 * Registration screen: the user enters a phone number, a password twice and an SMS code, and a
 * successful registration stores the returned id and opens MainActivity. The get-code button
 * disables itself, shows a 120-second countdown and asks the server to send the code. If that
 * request fails, the countdown is cancelled and the button is restored. The countdown survives
 * pause and resume: the screen saves the time left and the moment of pausing, then starts a new
 * timer for what remains. Validation errors appear in a popup below the toolbar that hides itself
 * after 3000 ms.
 */
package com.calsaza.quxiao.ui.Login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.ui.main.MainActivity;
import com.calsaza.quxiao.uibase.ClearEditText;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.InputUtil;
import com.calsaza.quxiao.util.ScreenUtil;
import com.calsaza.quxiao.util.StringUtils;
import com.calsaza.quxiao.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */

public class RegisterActivity extends DMActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.phone)
    ClearEditText phone;
    @BindView(R.id.psword)
    ClearEditText psword;
    @BindView(R.id.repsword)
    ClearEditText repsword;
    @BindView(R.id.verifycode)
    ClearEditText verifycode;
    @BindView(R.id.getcode)
    AppCompatButton getcode;
    @BindView(R.id.register)
    AppCompatButton register;
    @BindView(R.id.activity_register)
    LinearLayout activityRegister;
    private SharedPreferences preferences;

    private Context context;
    /**
     * Non-null only while a countdown is running; onFinish and the SMS failure paths set it back
     * to null, and onResume checks it to decide whether to restart.
     */
    private MyCountTime countTimer;
    /**
     * Last value passed to onTick, which onResume uses to rebuild the countdown; 0 means no tick
     * has arrived yet.
     */
    private long remainingMillis = 0;
    /** When onPause stopped the countdown (SystemClock.elapsedRealtime). */
    private long pausedAt;
    private TextView warnText;
    private PopupWindow warnPopup;
    private View popupView;
    /**
     * Created on the main thread and used only to hide the warning popup after a delay.
     */
    private Handler warnHandler = new Handler();

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_register);
        // Must follow setContentView, because the required lookups need the inflated layout.
        ButterKnife.bind(this);
        // The navigation arrow closes this screen.
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.finishActivity();
            }
        });
        initPopup();
    }

    private void initPopup() {
        popupView = LayoutInflater.from(context).inflate(R.layout.pop_warn, null);
        // The popup is full width and 40 dp tall, converted to pixels for this screen; the last
        // argument makes it focusable.
        warnPopup = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 40), true);
        warnPopup.setFocusable(true);
        warnPopup.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup and the back key can
        // dismiss it; without one, some Android versions ignore them.
        warnPopup.setBackgroundDrawable(new BitmapDrawable());
        // This single TextView is reused by every showWarn call.
        warnText = (TextView) popupView.findViewById(R.id.warn_txt);
    }


    @OnClick({R.id.getcode, R.id.register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getcode:
                // Same 11-character check as on the login screen. When it passes, the button is
                // made unclickable before the SMS request, so it cannot be tapped again during the
                // countdown.
                if (!StringUtils.isEmpty(phone.getText().toString()) && phone.getText().length() == 11) {
                    // 120000 ms in steps of 1000 ms, so the label counts down from about 120
                    // seconds to 1.
                    countTimer = new MyCountTime(120000, 1000);
                    countTimer.start();
                    getcode.setClickable(false);
                    sendSmsCode();
                } else {
                    showWarn("请输入正确的手机号");
                }
                break;
            case R.id.register:
                // The checks run in order: phone, password, repeated password, code, then whether
                // the passwords match, and only the first problem is shown. For example, an empty
                // code together with mismatched passwords reports the missing code.
                if (!StringUtils.isEmpty(phone.getText().toString()) && phone.getText().length() == 11) {
                    if (!StringUtils.isEmpty(psword.getText().toString())) {
                        if (!StringUtils.isEmpty(repsword.getText().toString())) {
                            if (!StringUtils.isEmpty(verifycode.getText().toString())) {
                                if (psword.getText().toString().equals(repsword.getText().toString())) {
                                    doRegister();
                                } else {
                                    showWarn("两次密码输入不一致，请重新输入");
                                }
                            } else {
                                showWarn("请输入验证码");
                            }
                        } else {
                            showWarn("请再次输入密码");
                        }
                    } else {
                        showWarn("请输入密码");
                    }
                } else {
                    showWarn("请输入正确的手机号");
                }
                break;
        }
    }

    private void doRegister() {
        InputUtil.hideActivityKeyboard(this);
        ArrayList<Param> paramList = new ArrayList<>();
        // The code is sent exactly as typed, and the server decides whether it matches.
        paramList.add(new Param("mobile", phone.getText().toString()));
        paramList.add(new Param("password", psword.getText().toString()));
        paramList.add(new Param("code", verifycode.getText().toString()));
        HttpUtil.post("/api/TUser/register.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Unlike login, the id here is read from the top level of the response, not
                    // from a result object. A missing key throws JSONException, which is only
                    // printed.
                    if (response.getInt("code") == 0) {
                        preferences = Util.getPreferences(context);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("id", response.getString("id"));
                        // commit saves the id synchronously, so LogoActivity finds it on the next
                        // launch and goes straight to MainActivity.
                        editor.commit();
                        InputUtil.hideActivityKeyboard(RegisterActivity.this);
                        Map<String, String> value = new HashMap<>();
                        value.put("userid", response.getString("id"));
                        MobclickAgent.onEvent(context, "__register", value);
                        Util.startActivity(new Intent(context, MainActivity.class));
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Util.showToast(context, "网络连接失败");
            }
        }, paramList);
    }


    /**
     * A non-static inner class, so it can update getcode and countTimer on this activity.
     */
    class MyCountTime extends CountDownTimer {
        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing countTimer marks the countdown as over, so onResume will not restart it.
            countTimer = null;
            getcode.setClickable(true);
            getcode.setText(getResources().getString(R.string.get_yanzhengma));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            // Integer division turns the remaining time into whole seconds, so 45300 ms shows 45;
            // the spaces pad the button label.
            getcode.setText("     " + millisUntilFinished / 1000 + "秒    ");
        }
    }

    /*
          * 得到验证码
          */
    private void sendSmsCode() {
        ArrayList<Param> paramList = new ArrayList<>();
        paramList.add(new Param("mobile", phone.getText().toString()));
        HttpUtil.post("/api/TSMS/getSMS.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // On code 0 the countdown keeps running and the server's message is shown. Any
                    // other code stops the countdown and re-enables the button at once, so the
                    // user can ask again.
                    if (response.getInt("code") == 0) {
                        Util.showToast(context, response.getString("errMsg"));
                    }else {
                        // The timer is cancelled and nulled here so that a later onResume does not
                        // revive the countdown.
                        countTimer.cancel();
                        countTimer=null;
                        getcode.setClickable(true);
                        getcode.setText(getResources().getString(R.string.get_yanzhengma));
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Same reset as the error branch above: the timer is stopped and the button gets
                // its original label back.
                countTimer.cancel();
                countTimer = null;
                getcode.setClickable(true);
                getcode.setText(getResources().getString(R.string.get_yanzhengma));
                Util.showToast(context, "网络连接失败");
            }
        }, paramList);
    }

    /**
     * Every validation message on this screen goes through here and replaces any text already
     * showing.
     */
    private void showWarn(String msg) {
        warnText.setText(msg);
        // Shown below the toolbar and dismissed 3000 ms later; a newer warning gets its full time.
        warnPopup.showAsDropDown(toolbar);
        /**根据设置的毫秒数异步操作*/
        warnHandler.removeCallbacksAndMessages(null);
        warnHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                warnPopup.dismiss();
            }
        }, 3000);
    }

    @Override
    protected void onPause() {
        // Only a running countdown is stopped; the time spent paused is made up in onResume by
        // using pausedAt.
        if (countTimer != null) {
            pausedAt = SystemClock.elapsedRealtime();
            countTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restarts from remainingMillis less the time spent away. For example, if paused with
        // 45300 ms left for 10 s, it resumes as a fresh 35.3 s countdown.
        if (countTimer != null && remainingMillis != 0) {
            // elapsedRealtime keeps counting while the device sleeps, so all the time away is
            // subtracted.
            countTimer = new MyCountTime(remainingMillis - (SystemClock.elapsedRealtime() - pausedAt), 1000);
            countTimer.start();
        }
        super.onResume();
    }
}
