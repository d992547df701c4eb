/*
 * Shows one order fetched by its number, which arrives in the launching Intent as the "order_no"
 * extra. initView inflates and binds the layout, starts the first load and registers with
 * EventBus; an OrderDetailRefresh event reloads, and onDestroy unregisters. Each successful load
 * replaces order, fills the text views, and sets colours, panels and the cancel dialog by status.
 * The buttons route through onClick to payment, tourist editing or the cancel dialog. Confirming
 * that dialog posts the cancellation, then on success reloads this screen and broadcasts a
 * RefreshEvent tagged "order".
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.calsaza.quxiao.Event.OrderDetailRefresh;
import com.calsaza.quxiao.Event.RefreshEvent;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Order;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.Tourist;
import com.calsaza.quxiao.ui.Tourist.AddTouristsActivity;
import com.calsaza.quxiao.ui.Tourist.TouristAdapter;
import com.calsaza.quxiao.uibase.DamonDialog;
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

public class OrderDetailActivity extends DMActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.status)
    TextView status;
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
    @BindView(R.id.submit)
    AppCompatButton submit;
    @BindView(R.id.activity_order_detail)
    RelativeLayout activityOrderDetail;
    @BindView(R.id.orderNo)
    TextView orderNo;
    @BindView(R.id.submitll)
    LinearLayout submitll;
    @BindView(R.id.addTourist)
    AppCompatButton addTourist;
    @BindView(R.id.cancle)
    AppCompatButton cancle;
    @BindView(R.id.options)
    LinearLayout options;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tourlist_ll)
    LinearLayout tourlistLl;
    /**
     * Set to this in initView and used as the Context for dialogs, adapters, colours and toasts
     * inside callbacks.
     */
    private Context context;
    /**
     * Created only when a loaded order has status 0; onClick's cancle case shows it.
     */
    private DamonDialog cancelDialog;
    /**
     * The last order parsed from the server; null until the first successful load, and onClick
     * reads its order number.
     */
    private Order order;
    private List<Tourist> tourists;
    private TouristAdapter touristAdapter;
    @Override
    public void initView() {
        context=this;
        setContentView(R.layout.activity_order_detail);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // inflated.
        ButterKnife.bind(OrderDetailActivity.this);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.finishActivity();
            }
        });
        loadOrderDetail();
        // Registering is what lets Refresh receive events; the matching unregister in onDestroy
        // keeps the bus from holding on to a finished activity.
        EventBus.getDefault().register(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(OrderDetailRefresh orderDetailRefresh){
        loadOrderDetail();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops Refresh from running on an activity being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void loadOrderDetail() {
        ArrayList<Param> params=new ArrayList<>();
        // getExtras must be non-null and carry order_no as a string; OrderAdapter's row tap
        // supplies it that way.
        params.add(new Param("order_no",getIntent().getExtras().getString("order_no")));
        HttpUtil.post("/api/TOrder/getTOrderByOrderNo.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only code 0 fills the screen; for any other code the server's errMsg is
                    // shown and the views keep what they showed before.
                    if (response.getInt("code")==0){
                        // result holds the order as a JSON string, which Gson turns into an Order.
                        order=new Gson().fromJson(response.getString("result"), Order.class);
                        orderNo.setText("订单号："+order.getOrder_no());
                        name.setText(order.getProduct_name());
                        startdate.setText(order.getStart_time());
                        enddate.setText(order.getEnd_time());
                        startcity.setText(order.getStart_city_str());
                        visitnum.setText(order.getTourist_num()+"人");
                        totalprice.setText(order.getAmount());
                        fanli.setText(order.getCommission());
                        status.setText(order.getStatus_str());
                        // Status sets the layout. 0 gives orange text, shows the pay bar and the
                        // options, and builds the cancel dialog. 1 hides the pay bar and the
                        // cancel button but keeps options. 2 hides both panels in orange, and 3
                        // and 4 hide both in grey.
                        switch (Integer.parseInt(order.getStatus())) {
                            case 0:
                                status.setTextColor(context.getResources().getColor(R.color.qxorange));
                                submitll.setVisibility(View.VISIBLE);
                                options.setVisibility(View.VISIBLE);
                                // Each status-0 load makes a new dialog and replaces the field;
                                // its confirm handler reads order at click time, so it cancels
                                // whichever order was loaded last.
                                cancelDialog=new DamonDialog(context);
                                cancelDialog.initDamonDialog("确定取消订单吗？", "确定", new DamonDialog.OnDamonDialogClickListner() {
                                    @Override
                                    public void onButtonClick(int id) {
                                        switch (id){
                                            case R.id.cancle:
                                                cancelDialog.dismiss();
                                                break;
                                            case R.id.sure:
                                                cancelDialog.dismiss();
                                                cancelOrder(order.getOrder_no());
                                                break;
                                        }
                                    }
                                });
                                break;
                            case 1:
                                status.setTextColor(context.getResources().getColor(R.color.qxorange));
                                submitll.setVisibility(View.GONE);
                                options.setVisibility(View.VISIBLE);
                                // Here only the cancel button is hidden, while the options panel
                                // stays visible.
                                cancle.setVisibility(View.GONE);
                                break;
                            case 2:
                                status.setTextColor(context.getResources().getColor(R.color.qxorange));
                                submitll.setVisibility(View.GONE);
                                options.setVisibility(View.GONE);
                                break;
                            case 3:
                                status.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                                submitll.setVisibility(View.GONE);
                                options.setVisibility(View.GONE);
                                break;
                            case 4:
                                status.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
                                submitll.setVisibility(View.GONE);
                                options.setVisibility(View.GONE);
                                break;
                        }

                        // A null or empty tourist list hides the whole tourist section; otherwise
                        // each load sets a fresh adapter and layout manager on the RecyclerView.
                        if (order.getTourlist()==null||order.getTourlist().size()==0){
                            tourlistLl.setVisibility(View.GONE);
                        }else{
                            tourlistLl.setVisibility(View.VISIBLE);
                            num.setText(order.getTourist_num()+"人");
                            tourists = order.getTourlist();
                            touristAdapter=new TouristAdapter(context,tourists);
                            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            // setStackFromEnd(true) fills the list from the bottom, so it opens
                            // showing the last tourist.
                            linearLayoutManager.setStackFromEnd(true);
                            recycle.setLayoutManager(linearLayoutManager);
                            recycle.setAdapter(touristAdapter);
                        }

                        // wait_tourist_num is parsed as a number. Only 0 shows addTourist, with a
                        // relabelled text, and no branch hides it, so otherwise its visibility
                        // comes from the layout.
                        if (Integer.parseInt(order.getWait_tourist_num())==0){
                            addTourist.setVisibility(View.VISIBLE);
                            addTourist.setText("修改旅客信息");
                        }

                    }else{
                        Util.showToast(context,response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },params);
    }

    @OnClick({R.id.submit, R.id.addTourist, R.id.cancle})
    public void onClick(View view) {
        // Every case reads order or cancelDialog, so these handlers depend on an earlier
        // successful load.
        switch (view.getId()) {
            case R.id.submit:
                Intent intent=new Intent(context, PayActivity.class);
                intent.putExtra("order_no",order.getOrder_no());
                Util.startActivity(intent);
                break;
            case R.id.addTourist:
                Intent touristsIntent = new Intent(context, AddTouristsActivity.class);
                touristsIntent.putExtra("order_no",order.getOrder_no());
                Util.startActivity(touristsIntent);
                break;
            case R.id.cancle:
                cancelDialog.show();
                break;
        }
    }

    private void cancelOrder(String order_no) {
        ArrayList<Param> params=new ArrayList<>();
        params.add(new Param("order_no",order_no));
        HttpUtil.post("/api/TOrder/cancelOrder.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // On success the screen reloads to show the new status, and the RefreshEvent
                    // tells other subscribers to refresh too.
                    if (response.getInt("code")==0){
                        loadOrderDetail();
                        EventBus.getDefault().post(new RefreshEvent("order"));
                    }else{
                        Util.showToast(context,response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },params);

    }
}
