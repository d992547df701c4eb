/*
 * Shows a pending order passed in as JSON and, on submit, creates it on the server before the
 * payment screen opens. initView inflates the layout, binds the views, parses the preorder extra
 * into a PreOrder and copies its fields into the text views. onClick sends the product, time slot,
 * stored user id, visitor count, amount and fanli to the order endpoint. On a zero result code it
 * logs an analytics event and starts PayActivity with the returned order_no; otherwise it shows
 * the server's errMsg.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.PreOrder;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PreOrderActivity extends DMActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.startdate)
    TextView startdate;
    @BindView(R.id.enddate)
    TextView enddate;
    @BindView(R.id.startcity)
    TextView startcity;
    @BindView(R.id.visitnum)
    TextView visitnum;
    @BindView(R.id.totalprice)
    TextView totalprice;
    @BindView(R.id.fanli)
    TextView fanli;
    @BindView(R.id.totalprice2)
    TextView totalprice2;
    @BindView(R.id.fanli2)
    TextView fanli2;
    @BindView(R.id.submit)
    AppCompatButton submit;
    @BindView(R.id.activity_pre_order)
    RelativeLayout activityPreOrder;

    private Context context;
    /**
     * preOrder is set once in initView and read again by onClick and its callback, so onClick
     * relies on initView having run first.
     */
    private PreOrder preOrder;

    @Override
    public void initView() {
        context = this;
        // setContentView must come before ButterKnife.bind, which looks the fields up in the
        // inflated layout; before this point every bound field is null.
        setContentView(R.layout.activity_pre_order);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishActivity();
            }
        });

        // Requires the intent extras to hold a preorder string of PreOrder JSON with a time slot
        // present, because the following lines dereference both without checks.
        preOrder = new Gson().fromJson(getIntent().getExtras().getString("preorder"), PreOrder.class);
        name.setText(preOrder.getName());
        startdate.setText(preOrder.getProTime().getStart_time());
        enddate.setText(preOrder.getProTime().getEnd_time());
        startcity.setText(preOrder.getStartcity());
        // Both price pairs show the same totalprice and fanli values, each prefixed with the yuan
        // sign and appended exactly as the getters return them, with no formatting.
        totalprice.setText("￥" + preOrder.getTotalprice());
        fanli.setText("￥" + preOrder.getFanli());

        totalprice2.setText("￥" + preOrder.getTotalprice());
        fanli2.setText("￥" + preOrder.getFanli());

        visitnum.setText(preOrder.getNum() + "人");
    }

    @OnClick(R.id.submit)
    public void onClick() {
        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param("product_id", preOrder.getProId()));
        params.add(new Param("time_id", preOrder.getProTime().getId()));
        // The user id comes from the shared preferences under the id key; if none is stored, null
        // is passed to Param.
        params.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
        params.add(new Param("tourist_num", preOrder.getNum()));
        params.add(new Param("amount", preOrder.getTotalprice()));
        params.add(new Param("commission", preOrder.getFanli()));

        HttpUtil.post("/api/TOrder/addOrder.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Code 0 means the order was created. The response must then carry order_no,
                    // which is read twice: once for the analytics map and once for the intent.
                    if (response.getInt("code") == 0) {
                        Map<String, String> map = new HashMap<>();
                        map.put("userid", Util.getPreferences(context).getString("id", null));
                        map.put("orderid", response.getString("order_no"));
                        map.put("item", preOrder.getName());
                        map.put("amount", preOrder.getTotalprice());
                        MobclickAgent.onEvent(context, "__submit_payment", map);

                        Intent it = new Intent(context, PayActivity.class);
                        it.putExtra("order_no", response.getString("order_no"));
                        Util.startActivity(it);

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
