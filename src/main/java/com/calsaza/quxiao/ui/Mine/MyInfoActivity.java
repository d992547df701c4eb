/*
 * Shows the signed-in user's identity details as read-only text. initView inflates the layout,
 * binds the views, wires the back arrow and then calls loadUserInfo. loadUserInfo posts the stored
 * user id to getTUserByID. On a response code of 0 it parses "result" into a User and copies its
 * fields into the text views; otherwise it shows the server's errMsg. The user field keeps the
 * last parsed User.
 */
package com.calsaza.quxiao.ui.Mine;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.User;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends DMActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.idcard)
    TextView idcard;
    @BindView(R.id.birth)
    TextView birth;
    @BindView(R.id.industry)
    TextView industry;
    private Context context;
    private User user;
    @BindView(R.id.activity_my_info)
    LinearLayout activityMyInfo;
    @BindView(R.id.cardtype)
    TextView cardtype;

    @Override
    public void initView() {
        context = this;
        // The layout must be set before ButterKnife.bind, because bind looks up the required views
        // in it; in the reverse order the lookups fail.
        setContentView(R.layout.activity_my_info);
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishActivity();
            }
        });
        // Loading starts only after binding because the response callback writes straight into the
        // bound views.
        loadUserInfo();
    }

    private void loadUserInfo() {
        ArrayList<Param> params = new ArrayList<>();
        // The user id comes from preferences; if none is stored, the parameter value is null.
        params.add(new Param("id", Util.getPreferences(context).getString("id", null)));
        HttpUtil.post("/api/TUser/getTUserByID.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                Util.showToast(context, "网络连接失败");
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // Code 0 means success; any other code leaves the views untouched and only
                    // shows errMsg.
                    if (response.getInt("code") == 0) {
                        user = gson.fromJson(response.getString("result"), User.class);
                        // card_type 0 shows the ID card label and 1 shows the passport label; any
                        // other value leaves cardtype with the text it had from the layout.
                        switch (user.getCard_type()) {
                            case 0://身份证
                                cardtype.setText("身份证");
                                break;
                            case 1://护照
                                cardtype.setText("护照");
                                break;
                        }
                        name.setText(user.getName());
                        idcard.setText(user.getIdcard());
                        birth.setText(user.getBirthday());
                        industry.setText(user.getIndustry_name());
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }
}
