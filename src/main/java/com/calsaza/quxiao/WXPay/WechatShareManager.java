/*
 * Sends web-page shares through the WeChat SDK. getInstance lazily builds one shared object that
 * creates and registers an IWXAPI from the application context. getShareContentWebpage packs
 * title, description, link and thumbnail into a ShareContentWebpage, and shareByWechat turns that
 * into a request, scaling the thumbnail first. Only the context passed on the first getInstance
 * call is used.
 */
package com.calsaza.quxiao.WXPay;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：把网页链接（标题、描述、缩略图）发给好友（0）或朋友圈（1）。
 */
public class WechatShareManager {
    /**
     * The same placeholder id LogoActivity registers.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Longest side of the thumbnail in pixels; keeps the JPEG well under WeChat's 32 KB thumb limit.
     */
    private static final int THUMB_SIZE = 120;
    private static WechatShareManager instance;
    private IWXAPI wxApi;

    private WechatShareManager(Context context) {
        // The application context keeps the long-lived singleton from holding on to an Activity.
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, true);
        wxApi.registerApp(APP_ID);
    }

    public static WechatShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WechatShareManager(context);
        }
        return instance;
    }

    public ShareContentWebpage getShareContentWebpage(String title, String content, String url, Bitmap thumb) {
        return new ShareContentWebpage(title, content, url, thumb);
    }

    /**
     * @param shareType 0 sends to a chat, 1 shares to moments
     */
    public void shareByWechat(ShareContentWebpage shareContent, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getContent();
        Bitmap thumb = shareContent.getThumb();
        // Scales so the longer side becomes THUMB_SIZE while keeping the aspect ratio: 480x360
        // gives scale 0.25 and a 120x90 thumb, and smaller images are enlarged, so 60x40 becomes
        // 120x80.
        float scale = (float) THUMB_SIZE / Math.max(thumb.getWidth(), thumb.getHeight());
        msg.setThumbImage(Bitmap.createScaledBitmap(thumb, Math.round(thumb.getWidth() * scale),
                Math.round(thumb.getHeight() * scale), true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request its own transaction string.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Any value other than 1 falls back to a chat share.
        req.scene = shareType == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * 分享的网页内容。
     */
    public static class ShareContentWebpage {
        private String title;
        private String content;
        private String url;
        private Bitmap thumb;

        public ShareContentWebpage(String title, String content, String url, Bitmap thumb) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.thumb = thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public Bitmap getThumb() {
            return thumb;
        }
    }
}
