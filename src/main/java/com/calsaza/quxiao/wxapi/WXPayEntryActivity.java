/*
 * An activity that exists only to receive WeChat's payment result. initView hands the launching
 * intent to the WeChat API, which calls back onReq or onResp on this activity; onResp acts on the
 * outcome and closes the activity.
 */
package com.calsaza.quxiao.wxapi;

import com.calsaza.quxiao.Event.PayRefresh;
import com.calsaza.quxiao.FrameWork.DMActivity;
import com.calsaza.quxiao.util.Util;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果页（微信 SDK 按包名.wxapi.WXPayEntryActivity 回调）：无布局，
 * 支付成功（errCode 0）发 PayRefresh，否则提示支付未完成，然后关闭。
 */
public class WXPayEntryActivity extends DMActivity implements IWXAPIEventHandler {

    @Override
    public void initView() {
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new PayRefresh());
        } else {
            Util.showToast(this, "支付未完成");
        }
        finish();
    }
}
