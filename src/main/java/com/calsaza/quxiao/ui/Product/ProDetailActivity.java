/*
 * Shows a product's details and lets the user pick a departure date and a head count, start an
 * order, or share the product. initView binds the views, starts the product request, sets count to
 * 1 and timeIndex to 0, builds the share and verification dialogs and registers for EventBus
 * events. A successful loadProduct fills the screen and stores product, which onClick, Refresh and
 * the share grid all read. A TimeEvent delivered to Refresh sets selectedDate and timeIndex. Those
 * two values and count set the per-date limit and decide what submit packs into a PreOrder for
 * PreOrderActivity.
 */
package com.calsaza.quxiao.ui.Product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.calsaza.quxiao.Event.TimeEvent;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.WXPay.WechatShareManager;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.model.PreOrder;
import com.calsaza.quxiao.model.ProPic;
import com.calsaza.quxiao.model.ProTime;
import com.calsaza.quxiao.model.Product;
import com.calsaza.quxiao.ui.Mine.RenZhengActivity;
import com.calsaza.quxiao.ui.OrderAndPay.PreOrderActivity;
import com.calsaza.quxiao.uibase.DamonDialog;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.ScreenUtil;
import com.calsaza.quxiao.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ProDetailActivity extends DMActivity {

    private GridView shareGrid;

    private WechatShareManager shareManager;
    private WechatShareManager.ShareContentWebpage shareContent;
    private Dialog shareDialog;
    /**
     * Filled asynchronously once Glide has decoded the share image; until then, taps in the share
     * grid do nothing.
     */
    private Bitmap shareThumb;
    @BindView(R.id.del)
    AppCompatButton del;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.add)
    AppCompatButton add;
    @BindView(R.id.submit)
    AppCompatButton submit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.banner)
    ConvenientBanner banner;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.des)
    TextView des;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.fanli)
    TextView fanli;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.data)
    AppCompatButton data;
    @BindView(R.id.detail)
    WebView detail;
    @BindView(R.id.activity_pro_detail)
    RelativeLayout activityProDetail;
    /**
     * Number of people, shown as count plus "人". onClick keeps it between 1 and the selected
     * date's quantity, and Refresh puts it back to 1 if it exceeds a newly chosen date's quantity.
     */
    private int count;
    private Context context;
    private DamonDialog authDialog;
    /**
     * Null until a TimeEvent arrives. submit refuses to continue without it, and it is passed to
     * the date picker as oldDate.
     */
    private String selectedDate;
    /**
     * Null until the product request succeeds with code 0.
     */
    private Product product;
    /**
     * Index into product's timelist. It stays 0 until a date is picked, so before that the add
     * limit uses the first entry's quantity.
     */
    private int timeIndex;

    @Override
    public void initView() {
        context = this;
        // The layout must be set before ButterKnife.bind, because bind looks up every annotated
        // field in it.
        setContentView(R.layout.activity_pro_detail);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.finishActivity();
            }
        });
        // Any menu item returns true, but only action_share acts. shareDialog is assigned by
        // initShareDialog further down this method, before any menu click can be handled on the
        // main thread.
        toolbar.inflateMenu(R.menu.menu_share);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_share:
                        shareDialog.show();
                        break;
                }
                return true;
            }
        });
        loadProduct();
        count = 1;
        timeIndex = 0;
        initShareDialog();
        // Registration is what lets Refresh receive TimeEvents; onDestroy unregisters.
        EventBus.getDefault().register(this);
        detail.setWebChromeClient(new WebChromeClient());
        // With a WebViewClient set, links in the detail page open inside this WebView rather than
        // being handed to another app.
        detail.setWebViewClient(new WebViewClient());
        detail.getSettings().setJavaScriptEnabled(true);
        authDialog = new DamonDialog(context);
        // The cancel button only dismisses the dialog; the sure button opens RenZhengActivity and
        // then dismisses it. submit shows this dialog when the stored status is "0".
        authDialog.initDamonDialog("您还未认证，赶紧认证吧", "认证", new DamonDialog.OnDamonDialogClickListner() {
            @Override
            public void onButtonClick(int buttonId) {
                switch (buttonId) {
                    case R.id.cancle:
                        authDialog.dismiss();
                        break;
                    case R.id.sure:
                        Util.startActivity(new Intent(context, RenZhengActivity.class));
                        authDialog.dismiss();
                        break;
                }
            }
        });
        shareManager = WechatShareManager.getInstance(context);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Refresh(TimeEvent timeEvent) {
        data.setText("已选择  " + timeEvent.getTime() + "出发");
        selectedDate = timeEvent.getTime();
        // The whole list is scanned and the last entry whose start_time matches wins; if none
        // matches, timeIndex keeps its previous value.
        for (int i = 0; i < product.getTimelist().size();i++){
            if (product.getTimelist().get(i).getStart_time().equals(selectedDate)){
                timeIndex = i;
            }
        }
        // Example: with count 5 and the chosen date's quantity "3", count drops to 1 and the label
        // becomes "1人". If count is within the quantity, nothing changes.
        if (count > Integer.parseInt(product.getTimelist().get(timeIndex).getQuantity())) {
            count = 1;
            num.setText(count + "人");
        }
    }

    private void loadProduct() {
        ArrayList<Param> params = new ArrayList<>();
        // The product id comes from the launching intent's "id" extra; the user id comes from the
        // stored preference "id" and may be null.
        params.add(new Param("id", getIntent().getExtras().getString("id")));
        params.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
        HttpUtil.post("/api/TProduct/getTProductByID.html", new HttpUtil.ResultCallback<JSONObject>() {
            // On a failure the placeholder texts remain and product stays null.
            @Override
            public void onFailure(Request request, Exception e) {
                Util.showToast(context, "网络连接失败");
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    // Code 0 means success; any other code shows the server's errMsg. A
                    // JSONException is only printed, which can leave the screen partly filled.
                    if (jsonObject.getInt("code") == 0) {
                        product = gson.fromJson(jsonObject.getString("result"), Product.class);
                        name.setText(product.getName());
                        des.setText(product.getDescription());
                        price.setText("￥" + product.getPrice());
                        fanli.setText(product.getRateofcomm_str());
                        // This shows the product-level quantity, while the add button's limit uses
                        // the selected date's quantity.
                        total.setText("剩余" + product.getQuantity());
                        data.setText("选择日期");
                        detail.loadUrl(product.getDetail_url());
                        // Each ProPic in piclist becomes one banner page through
                        // LocalImageHolderView, with two indicator images centred below the pages.
                        banner.setPages(new CBViewHolderCreator() {
                                     @Override
                                     public LocalImageHolderView createHolder() {
                                         return new LocalImageHolderView();
                                     }
                                 }, product.getPiclist()).
                                setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                                .setPointViewVisible(true)
                                .setPageIndicator(new int[]{R.mipmap.indicator1, R.mipmap.indicator2});
                        // The share image is decoded to a Bitmap asynchronously; until it is
                        // ready, shareThumb stays null and the share grid ignores taps.
                        Glide.with(context).load(product.getShare_img()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                shareThumb = bitmap;
                            }
                        });
                    } else {
                        Util.showToast(context, jsonObject.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    @OnClick({R.id.add, R.id.submit, R.id.del, R.id.data})
    public void onClick(View view) {
        // nothing to book until the product has loaded
        if (product == null) return;
        // del never goes below 1 but always rewrites the label. add increments only while count is
        // below the selected date's quantity; for example, with quantity "4" and count 4, it
        // toasts instead.
        switch (view.getId()) {
            case R.id.del:
                if (count > 1) count--;
                num.setText(count + "人");
                break;
            case R.id.add:
                if (count < Integer.parseInt(product.getTimelist().get(timeIndex).getQuantity()))
                    num.setText(++count + "人");
                else Util.showToast(context, "超过剩余数量");
                break;
            case R.id.data:
                // The date picker receives the full time list as JSON and the current choice, so
                // it can mark the earlier selection.
                Intent intent = new Intent(this, DialogRlActivity.class);
                intent.putExtra("times", new Gson().toJson(product.getTimelist()));
                intent.putExtra("oldDate", selectedDate);
                startActivity(intent);
                break;
            case R.id.submit:
                // A missing status (null) is not "0", so only an explicit "0" triggers the
                // verification dialog.
                if ("0".equals(Util.getPreferences(context).getString("status", null)))
                    authDialog.show();
                else if (selectedDate == null)
                    Util.showToast(context, "请选择出发日期");
                else {
                    PreOrder preOrder = new PreOrder();
                    preOrder.setProId(product.getId());
                    preOrder.setName(product.getName());
                    preOrder.setProTime(product.getTimelist().get(timeIndex));
                    preOrder.setNum(count + "");
                    // Both amounts are formatted with two decimals, at least one integer digit and
                    // no grouping. For example, a rate amount of "10.5" with count 3 gives
                    // "31.50", and a price of "199.5" with count 2 gives "399.00".
                    preOrder.setFanli(new DecimalFormat("######0.00").format(
                            Double.parseDouble(product.getRateofcomm_amount()) * count));
                    preOrder.setStartcity(product.getStart_city_str());
                    preOrder.setTotalprice(new DecimalFormat("######0.00").format(
                            Double.parseDouble(product.getPrice()) * count));
                    Intent orderIntent = new Intent(context, PreOrderActivity.class);
                    orderIntent.putExtra("preorder", new Gson().toJson(preOrder));
                    Util.startActivity(orderIntent);
                }
                break;
        }
    }


    /**
     * Banner page holder: createView makes one stretched ImageView per page, and UpdateUI loads
     * that page's ProPic photo_url into it with Glide.
     */
    public class LocalImageHolderView implements Holder<ProPic> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, ProPic data) {
            Glide.with(context).load(data.getPhoto_url()).into(imageView);
        }
    }

    /**
     * Builds a full-width dialog anchored to the bottom of the screen, holding the share grid and
     * a cancel text.
     */
    private void initShareDialog() {
        shareDialog = new Dialog(context, R.style.share_dialgo);
        View dialog_view = getLayoutInflater().inflate(R.layout.dialog_share, null);
        shareGrid = (GridView) dialog_view.findViewById(R.id.ac_share_gv);
        TextView cancel = (TextView) dialog_view.findViewById(R.id.ac_share_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a thumbnail, a tap does nothing and the dialog stays open.
                if (shareThumb != null) {
                    // The share content is rebuilt from product on every tap, so it always
                    // reflects the loaded product.
                    shareContent = shareManager.getShareContentWebpage(
                            product.getShare_title(), product.getDescription(),
                            product.getShare_url(), shareThumb);
                    // 0: send to a chat, 1: share to moments
                    switch (position) {
                        // Grid positions follow ShareGvAdapter's order of icons, and each position
                        // is passed through as shareByWechat's second argument.
                        case 0:
                            shareManager.shareByWechat(shareContent, 0);
                            break;
                        case 1:
                            shareManager.shareByWechat(shareContent, 1);
                            break;
                        default:
                            break;

                    }
                    shareDialog.dismiss();
                }
            }
        });
        ShareGvAdapter adapter = new ShareGvAdapter(context);
        shareGrid.setAdapter(adapter);
        shareDialog.setContentView(dialog_view);
        shareDialog.setCanceledOnTouchOutside(true);
        Window window = shareDialog.getWindow();
        window.setWindowAnimations(R.style.timepopwindow_anim_style);//设置弹出动画
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        // The width comes from ScreenUtil so the dialog spans the screen; the height follows the
        // content.
        lp.width = ScreenUtil.getScreenWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(lp.width, lp.height);
        // An empty BitmapDrawable replaces the window's default dialog background.
        window.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Open dialogs are dismissed before the activity's window goes away, and unregistering stops
     * further TimeEvents from reaching this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (shareDialog.isShowing()) shareDialog.dismiss();
        authDialog.dismiss();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
