/*
 * Screen for attaching tourists to an existing order. initView requests the order by the
 * "order_no" extra and registers for EventBus events. It shows a payment-success banner when the
 * previous activity was PayActivity. The order response fills the header, the tourist list and the
 * add button label. A RefreshTouristEvent later replaces the list with tourists decoded from JSON.
 * The add button opens TouristListActivity; submit posts the chosen ids. Ignore, the toolbar arrow
 * and the back key all leave through finishOrGoBack.
 */
package com.calsaza.quxiao.ui.Tourist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaza.quxiao.Event.GoToOrder;
import com.calsaza.quxiao.Event.OrderDetailRefresh;
import com.calsaza.quxiao.Event.RefreshEvent;
import com.calsaza.quxiao.Event.RefreshTouristEvent;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.QuxiaoApplication;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Order;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.Tourist;
import com.calsaza.quxiao.ui.OrderAndPay.OrderDetailActivity;
import com.calsaza.quxiao.ui.OrderAndPay.PayActivity;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTouristsActivity extends DMActivity {

    @BindView(R.id.ignore)
    AppCompatButton ignore;
    @BindView(R.id.submit)
    AppCompatButton submit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.startdate)
    TextView startdate;
    @BindView(R.id.lxrname)
    TextView lxrname;
    @BindView(R.id.lxrphone)
    TextView lxrphone;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.add)
    AppCompatButton add;
    @BindView(R.id.activity_add_visitor)
    RelativeLayout activityAddVisitor;
    @BindView(R.id.paysuccess)
    LinearLayout paysuccess;
    private Context context;
    /**
     * Set first from the loaded order, then replaced by each RefreshTouristEvent. It is passed to
     * TouristListActivity as JSON and its ids are submitted.
     */
    private List<Tourist> tourists;
    private TouristAdapter adapter;
    /**
     * Null until loadOrder's request succeeds; onClick's add case waits for it.
     */
    private Order order;

    @Override
    public void initView() {
        context = this;
        setContentView(R.layout.activity_add_visitor);
        ButterKnife.bind(this);

        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrGoBack();
            }
        });

        // The request is asynchronous; order, tourists and the list contents are set only in its
        // success callback.
        loadOrder();

        // Registered here and unregistered in onDestroy. Refresh runs on the main thread because
        // it touches views.
        EventBus.getDefault().register(this);

        // the payment-success banner is only shown when coming from the pay screen
        if (QuxiaoApplication.getInstance().getPreviousActivity() instanceof PayActivity) {
            paysuccess.setVisibility(View.VISIBLE);
        } else {
            paysuccess.setVisibility(View.GONE);
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(RefreshTouristEvent event) {
        tourists = new Gson().fromJson(event.getTouristsJson(), new TypeToken<List<Tourist>>() {
        }.getType());
        adapter = new TouristAdapter(context, tourists);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recycle.setLayoutManager(linearLayoutManager);
        recycle.setAdapter(adapter);
        if (Integer.parseInt(order.getTourist_num()) == tourists.size()) {
            add.setText("修改旅客信息");
        } else {
            add.setText("添加旅客信息");
        }
    }


    @OnClick({R.id.add, R.id.submit, R.id.ignore})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // TouristListActivity gets the current selection as JSON and the order's tourist
                // count as "num", so the order has to have loaded.
                if (order == null) break;
                Intent intent = new Intent(context, TouristListActivity.class);
                intent.putExtra("tourists", new Gson().toJson(tourists));
                intent.putExtra("num", order.getTourist_num());
                Util.startActivity(intent);
                break;
            case R.id.submit:
                // Submit needs at least one tourist; the list does not have to reach the order's
                // tourist count.
                if (tourists == null || tourists.size() == 0) {
                    Util.showToast(context, "请完善旅客信息");
                } else {
                    submitCompletion();
                }

                break;
            case R.id.ignore:
                finishOrGoBack();
                break;
        }
    }

    private void submitCompletion() {
        ArrayList<Param> list = new ArrayList<>();
        // Sends the order id and the tourist ids to the completion endpoint.
        list.add(new Param("order_id", order.getId()));
        // comma-separated tourist ids
        String ids = "";
        // For tourists with ids 5 and 8 the loop builds "5,8,". The substring then drops the
        // trailing comma to give "5,8". onClick ensures the list is not empty, so there is always
        // a comma to drop.
        for (int i = 0; i < tourists.size(); i++) {
            ids += tourists.get(i).getId() + ",";
        }
        list.add(new Param("tourid_list", ids.substring(0, ids.length() - 1)));


        HttpUtil.post("/api/TOrder/completionOurist.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("code") == 0) {
                        Util.showToast(context, response.getString("errMsg"));
                        // The screen that opened this one is checked when the response arrives. Order
                        // detail gets an OrderDetailRefresh and this screen finishes. Any other case
                        // goes back to main after RefreshEvent("order") and GoToOrder.
                        if (QuxiaoApplication.getInstance().getPreviousActivity() instanceof OrderDetailActivity) {
                            EventBus.getDefault().post(new OrderDetailRefresh());
                            Util.finishActivity();
                        } else {
                            EventBus.getDefault().post(new RefreshEvent("order"));
                            EventBus.getDefault().post(new GoToOrder());
                            Util.finishToMain();
                        }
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
        }, list);
    }

    private void loadOrder() {
        ArrayList<Param> list = new ArrayList<>();
        // The order number comes from the launching intent's extras.
        list.add(new Param("order_no", getIntent().getExtras().getString("order_no")));
        HttpUtil.post("/api/TOrder/getTOrderByOrderNo.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getInt("code") == 0) {
                        order = new Gson().fromJson(response.getString("result"), Order.class);
                        name.setText(order.getProduct_name());
                        startdate.setText(order.getStart_time() + "   出发");
                        tourists = order.getTourlist();
                        adapter = new TouristAdapter(context, tourists);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        linearLayoutManager.setSmoothScrollbarEnabled(true);
                        recycle.setLayoutManager(linearLayoutManager);
                        recycle.setAdapter(adapter);
                        // After loading, the label depends on wait_tourist_num being 0. Refresh
                        // uses a different test: the list size against tourist_num.
                        if (Integer.parseInt(order.getWait_tourist_num()) == 0) {
                            add.setText("修改旅客信息");
                        } else {
                            add.setText("添加旅客信息");
                        }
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
        }, list);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this screen after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key is consumed, returning true, so the default finish does not run and
        // finishOrGoBack picks the destination instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishOrGoBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * From order detail this screen simply finishes. Otherwise RefreshEvent("order") and GoToOrder
     * events are raised before Util.finishToMain.
     */
    private void finishOrGoBack() {
        // The previous activity is read from the application when the method runs, so the same
        // check serves the toolbar, the ignore button and the back key.
        if (QuxiaoApplication.getInstance().getPreviousActivity() instanceof OrderDetailActivity) {
            Util.finishActivity();
        } else {
            EventBus.getDefault().post(new RefreshEvent("order"));
            EventBus.getDefault().post(new GoToOrder());
            Util.finishToMain();
        }
    }
}
