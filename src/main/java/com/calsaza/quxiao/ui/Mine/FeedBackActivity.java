/*
 * Shows a feedback form whose toolbar offers back navigation and a submit action. initView
 * inflates the layout, binds the annotated views and attaches the toolbar listeners. It then
 * requests a category record whose contents fill the phonenum text. Submitting posts the entered
 * text with the user id kept in preferences, and closes the screen when the server reports
 * success.
 */
package com.calsaza.quxiao.ui.Mine;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.StringUtils;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

//反馈，建议页面
public class FeedBackActivity extends DMActivity {

    private Context context;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.feedback)
    TextInputEditText feedback;

    @BindView(R.id.activity_feed_back)
    LinearLayout activityFeedBack;
    @BindView(R.id.phonenum)
    TextView phonenum;

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_feed_back);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout; every field use below depends on it.
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.finishActivity();
            }
        });
        // Of the items in menu_submit, only action_submit is handled below, and every click
        // returns true to mark it consumed.
        toolbar.inflateMenu(R.menu.menu_submit);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_submit:
                        // Input that StringUtils.isEmpty rejects only shows a toast, and nothing
                        // is sent.
                        if (StringUtils.isEmpty(feedback.getText().toString())) {
                            Util.showToast(context, "请输入反馈内容");

                        } else {
                            submitFeedback();
                        }
                        break;
                }
                return true;
            }
        });
        loadCategory();
    }

    private void loadCategory() {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param("id", "89"));
        HttpUtil.post("/api/TCategory/getTCategoryByID.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                try {
                    // A code of 0 puts the result's contents after a prompt line; otherwise errMsg
                    // is toasted. A key missing from the reply raises JSONException, which is only
                    // printed.
                    if (o.getInt("code") == 0) {
                        phonenum.setText("如有更好的建议请拨打电话\n" + o.getJSONObject("result").getString("contents"));
                    } else Util.showToast(context, o.getString("errMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        }, params);
    }

    private void submitFeedback() {
        ArrayList<Param> params = new ArrayList<>();
        // Reads the saved id, passing null as the fallback when none is found.
        params.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
        params.add(new Param("feedback", feedback.getText().toString()));
        HttpUtil.post("/api/TFeedback/addTFeedback.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject o) {
                try {
                    // Success here is read from errCode, and the server's errMsg is toasted in
                    // both branches; the activity is finished only on 0.
                    if (o.getInt("errCode") == 0) {
                        Util.showToast(context, o.getString("errMsg"));
                        Util.finishActivity();
                    } else Util.showToast(context, o.getString("errMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure toasts a message and leaves the screen and its text in place.
                Util.showToast(context, "网络连接失败");
            }
        }, params);
    }
}
