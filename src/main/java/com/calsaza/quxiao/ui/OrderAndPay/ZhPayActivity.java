/*
 * Runs a bank web payment for one order inside a WebView. initView parses the qxpay and order
 * extras, builds the request fields and sends them to the server to be signed. When a signature
 * comes back, it wraps the fields and the signature in a JSON envelope, which postPayRequest posts
 * as form data to the pay page. A WebViewClient then watches navigation, and the back key and the
 * toolbar both go through goBackOrExit, which first checks whether the page shows a finished
 * payment.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import cmb.pb.util.CMBKeyboardFunc;

import com.google.gson.Gson;
import com.calsaza.quxiao.Event.MainRefresh;
import com.calsaza.quxiao.Event.PayRefresh;
import com.calsaza.quxiao.Event.RefreshEvent;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Order;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.QxPay;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.StringUtils;
import com.calsaza.quxiao.util.Util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import okhttp3.Request;

import org.apache.http.util.EncodingUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhPayActivity extends DMActivity {

    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Context context;

    private QxPay payInfo;
    private Order order;

    /**
     * payUrl receives the signed form. returnUrl is both sent inside the request and compared,
     * case-insensitively, with every URL the WebView navigates to, to detect the end of payment.
     */
    private String payUrl = "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?MB_EUserPay";
    private String returnUrl = "http://CMBNPRM/shop";


    @Override
    public void initView() {

        context = this;
        setContentView(R.layout.activity_zh_pay);

        ButterKnife.bind(this);


        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrExit();
            }
        });

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("UTF-8");

        // Both extras must be present and parse to non-null objects, because the fields below read
        // order.getCreate_time() and several payInfo getters without checks.
        payInfo = new Gson().fromJson(getIntent().getStringExtra("qxpay"), QxPay.class);
        order = new Gson().fromJson(getIntent().getStringExtra("order"), Order.class);

        JSONObject orderobj = new JSONObject();
        JSONObject paramobj = new JSONObject();

        // A single instant is taken and formatted with this pattern for dateTime, agrNo and
        // merchantSerialNo, so all three share the same fourteen-digit prefix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Timestamp now = new Timestamp(System.currentTimeMillis());

        try {
            orderobj.put("dateTime", sdf.format(now));
            orderobj.put("branchNo", "0021");
            orderobj.put("merchantNo", "YOUR_MERCHANT_NO");
            // date keeps the first ten characters of create_time and drops the dashes, so a
            // create_time that starts with yyyy-MM-dd becomes yyyyMMdd.
            orderobj.put("date", order.getCreate_time().substring(0, 10).replace("-", ""));
            orderobj.put("orderNo", payInfo.getOrder_no());
            orderobj.put("amount", payInfo.getAmount());
            orderobj.put("expireTimeSpan", "30");
            orderobj.put("payNoticeUrl", payInfo.getPayNoticeUrl());
            orderobj.put("returnUrl", returnUrl);

            // With no stored agreement number, agrNo and merchantSerialNo are each built from the
            // timestamp, a random value from 0 to 99 and the user id; for example, a draw of 7 and
            // an id of 15 give the timestamp followed by 715. Each field makes its own draw, so
            // the two values can differ. Otherwise only the stored agrNo is sent, with no
            // merchantSerialNo.
            if(StringUtils.isEmpty(Util.getPreferences(context).getString("ywt_agrno", null))) {
                orderobj.put("agrNo", sdf.format(now) + new Random().nextInt(100) + Util.getPreferences(context).getString("id", null));
                orderobj.put("merchantSerialNo", sdf.format(now) + new Random().nextInt(100) + Util.getPreferences(context).getString("id", null));
            }else{
                orderobj.put("agrNo", Util.getPreferences(context).getString("ywt_agrno", null));
            }

            orderobj.put("userID", Util.getPreferences(context).getString("id", null));
            orderobj.put("signNoticeUrl", payInfo.getSignNoticeUrl());
            orderobj.put("signNoticePara", Util.getPreferences(context).getString("id", null));

            // Every field is flattened into a string key/value Param for the signing request, in
            // JSONObject's key order, which is not specified.
            Iterator iterator = orderobj.keys();
            ArrayList<Param> params = new ArrayList<>();
            while (iterator.hasNext()) {
                Param p = new Param();
                String key = (String) iterator.next();
                String value = orderobj.getString(key);
                p.setKey(key);
                p.setValue(value);

                params.add(p);
            }

            // Sign: the backend checks the fields against the order and signs them with the
            // merchant key that it keeps; the request goes to the bank once it is signed
            HttpUtil.post("/api/TOrder/getPaySign.html", new HttpUtil.ResultCallback<JSONObject>() {
                @Override
                public void onFailure(Request request, Exception e) {
                    Util.showToast(context, "网络连接失败");
                }

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        if (response.getInt("code") == 0) {
                            paramobj.put("version", "1.0");
                            paramobj.put("charset", "UTF-8");
                            // orderobj is embedded as a nested object, and nothing changes it
                            // after the signing request, so reqData carries the same fields that
                            // were sent for signing.
                            paramobj.put("sign", response.getJSONObject("result").getString("sign"));
                            paramobj.put("signType", "SHA-256");
                            paramobj.put("reqData", orderobj);
                            postPayRequest(payUrl, paramobj.toString());
                        } else {
                            Util.showToast(context, response.getString("errMsg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, params);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isreturn;

                // The return URL is the success path. It posts RefreshEvent("order"), PayRefresh
                // and MainRefresh, then finishes the screen; returning true keeps the WebView from
                // loading that URL.
                if(url.toLowerCase().equals(returnUrl.toLowerCase())){
                    EventBus.getDefault().post(new RefreshEvent("order"));
                    EventBus.getDefault().post(new PayRefresh());
                    EventBus.getDefault().post(new MainRefresh());
                    finish();
                    isreturn = true;
                }else if(new CMBKeyboardFunc(ZhPayActivity.this).HandleUrlCall(webview, url)){
                    isreturn = true;
                }else{
                    isreturn = super.shouldOverrideUrlLoading(view, url);
                }

                return isreturn;
            }

        });
    }

    private void postPayRequest(String url, String params) {

        try
        {
            // Cookies are cleared and synced before the post so that the pay page starts with
            // none; any exception here is swallowed and the post still goes out.
            CookieSyncManager.createInstance( getApplicationContext() );
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }
        catch ( Exception e )
        {
        }
        // The whole JSON envelope is sent as the single form field jsonRequestData, encoded as
        // UTF-8 bytes for postUrl.
        byte[] bytePage = EncodingUtils.getBytes("jsonRequestData=" + params, "UTF-8");

        webview.postUrl(url,bytePage);

    }

    private boolean isPaymentDone(){
        boolean isDone = false;
        String curUrl = webview.getUrl();
        // This check runs only on a back action. It returns false while the WebView has no URL,
        // and unlike the return-URL path it posts no MainRefresh.
        if (curUrl != null && curUrl.contains("MB_EUserP_PayOK")) {
            EventBus.getDefault().post(new RefreshEvent("order"));
            EventBus.getDefault().post(new PayRefresh());
            finish();
            isDone = true;
        }
        return isDone;
    }

    /**
     * Steps back through the WebView history when the payment is not done, and only when there is
     * no history left does it finish the activity through Util.
     */
    private  void goBackOrExit(){
        boolean isDone = isPaymentDone();
        if(!isDone)
        {
            if (webview.canGoBack()) {
                webview.goBack();
            }else{
                Util.finishActivity();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; returning true skips the default back handling, and
        // every other key goes to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrExit();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
