/*
 * Login screen: it takes an 11-character phone number and a password and posts them to the login
 * endpoint. On success it stores the user's id and status in shared preferences and opens
 * MainActivity. initView sets a full-screen window without a title, inflates the layout and binds
 * the annotated fields, which also routes the three buttons' clicks to onClick. The register and
 * forget buttons open their own screens, while login validates the input first and calls
 * attemptLogin only if it passes. The back key exits the whole app instead of returning to an
 * earlier screen.
 */
package com.calsaza.quxiao.ui.Login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.QuxiaoApplication;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.ui.main.MainActivity;
import com.calsaza.quxiao.uibase.ClearEditText;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.InputUtil;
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
 * 登录页面
 */

public class LoginActivity extends DMActivity {
    @BindView(R.id.phone)
    ClearEditText phone;
    @BindView(R.id.psword)
    ClearEditText psword;
    @BindView(R.id.login)
    AppCompatButton login;
    @BindView(R.id.register)
    AppCompatButton register;
    @BindView(R.id.forget)
    AppCompatButton forget;
    private SharedPreferences preferences;

    private Context context;

    @Override
    public void initView() {
        // Window features must be requested before setContentView, or Android throws, so this call
        // comes first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Kept so that the toasts and intents built inside the HTTP callback can use the activity,
        // since this there is the callback object.
        context = this;
        setContentView(R.layout.activity_login);
        // Must follow setContentView: the required lookups would fail if the layout were not
        // inflated yet.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.login, R.id.register, R.id.forget})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register:
                Util.startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.login:
                // Only the length is checked, not the characters, so any 11 characters pass. The
                // password is checked only after this, so one tap shows at most one toast.
                if (!StringUtils.isEmpty(phone.getText().toString()) && phone.getText().length() == 11) {
                    if (!StringUtils.isEmpty(psword.getText().toString())) {
                        attemptLogin();
                    } else {
                        Util.showToast(context, "请输入密码");
                    }
                } else {
                    Util.showToast(context, "请输入正确的手机号");
                }
                break;
            case R.id.forget:
                Util.startActivity(new Intent(context, ForgetPsActivity.class));
                break;
        }
    }

    private void attemptLogin() {
        InputUtil.hideActivityKeyboard(this);
        ArrayList<Param> paramList = new ArrayList<>();
        // The request sends the two fields as mobile and password, using the text as it is at the
        // moment of the tap.
        paramList.add(new Param("mobile", phone.getText().toString()));
        paramList.add(new Param("password", psword.getText().toString()));
        HttpUtil.post("/api/TUser/login.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A code of 0 means success, and any other code shows the server's errMsg. A
                    // missing key throws JSONException, which is only printed, so the user sees
                    // nothing.
                    if (response.getInt("code") == 0) {
                        preferences = Util.getPreferences(context);
                        SharedPreferences.Editor editor = preferences.edit();
                        // id and status are read from the nested result object. LogoActivity later
                        // treats a stored id as meaning the user is logged in.
                        editor.putString("id", response.getJSONObject("result").getString("id"));
                        editor.putString("status", response.getJSONObject("result").getString("status"));
                        // commit writes synchronously, so the id is saved before MainActivity
                        // starts.
                        editor.commit();
                        InputUtil.hideActivityKeyboard(LoginActivity.this);
                        Map<String, String> value = new HashMap<>();
                        value.put("userid", response.getJSONObject("result").getString("id"));
                        // Records a "__login" analytics event tagged with the user id.
                        MobclickAgent.onEvent(context, "__login", value);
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
                // Every transport failure shows the same toast, and the fields keep their text so
                // the user can tap login again.
                Util.showToast(context, "网络连接失败");
            }
        }, paramList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the app through the application object; every other key
        // takes the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            QuxiaoApplication.getInstance().exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
