/*
 * First step of a password reset. initView, called from DMActivity.onCreate, inflates the layout,
 * wires the toolbar back icon to Util.finishActivity and routes both buttons to onClick. The code
 * button posts the phone number to the SMS endpoint through sendSmsCode; the submit button only
 * checks the fields locally, since the code is not verified here but forwarded as an extra. The
 * context field is just this activity, kept for the anonymous callbacks.
 */
package com.calsaza.quxiao.ui.Login;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.uibase.ClearEditText;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.StringUtils;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码第一步：输入手机号并获取短信验证码，下一步把 "phone" 和 "code" 交给 RestPsActivity 设置新密码。
 */
public class ForgetPsActivity extends DMActivity implements View.OnClickListener {
    private Context context;
    private ClearEditText phone;
    private ClearEditText verifycode;
    private AppCompatButton getcode;

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_forget_ps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        phone = (ClearEditText) findViewById(R.id.phone);
        verifycode = (ClearEditText) findViewById(R.id.verifycode);
        getcode = (AppCompatButton) findViewById(R.id.getcode);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishActivity();
            }
        });
        getcode.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getcode:
                // Same phone rule as login: non-empty and exactly 11 characters.
                if (!StringUtils.isEmpty(phone.getText().toString()) && phone.getText().length() == 11) {
                    sendSmsCode();
                } else {
                    Util.showToast(context, "请输入正确的手机号");
                }
                break;
            case R.id.submit:
                // Mirrors the getcode check so both buttons accept the same numbers; the code
                // field only needs to be non-empty.
                if (StringUtils.isEmpty(phone.getText().toString()) || phone.getText().length() != 11) {
                    Util.showToast(context, "请输入正确的手机号");
                } else if (StringUtils.isEmpty(verifycode.getText().toString())) {
                    Util.showToast(context, "请输入验证码");
                } else {
                    Intent intent = new Intent(context, RestPsActivity.class);
                    intent.putExtra("phone", phone.getText().toString());
                    intent.putExtra("code", verifycode.getText().toString());
                    // The extras are read back by key, so renaming phone or code here breaks the
                    // hand-off to RestPsActivity.
                    Util.startActivity(intent);
                }
                break;
        }
    }

    /**
     * The button stays disabled until the server answers.
     */
    private void sendSmsCode() {
        // Disabling first stops a second tap from sending another request while one is pending.
        getcode.setEnabled(false);
        ArrayList<Param> paramList = new ArrayList<>();
        paramList.add(new Param("mobile", phone.getText().toString()));
        HttpUtil.post("/api/TSMS/getSMS.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Re-enabled on success and on failure alike, so the user can always ask again.
                getcode.setEnabled(true);
                try {
                    // The server's errMsg is shown whatever the outcome; if the key is missing,
                    // the JSONException is only printed and no toast appears.
                    Util.showToast(context, response.getString("errMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failed request shows no message and only restores the button.
                getcode.setEnabled(true);
            }
        }, paramList);
    }
}
