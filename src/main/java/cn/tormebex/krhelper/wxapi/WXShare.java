package cn.tormebex.krhelper.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.tormebex.krhelper.bean.KrNewsBean;
import cn.tormebex.krhelper.utils.SPHelper;
import cn.tormebex.krhelper.utils.Utils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Shares a web page to a WeChat friend or to the moments. WeChat answers through
 * WXEntryActivity, which hands the answer to the listener the screen set last.
 */
public class WXShare {
    private static final int THUMB_SIZE = 120;
    private static final String APP_TITLE = "视氪帮帮,让爱改变生活";
    private static final String APP_SUMMARY = "走进盲人的世界，了解更多盲人背后故事";
    private static OnResponseListener listener;
    private final Context context;
    private final IWXAPI api;

    public WXShare(Context context, IWXAPI api) {
        this.context = context;
        this.api = api;
    }

    public void setListener(OnResponseListener listener) {
        WXShare.listener = listener;
    }

    /**
     * The app's page, as Home's QQ share gives it, to a friend.
     */
    public void wx_share(Bitmap bitmap) {
        share(getAppUrl(), APP_TITLE, APP_SUMMARY, bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    public void wx_share_circle(Bitmap bitmap) {
        share(getAppUrl(), APP_TITLE, APP_SUMMARY, bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * A news item (kr_type 0) or story (1), as the detail screen's QQ share gives it, to a friend.
     */
    public void wx_notice_share(int kr_type, KrNewsBean.KrNewsData bean, Bitmap bitmap) {
        share(getNoticeUrl(bean), getNoticeTitle(kr_type), bean.getNotice_head(), bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    public void wx_notice_share_circle(int kr_type, KrNewsBean.KrNewsData bean, Bitmap bitmap) {
        share(getNoticeUrl(bean), getNoticeTitle(kr_type), bean.getNotice_head(), bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    private String getAppUrl() {
        return "http://www.helper.example/skhelp/help.html?accessTokenOriginal=" + SPHelper.getUser_access_token() + "&version=" + Utils.getVerName(context) + "&mobileType=Android&type=1";
    }

    private String getNoticeUrl(KrNewsBean.KrNewsData bean) {
        return bean.getNotice_url() + "?noticeId=" + bean.getNotice_id() + "&type=1";
    }

    private String getNoticeTitle(int kr_type) {
        return kr_type == 1 ? "视汪故事" : "视汪资讯";
    }

    /**
     * May run off the main thread (the callers load the picture first); a request WeChat refuses
     * is reported to the listener on the main thread.
     */
    private void share(String url, String title, String description, Bitmap bitmap, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
        message.title = title;
        message.description = description;
        if (bitmap != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        if (!api.sendReq(req)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail("WeChat refused the request");
                    }
                }
            });
        }
    }

    /**
     * WeChat's answer to a share: success, cancel or failure by its error code.
     */
    static void onResp(BaseResp resp) {
        if (listener == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            listener.onSuccess();
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel();
        } else {
            listener.onFail(resp.errStr);
        }
    }
}
