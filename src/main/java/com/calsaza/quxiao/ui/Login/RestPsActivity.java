/*
 * Takes a new password entered twice, checks it locally, and posts it to the reset endpoint
 * together with the phone number and code that the launching Intent carried. initView inflates the
 * layout, binds the views, sets up back navigation and builds the warning popup; onClick depends
 * on that popup, because every local check that fails calls showWarn. Checks that fail show a
 * short-lived popup under the toolbar, while server and network errors show toasts. When the
 * server replies with code 0, LoginActivity is started.
 */
package com.calsaza.quxiao.ui.Login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.uibase.ClearEditText;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.InputUtil;
import com.calsaza.quxiao.util.ScreenUtil;
import com.calsaza.quxiao.util.StringUtils;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RestPsActivity extends DMActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.psword)
    ClearEditText psword;
    @BindView(R.id.repsword)
    ClearEditText repsword;
    @BindView(R.id.submit)
    AppCompatButton submit;
    @BindView(R.id.activity_rest_ps)
    LinearLayout activityRestPs;


    private Context context;
    private PopupWindow warnPopup;
    private View warnView;
    private TextView warnText;
    /**
     * Created with the activity; it schedules each popup's dismissal, and showWarn uses it to
     * cancel a dismissal that is still pending.
     */
    private Handler warnHandler = new Handler();

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_rest_ps);
        // Must follow setContentView, because the required lookups fail if the views are not yet
        // inflated.
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishActivity();
            }
        });
        // Built here so warnPopup and warnText are non-null before the first submit tap reaches
        // showWarn.
        initWarnPopup();
    }


    @OnClick(R.id.submit)
    public void onClick() {
        // Checks run in order and return at the first failure, so one tap shows at most one
        // warning; with both fields empty, only the first-field prompt appears.
        if (StringUtils.isEmpty(psword.getText().toString())) {
            showWarn("请输入密码");
            return;
        }
        if (StringUtils.isEmpty(repsword.getText().toString())) {
            showWarn("请再次输入密码");
            return;
        }
        // Exact string comparison, so any difference, including a trailing space, counts as a
        // mismatch.
        if (!psword.getText().toString().equals(repsword.getText().toString())) {
            showWarn("两次密码输入不一致，请重新输入");
            return;
        }
        InputUtil.hideActivityKeyboard(this);
        ArrayList<Param> params=new ArrayList<>();
        // Needs the launching Intent to carry extras; with no extras bundle at all, getExtras()
        // returns null and this line throws.
        params.add(new Param("mobile",getIntent().getExtras().getString("phone")));
        params.add(new Param("code",getIntent().getExtras().getString("code")));
        params.add(new Param("password",psword.getText().toString()));
        HttpUtil.post("/api/TUser/resetPassword.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Code 0 is success; any other code shows the server's errMsg, and a reply
                    // missing these keys is only logged.
                    if (response.getInt("code") == 0) {
                        InputUtil.hideActivityKeyboard(RestPsActivity.this);
                        Util.startActivity(new Intent(context, LoginActivity.class));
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
        }, params);



    }

    private void initWarnPopup() {
        warnView = LayoutInflater.from(context).inflate(R.layout.pop_warn, null);
        // Full screen width and 40 dp tall; the last argument makes the popup focusable.
        warnPopup = new PopupWindow(warnView, WindowManager.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 40.0f), true);
        warnPopup.setFocusable(true);
        warnPopup.setOutsideTouchable(true);
        // A background drawable is set so that, on older platform versions, touches outside the
        // popup and the back key can dismiss it.
        warnPopup.setBackgroundDrawable(new BitmapDrawable());
        warnText = (TextView) warnView.findViewById(R.id.warn_txt);
    }

    /**
     * Replaces the text, shows the popup under the toolbar, and closes it after 3000 ms; an
     * earlier warning's close is dropped, so a newer warning gets its full time.
     */
    private void showWarn(String msg) {
        warnText.setText(msg);
        warnPopup.showAsDropDown(toolbar);
        warnHandler.removeCallbacksAndMessages(null);
        warnHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                warnPopup.dismiss();
            }
        }, 3000);
    }
}
