/*
 * Shows a withdrawal screen with two tab pages, bank card and Alipay, each a form inflated by hand
 * and held in a ViewPager that the tab strip follows. initView builds the pages and then calls
 * loadWithdrawInfo, which sends two independent POST requests: one fills the bank list behind a
 * popup picker, the other fills the daily limit, the amount already withdrawn and the balance
 * shown as hints. onClick reads the selected tab, checks that page's fields in a fixed order,
 * compares the requested amount with the loaded limit, and posts a withdrawal record. On success
 * it posts MineRefresh and FanliRefresh on the default EventBus and calls Util.finishActivity.
 * Fields filled by the network callbacks stay null until those responses arrive, so both the
 * picker and the submit path check for them first.
 */
package com.calsaza.quxiao.ui.Mine;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsaza.quxiao.Event.FanliRefresh;
import com.calsaza.quxiao.Event.MineRefresh;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.BaseAppType;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.uibase.ClearEditText;
import com.calsaza.quxiao.uibase.WheelPicker.MyPopupWindow;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.InputUtil;
import com.calsaza.quxiao.util.StringUtils;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TixianActivity extends DMActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.activity_tixian)
    LinearLayout activityTixian;
    @BindView(R.id.vp)
    ViewPager vp;
    /**
     * Parallel to bankNames: index i of bankNames holds the category name of bankTypes.get(i), and
     * the picker's selection index relies on that match.
     */
    private List<BaseAppType> bankTypes;
    private List<String> tabTitles = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    private View bankPage;
    private View alipayPage;

    TextView bankSelector;
    private MyPopupWindow bankPopup;

    private ArrayList<String> bankNames;
    /**
     * Found by hand in initView from the inflated page views, not through the annotated bindings,
     * because these views live in the pager pages rather than directly in the content view.
     */
    ClearEditText accountHolder;
    ClearEditText bankBranch;
    ClearEditText bankCardNumber;
    ClearEditText bankAmount;
    ClearEditText alipayRealName;
    ClearEditText alipayAccount;
    ClearEditText alipayAmount;
    TextView bankHint;
    TextView alipayHint;
    /**
     * The order must match tabTitles, with position 0 the bank form and 1 the Alipay form, because
     * onClick treats selected tab 0 as the bank form.
     */
    private ArrayList<View> pages;

    /**
     * Set only from the bank picker's selection, so it stays null until the user picks a bank, and
     * the bank form check rejects that case.
     */
    private String selectedBankId;
    /**
     * All three stay null until the limit request succeeds; submit shows a toast instead of
     * comparing amounts while limitAmount is null.
     */
    private Double limitAmount;       //每日限额
    private Double withdrawnAmount;   //已提现额度
    private Double totalAmount;       //账户余额

    @Override
    public void initView() {
        context = this;
        // The layout must be set before ButterKnife.bind, since the annotated views are looked up
        // in the content view.
        setContentView(R.layout.activity_tixian);
        ButterKnife.bind(this);
        toolbar.setNavigationIcon(R.mipmap.tb_dh_bk);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Util.finishActivity();
            }
        });
        tablayout.setTabMode(TabLayout.MODE_FIXED);
        tabTitles.add("银行卡");
        tabTitles.add("支付宝");
        // setupWithViewPager below rebuilds the tabs from the adapter's getPageTitle, which also
        // reads tabTitles, so the labels agree either way.
        tablayout.addTab(tablayout.newTab().setText(tabTitles.get(0)));
        tablayout.addTab(tablayout.newTab().setText(tabTitles.get(1)));
        inflater=getLayoutInflater();

        //加入银行卡页面的布局
        bankPage = inflater.inflate(R.layout.view_yinghangka,null);
        bankSelector=(TextView) bankPage.findViewById(R.id.yhk_bank);
        bankSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputUtil.hideActivityKeyboard(TixianActivity.this);
                // the bank picker only exists once the bank list has loaded
                if (bankPopup == null) return;
                // Tapping again while the picker is open dismisses it instead of showing it a
                // second time.
                if (bankPopup.isShowing()) {
                      bankPopup.dismiss();
                   } else {
                      // vp only supplies the window, and Gravity.BOTTOM with zero offsets places
                      // the picker at the bottom of the screen.
                      bankPopup.showAtLocation(vp, Gravity.BOTTOM, 0, 0);
                   }
            }
        });
        bankCardNumber=(ClearEditText) bankPage.findViewById(R.id.yhk_number);
        bankBranch=(ClearEditText) bankPage.findViewById(R.id.yhk_address);
        accountHolder=(ClearEditText) bankPage.findViewById(R.id.yhk_name);
        bankAmount=(ClearEditText)bankPage.findViewById(R.id.yhk_amount);
        bankHint=(TextView) bankPage.findViewById(R.id.yhk_hint);
        //加入提现到支付宝页面的布局
        alipayPage = inflater.inflate(R.layout.view_zhifubao, null);
        alipayRealName=(ClearEditText) alipayPage.findViewById(R.id.zfb_name);
        alipayAccount=(ClearEditText) alipayPage.findViewById(R.id.zfb_account);
        alipayAmount=(ClearEditText) alipayPage.findViewById(R.id.zfb_amount);
        alipayHint=(TextView) alipayPage.findViewById(R.id.zfb_hint);
        pages = new ArrayList<View>();
        pages.add(bankPage);
        pages.add(alipayPage);
        vp.setAdapter(new MyAdapter(pages));
        tablayout.setupWithViewPager(vp);

        //加载提现相关信息
        loadWithdrawInfo();
    }

    /**
     * Both requests go out back to back without waiting for each other. Their callbacks may arrive
     * in either order, and each fills only its own fields, so the screen works with either one
     * loaded alone.
     */
    private void loadWithdrawInfo() {
        //获取提现选择银行信息
        ArrayList<Param> params=new ArrayList<>();
        params.add(new Param("id","3"));
        HttpUtil.post("/api/TCategory/getTCategoryList.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                Util.showToast(context,"网络连接失败");
            }
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    // Only code 0 counts as success here, as in the other requests; any other code
                    // shows the server's errMsg.
                    if(response.getInt("code")==0){
                        // datalist arrives as a JSON string inside result, and the TypeToken keeps
                        // the List<BaseAppType> element type for Gson.
                        bankTypes=gson.fromJson(response.getJSONObject("result").getString("datalist"),new TypeToken<List<BaseAppType>>(){}.getType());
                        bankNames=new ArrayList<>();
                        for(int i=0;i<bankTypes.size();i++){
                            bankNames.add(bankTypes.get(i).getCategory_name());
                        }
                        // The picker is created only here, so a tap on the bank selector does
                        // nothing until this response has succeeded.
                        bankPopup = new MyPopupWindow(context, bankNames);
                        bankPopup.setOnSelectListener(new MyPopupWindow.OnSelectListener() {
                            @Override
                            public void onSelect(int index) {
                                // The picked index addresses both parallel lists; for example,
                                // picking the third name shows it and sets selectedBankId to
                                // bankTypes.get(2).getId().
                                bankSelector.setText(bankNames.get(index));
                                selectedBankId = bankTypes.get(index).getId();
                            }
                        });
                    }else{
                        Util.showToast(context,response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    // A parse error is only logged, which leaves bankPopup null, so the picker
                    // stays unavailable.
                    e.printStackTrace();
                }
            }
        },params);

        //获取提现额度
        ArrayList<Param> limitParams=new ArrayList<>();
        // The user id is read from the "id" preference with "0" as the fallback, the same lookup
        // the withdrawal request uses.
        limitParams.add(new Param("user_id",Util.getPreferences(context).getString("id","0")));
        HttpUtil.post("/api/TWithdraw/getWithdrawLimit.html", new HttpUtil.ResultCallback<JSONObject>() {
            @Override
            public void onFailure(Request request, Exception e) {
                Util.showToast(context,"网络连接失败");
            }
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    if(response.getInt("code")==0){
                        //已提现额度
                        if(StringUtils.isEmpty(response.getJSONObject("result").getString("amount"))){
                            // An empty amount counts as nothing withdrawn, so the sum in onClick
                            // always has a number to add.
                            withdrawnAmount=0d;
                        }else{
                            withdrawnAmount=Double.parseDouble(response.getJSONObject("result").getString("amount"));
                        }
                        //限额
                        limitAmount=Double.parseDouble(response.getJSONObject("result").getString("limit_amount"));
                        // String.valueOf on a Double keeps the decimal, so a limit of 500 shows as
                        // 500.0.
                        bankHint.setText("*每日提现金额不能超过￥"+String.valueOf(limitAmount)+"哦");
                        alipayHint.setText("*每日提现金额不能超过￥"+String.valueOf(limitAmount)+"哦");
                        //账户余额
                        totalAmount=Double.parseDouble(response.getJSONObject("result").getString("total_amount"));
                        alipayAmount.setHint("余额"+String.valueOf(totalAmount));
                        bankAmount.setHint("余额"+String.valueOf(totalAmount));
                    }else{
                        Util.showToast(context,response.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    // On a parse error limitAmount keeps its earlier value, null on first load, so
                    // submit reports that no limit was received.
                    e.printStackTrace();
                }
            }
        },limitParams);

    }

    @OnClick(R.id.submit)
    public void onClick() {
        // Tab 0 is the bank form because pages and tabTitles list it first.
        if(tablayout.getSelectedTabPosition()==0){
            //检查输入
            if(StringUtils.isEmpty(bankAmount.getText().toString())) {
                Util.showToast(context,"请输入提现金额");
            }else{
                if(StringUtils.isEmpty(accountHolder.getText().toString())) {
                    Util.showToast(context,"请输入开户人姓名");
                }else {
                    if(selectedBankId==null){
                        Util.showToast(context,"请选择银行");
                    }else {
                        if(StringUtils.isEmpty(bankBranch.getText().toString())){
                            Util.showToast(context,"请输入开户行网店");
                        }else {
                            if(StringUtils.isEmpty(bankCardNumber.getText().toString())){
                                Util.showToast(context,"请输入银行卡号");
                            }else {
                                if(limitAmount==null){
                                    Util.showToast(context,"未获取到提现额度");
                                }else if(Double.parseDouble(bankAmount.getText().toString())+withdrawnAmount>limitAmount){
                                    Util.showToast(context,"提现额度超出当然可提现额度");
                                }else {
                                    //添加提现记录
                                    ArrayList<Param> params=new ArrayList<>();
                                    params.add(new Param("user_id",Util.getPreferences(context).getString("id","0")));
                                    // The bank form sends type "2" with the bank id, branch and
                                    // card number; the Alipay form sends type "1" without bank id
                                    // or branch.
                                    params.add(new Param("type","2"));
                                    params.add(new Param("amount",bankAmount.getText().toString()));
                                    params.add(new Param("name",accountHolder.getText().toString()));
                                    params.add(new Param("dd_bank_id",selectedBankId));
                                    params.add(new Param("deposit_bank",bankBranch.getText().toString()));
                                    params.add(new Param("bank_account",bankCardNumber.getText().toString()));
                                    HttpUtil.post("/api/TWithdraw/addWithdraw.html", new HttpUtil.ResultCallback<JSONObject>() {
                                        @Override
                                        public void onFailure(Request request, Exception e) {
                                            Util.showToast(context,"网络连接失败");
                                        }
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            try {
                                                if(response.getInt("code")==0){
                                                    Util.showToast(context,response.getString("errMsg"));
                                                    // Both refresh events are posted before the activity
                                                    // is finished; the server's errMsg is shown as the
                                                    // toast in both outcomes.
                                                    EventBus.getDefault().post(new MineRefresh());
                                                    EventBus.getDefault().post(new FanliRefresh());
                                                    Util.finishActivity();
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
                        }
                    }
                }
            }

        }else {
            //检查输入
            if(StringUtils.isEmpty(alipayRealName.getText().toString())) {
                Util.showToast(context,"请输入认证姓名");
            }else{
                if(StringUtils.isEmpty(alipayAccount.getText().toString())) {
                    Util.showToast(context,"请输入支付宝账户");
                }else {
                    if(StringUtils.isEmpty(alipayAmount.getText().toString())){
                        Util.showToast(context,"请输入提现金额");
                    }else {
                        if(limitAmount==null){
                            Util.showToast(context,"未获取到提现额度");
                        }else if(Double.parseDouble(alipayAmount.getText().toString())+withdrawnAmount>limitAmount){
                            Util.showToast(context,"提现额度超出今日可提现额度");
                        }else {
                            //添加提现记录
                            ArrayList<Param> params=new ArrayList<>();
                            params.add(new Param("user_id",Util.getPreferences(context).getString("id","0")));
                            params.add(new Param("type","1"));
                            params.add(new Param("amount",alipayAmount.getText().toString()));
                            params.add(new Param("name",alipayRealName.getText().toString()));
                            // The Alipay account goes in the same bank_account parameter that the
                            // bank form uses for the card number.
                            params.add(new Param("bank_account",alipayAccount.getText().toString()));
                            HttpUtil.post("/api/TWithdraw/addWithdraw.html", new HttpUtil.ResultCallback<JSONObject>() {
                                @Override
                                public void onFailure(Request request, Exception e) {
                                    Util.showToast(context,"网络连接失败");
                                }
                                @Override
                                public void onSuccess(JSONObject response) {
                                    try {
                                        if(response.getInt("code")==0){
                                            Util.showToast(context,response.getString("errMsg"));
                                            EventBus.getDefault().post(new MineRefresh());
                                            EventBus.getDefault().post(new FanliRefresh());
                                            Util.finishActivity();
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
                }
            }
        }
    }

    /**
     * Viewpager的adapter
     */
    class MyAdapter extends PagerAdapter {

        /**
         * The same View instances are used for the life of the adapter and are never recreated, so
         * text typed into a form stays on it.
         */
        private List<View> pages;

        public MyAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, because instantiateItem returns the view itself, so a
            // plain identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored view is attached to the pager and returned as the key for this position.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached; the list still holds it, so the same view and its input
            // come back when the page is instantiated again.
            container.removeView(pages.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles come from tabTitles, so its order must match pages.
            return tabTitles.get(position);
        }
    }
}
