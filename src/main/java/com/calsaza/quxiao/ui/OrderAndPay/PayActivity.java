/*
 * Shows one order, fetched by the order_no intent extra, with a countdown of the time left to pay
 * and a list of payment methods. initView binds the views, starts loadOrder and registers for
 * EventBus. loadOrder's reply fills the text views and starts MyCountTime, which onPause cancels
 * and onResume recreates from remainingMillis and pausedAt. Choosing a method calls pay, which
 * fetches payment info and hands off to one of three payment flows. A PayRefresh event then logs
 * an analytics event and opens the next screen. Back navigation either just finishes or posts
 * order-refresh events and returns to the main screen, depending on the previous activity.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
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
import com.calsaza.quxiao.Event.GoToOrder;
import com.calsaza.quxiao.Event.MineRefresh;
import com.calsaza.quxiao.Event.PayRefresh;
import com.calsaza.quxiao.Event.RefreshEvent;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.QuxiaoApplication;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.WXPay.WxPay;
import com.calsaza.quxiao.model.Order;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.QxPay;
import com.calsaza.quxiao.ui.Tourist.AddTouristsActivity;
import com.calsaza.quxiao.ui.main.MainActivity;
import com.calsaza.quxiao.uibase.mrecycleview.MRecycleViewDivider;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.ScreenUtil;
import com.calsaza.quxiao.util.Util;
import com.calsaza.quxiao.zfb.ZfbPay;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends DMActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rz_txt)
    TextView rzTxt;
    @BindView(R.id.lefttime)
    TextView lefttime;
    @BindView(R.id.lv)
    RecyclerView lv;
    @BindView(R.id.submit)
    AppCompatButton submit;
    @BindView(R.id.activity_pay)
    RelativeLayout activityPay;
    @BindView(R.id.proname)
    TextView proname;
    @BindView(R.id.orderNo)
    TextView orderNo;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.submitsuccess)
    LinearLayout submitsuccess;
    @BindView(R.id.totalprice)
    TextView totalprice;

    /**
     * Null until loadOrder succeeds. pay checks for that, and the PayRefresh handler reads it.
     */
    private Order order;
    private Context context;
    /**
     * The running countdown. It is null before the order loads and after it finishes, and onPause
     * and onResume check for that.
     */
    private MyCountTime countTimer;
    /**
     * The remaining time in ms reported by the latest onTick. It stays 0 until the first tick.
     */
    private long remainingMillis = 0;
    /**
     * When onPause stopped the countdown (SystemClock.elapsedRealtime), so that onResume can take
     * off the time spent away.
     */
    private long pausedAt;
    private PayAdapter adapter;

    @Override
    public void initView() {
        context = this;
        // The content view must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coming from the main screen or from order detail just finishes. Otherwise the
                // order list is asked to reload and the app returns to the main screen.
                if (QuxiaoApplication.getInstance().getPreviousActivity() instanceof MainActivity
                        || QuxiaoApplication.getInstance().getPreviousActivity() instanceof OrderDetailActivity) {
                    Util.finishActivity();
                } else {
                    EventBus.getDefault().post(new RefreshEvent("order"));
                    Util.finishToMain();
                }

            }
        });
        loadOrder();

        // the success banner is only shown right after the order was placed
        if (QuxiaoApplication.getInstance().getPreviousActivity() instanceof PreOrderActivity) {
            submitsuccess.setVisibility(View.VISIBLE);
        } else {
            submitsuccess.setVisibility(View.GONE);
        }

        // Lets Refresh receive PayRefresh posts. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        lv.setLayoutManager(layoutManager);
        lv.addItemDecoration(new MRecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.color.gray, ScreenUtil.dpToPx(context, 1)));

        // The clicked item's position picks the payment method in pay.
        adapter = new PayAdapter(context);
        adapter.setOnItemClickListener(new PayAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position) {
                pay(position);
            }
        });
        lv.setAdapter(adapter);
    }

    private void loadOrder() {
        ArrayList<Param> paramList = new ArrayList<>();
        // The intent extras must carry order_no. pay and Refresh read the same value again.
        paramList.add(new Param("order_no", getIntent().getExtras().getString("order_no")));

        HttpUtil.post("/api/TOrder/getTOrderByOrderNo.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        order = gson.fromJson(response.getString("result"), Order.class);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // an order may be paid within one hour of its creation
                            int elapsed = secondsBetween(new Date(), simpleDateFormat.parse(order.getCreate_time()));
                            // For an order created 1,200 s ago this gives (3600 - 1200) * 1000 =
                            // 2,400,000 ms, ticking once a second. A create time that doesn't
                            // parse starts no countdown, but the texts below are still filled.
                            countTimer = new MyCountTime((3600 - elapsed) * 1000L, 1000);
                            countTimer.start();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        proname.setText(order.getProduct_name());
                        orderNo.setText(order.getOrder_no());
                        // The amount is shown as the server returned it, after a currency sign.
                        price.setText("￥" + order.getAmount());

                        totalprice.setText("￥" + order.getAmount());
                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, paramList);
    }

    /**
     * Returns whole seconds from then to now, truncated toward zero. For example, 90,500 ms
     * gives 90, and a date later than now gives a negative number.
     */
    public int secondsBetween(Date now, Date then) {
        long nowTime = now.getTime();
        long thenTime = then.getTime();
        return (int) ((nowTime - thenTime) / 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(PayRefresh payRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", Util.getPreferences(context).getString("id", null));
        map.put("orderid", getIntent().getExtras().getString("order_no"));
        map.put("item", order.getProduct_name());
        map.put("amount", order.getAmount());
        MobclickAgent.onEvent(context, "__finish_payment", map);

        if (Integer.parseInt(order.getWait_tourist_num()) == 0) {
            Util.startActivity(new Intent(context, MainActivity.class));
        } else {
            Intent intent = new Intent(context, AddTouristsActivity.class);
            intent.putExtra("order_no", order.getOrder_no());
            Util.startActivity(intent);
        }
        // Tells other screens that subscribe to MineRefresh to update.
        EventBus.getDefault().post(new MineRefresh());
    }

    @OnClick(R.id.submit)
    public void onClick(View view) {

    }

    public void pay(int position) {
        // the payment screens read the order, so it has to have loaded
        if (order == null) return;
        ArrayList<Param> paramList = new ArrayList<>();
        // List positions map to the server's pay type: 0 sends "3", 1 sends "1" and 2 sends "2".
        // Any other position sends no type.
        switch (position) {
            case 0:
                paramList.add(new Param("type", "3"));
                break;
            case 1:
                paramList.add(new Param("type", "1"));
                break;
            case 2:
                paramList.add(new Param("type", "2"));
                break;
        }

        paramList.add(new Param("order_no", getIntent().getExtras().getString("order_no")));
        HttpUtil.post("/api/TOrder/getPayinfo.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        QxPay qxpay = gson.fromJson(response.getString("result"), QxPay.class);
                        // The same position picks the flow. 0 opens ZhPayActivity with qxpay and
                        // the order passed as JSON, 1 starts ZfbPay with the order, and 2 starts
                        // WxPay.
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(context, ZhPayActivity.class);
                                intent.putExtra("qxpay", new Gson().toJson(qxpay));
                                intent.putExtra("order", new Gson().toJson(order));
                                Util.startActivity(intent);
                                break;
                            case 1:
                                ZfbPay zfbPay = new ZfbPay(PayActivity.this, qxpay, order);
                                zfbPay.pay();
                                break;
                            case 2:
                                WxPay wxpay = new WxPay(PayActivity.this, qxpay);
                                wxpay.pay();
                                break;
                        }

                    } else {
                        Util.showToast(context, response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramList);
    }

    /**
     * Writes the time left to lefttime on every tick. The hours part is always shown as 00, since
     * the window is at most one hour.
     */
    class MyCountTime extends CountDownTimer {
        private long minutes = 0;
        private long seconds = 0;

        public MyCountTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            // Clearing countTimer stops onPause and onResume from restarting a countdown that has
            // finished.
            countTimer = null;
            lefttime.setText("剩余支付时间：" + "00小时" + "00分" + "00秒");
        }

        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            // For 754,300 ms, minutes is 12 and seconds is (754,300 - 720,000) / 1000 = 34. Values
            // of 9 or less get a leading 0.
            minutes = millisUntilFinished / 1000 / 60;
            seconds = (millisUntilFinished - minutes * 1000 * 60) / 1000;
            lefttime.setText("剩余支付时间：" + "00小时"
                    + (minutes > 9 ? minutes : "0" + minutes) + "分"
                    + (seconds > 9 ? seconds : "0" + seconds) + "秒");
        }
    }


    @Override
    protected void onPause() {
        if (countTimer != null) {
            // remainingMillis and the time of the pause are kept here so that onResume can continue.
            pausedAt = SystemClock.elapsedRealtime();
            countTimer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // restart the countdown from where it stopped in onPause, less the time spent away
        if (countTimer != null && remainingMillis != 0) {
            // With 300,000 ms left and 20,000 ms spent away, the countdown restarts at 280,000 ms.
            countTimer = new MyCountTime(remainingMillis - (SystemClock.elapsedRealtime() - pausedAt), 1000);
            countTimer.start();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initView, so PayRefresh posts stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the toolbar's rule, but the main-screen path also posts GoToOrder.
        // Returning true consumes the key, so the default back handling doesn't run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (QuxiaoApplication.getInstance().getPreviousActivity() instanceof MainActivity
                    || QuxiaoApplication.getInstance().getPreviousActivity() instanceof OrderDetailActivity) {
                Util.finishActivity();
            } else {
                EventBus.getDefault().post(new GoToOrder());
                EventBus.getDefault().post(new RefreshEvent("order"));
                Util.finishToMain();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
