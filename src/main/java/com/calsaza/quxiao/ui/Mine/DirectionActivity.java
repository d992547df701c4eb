/*
 * Shows a web page whose address the server supplies. initView inflates the layout, binds the
 * views, sets up back navigation and then calls loadDirection. loadDirection asks the category
 * endpoint for one fixed record and, when the reply's code is 0, loads the record's link_url into
 * the WebView, with JavaScript on and links kept inside the view. A nonzero code shows the
 * server's errMsg as a toast, and a JSON error is only logged.
 */
package com.calsaza.quxiao.ui.Mine;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionActivity extends DMActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.wv)
    WebView wv;
    @BindView(R.id.activity_direction)
    LinearLayout activityDirection;


    private Context context;



    @Override
    public void initView() {
        context=this;
        setContentView(R.layout.activity_direction);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishActivity();
            }
        });
        // Runs after binding, because the success callback writes to wv.
        loadDirection();
    }

    private void loadDirection() {
        ArrayList<Param> params=new ArrayList<>();
        // The id is fixed, so every visit asks for the same record.
        params.add(new Param("id","6"));
        HttpUtil.post("/api/TCategory/getTCategoryByID.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if(response.getInt("code")==0){
                        wv.loadUrl(response.getJSONObject("result").getString("link_url"));
                        // JavaScript is off by default in a WebView; pages that rely on scripts
                        // need this setting.
                        wv.getSettings().setJavaScriptEnabled(true);//启用js
                        wv.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // Each link is loaded in this same WebView instead of being passed
                                // to another app; returning true tells the WebView that the page
                                // load is already handled here.
                                view.loadUrl(url);//客户端自己进行处理
                                return true;
                            }
                        });
                    }else {
                        Util.showToast(context,response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        },params);
    }
}
