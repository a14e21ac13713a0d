/*
 * Shows one news item in a WebView and lets the user share it to WeChat chat, WeChat Moments, QQ
 * or QQ Zone. initView reads the item and its type from the launching intent, sets the title, and
 * loads the item's page with the user's token attached. The share button opens a bottom popup that
 * dims the window. Each popup target builds its own link, title and image from the same item. The
 * two WeChat paths download the picture on a worker thread before handing a bitmap to WXShare,
 * while the QQ paths pass the picture URL; outcomes come back as toasts.
 */
package cn.tormebex.krhelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tormebex.krhelper.bean.KrNewsBean;
import cn.tormebex.krhelper.utils.DensityUtil;
import cn.tormebex.krhelper.utils.SPHelper;
import cn.tormebex.krhelper.wxapi.OnResponseListener;
import cn.tormebex.krhelper.wxapi.WXShare;

import com.hitomi.cslibrary.CrazyShadow;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.message.PushAgent;
import com.xusangbo.basemoudle.base.BaseActivity;
import com.xusangbo.basemoudle.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class KrNewsDetailActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * Item passed in the intent extra "kr_bean". It may be null, in which case no page loads and
     * every share target does nothing.
     */
    private KrNewsBean.KrNewsData kr_bean;
    private RelativeLayout rl_kr_news_detail;
    /**
     * Share popup. It is replaced on each opening, and the button listeners dismiss whichever
     * instance is current.
     */
    private PopupWindow popupWindow;
    private Tencent mTencent;
    private IWXAPI api;
    private WXShare wxShare;
    /**
     * Item kind from the "kr_type" extra, 0 when absent. The value 1 selects the first title
     * string, and any other value selects the second, both on screen and in QQ shares.
     */
    private int kr_type;
    private TextView text_kr_title;

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_kr_news_detail;
    }

    /**
     * Draws the layout under a transparent status bar on API 21 and up; older devices keep the
     * default bar.
     */
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置view全屏且状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // Reports the app start to the push SDK so it can track this screen's launch.
        PushAgent.getInstance(this).onAppStart();

        // Creates the QQ and WeChat clients before any share can be tapped; the share methods use
        // mTencent and wxShare without null checks.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        wxShare = new WXShare(this, api);
        // Results of WeChat shares reach this listener through WXShare. Success, cancel and
        // failure each show a toast.
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                ToastUtils.showShortToast(KrNewsDetailActivity.this, "分享成功");
            }

            @Override
            public void onCancel() {
                ToastUtils.showShortToast(KrNewsDetailActivity.this, "分享取消");
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtils.showShortToast(KrNewsDetailActivity.this, "分享失败");
            }
        });
        // Both extras must be read before the title is chosen and the page is loaded, because
        // those steps read these fields.
        kr_type = getIntent().getIntExtra("kr_type", 0);
        kr_bean = (KrNewsBean.KrNewsData) getIntent().getSerializableExtra("kr_bean");

        initStatusBar();

        rl_kr_news_detail = findViewById(R.id.rl_kr_news_detail);
        text_kr_title = findViewById(R.id.text_kr_title);
        if (kr_type == 1) {
            text_kr_title.setText("视汪故事");
        } else {
            text_kr_title.setText("视汪资讯");
        }

        // initWebView must run before initKrDetail, since mWebView is only assigned there.
        initWebView();

        initKrDetail();

        initShadow();
    }

    private void initShadow() {
        // Wraps the layout's content container in a drawn shadow. It has a 3 dp blur radius, 8 dp
        // corners and a white fill, each converted to pixels for the device.
        new CrazyShadow.Builder()
                .setContext(this)
                .setDirection(4096)
                .setShadowRadius(DensityUtil.dip2px(this,3))
                .setCorner(DensityUtil.dip2px(this,8))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")
                .action(findViewById(R.id.layotu_notice_detail));
    }

    /**
     * Sets up the WebView to fit wide pages: viewport meta width, overview zoom-out, pinch and
     * built-in zoom, and JavaScript. On API 19 and up, text is also auto-sized to stay readable.
     */
    private void initWebView() {
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        WebSettings webSettings = mWebView.getSettings();
        //支持<meta name=viewport>标签设置的宽度
        webSettings.setUseWideViewPort(true);
        //设置WebView是否使用预览模式加载界面。
        webSettings.setLoadWithOverviewMode(true);
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);
        //设置WebView是否支持使用屏幕控件或手势进行缩放，默认是true，支持缩放。
        webSettings.setSupportZoom(true);

        //获取触摸焦点
        mWebView.requestFocusFromTouch();
        //设置滚动条的样式
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Links clicked inside the page are loaded into the same WebView, and returning true stops
        // the system from handing them to an outside browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    /**
     * Builds the page address from the item's URL plus two query parameters, for example
     * <notice_url>?accessTokenOriginal=<saved token>&noticeId=42. The stored token is appended
     * unchanged, so the page sees the same value the app holds.
     */
    private void initKrDetail() {
        if (kr_bean != null) {
            String link = kr_bean.getNotice_url() + "?accessTokenOriginal=" + SPHelper.getUser_access_token() + "&noticeId=" + kr_bean.getNotice_id();
            mWebView.loadUrl(link);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * Click handler for the share button. It anchors the popup to the root layout.
     */
    public void share(View view) {
        showSharePop(rl_kr_news_detail);
    }

    /**
     * Opens the share sheet at the bottom of the screen. Returning early while one is showing
     * avoids stacking a second popup and a second dim.
     */
    private void showSharePop(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        RelativeLayout popLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.pop_share, null);
        popupWindow = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Dims the activity window to 40% alpha while the popup is up. The dismiss listener below
        // restores full alpha, without which the screen would stay darkened.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
        popupWindow.setFocusable(true);
        // A non-null background lets the focusable popup close on an outside touch or the back
        // key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.Popupwindow);
        // The y offset is the anchor's top on screen, negated. For example, an anchor at y=72
        // gives -72.
        int[] l = new int[2];
        view.getLocationOnScreen(l);
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -l[1]);
        setButtonListeners(popLayout);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Wires the five popup rows. Every row first dismisses the popup, which also undoes the dim. A
     * share row then starts its share only if an item was received.
     */
    private void setButtonListeners(RelativeLayout layout) {
        TextView text_cancel_share = layout.findViewById(R.id.text_cancel_share);
        LinearLayout layout_wx = layout.findViewById(R.id.layout_wx);
        LinearLayout layout_circle = layout.findViewById(R.id.layout_circle);
        LinearLayout layout_qq = layout.findViewById(R.id.layout_qq);
        LinearLayout layout_zone = layout.findViewById(R.id.layout_zone);

        text_cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        layout_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (kr_bean != null) {
                    share_wx(kr_bean);
                }
            }
        });
        layout_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (kr_bean != null) {
                    share_wx_circle(kr_bean);
                }
            }
        });
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (kr_bean != null) {
                    tenc_share(kr_bean);
                }
            }
        });
        layout_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (kr_bean != null) {
                    tenc_zone_share(kr_bean);
                }
            }
        });
    }

    /**
     * Shares to a QQ chat. The link drops the access token and adds type=1, so the shared page
     * carries no user credential. The picture goes as a single URL string.
     */
    private void tenc_share(KrNewsBean.KrNewsData kr_bean) {
        String link = kr_bean.getNotice_url() + "?noticeId=" + kr_bean.getNotice_id() + "&type=1";

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        if (kr_type == 1) {
            params.putString("title", "视汪故事");
        } else {
            params.putString("title", "视汪资讯");
        }
        params.putString("summary", kr_bean.getNotice_head());
        params.putString("targetUrl", link);
        params.putString("imageUrl", kr_bean.getNotice_pic());
        params.putString("appName", "视汪帮帮");
        // Clears the extra share flags, so the QQ share dialog opens with its default options.
        params.putInt("cflag", 0x00);

        mTencent.shareToQQ(this, params, new BaseUiListener());
    }

    /**
     * Shares to QQ Zone with the same link, title and summary as the QQ chat share. Here req_type
     * is 0 and the picture goes as a one-element list under "imageUrl".
     */
    private void tenc_zone_share(KrNewsBean.KrNewsData kr_bean) {
        String link = kr_bean.getNotice_url() + "?noticeId=" + kr_bean.getNotice_id() + "&type=1";

        //分享类型
        Bundle params = new Bundle();
        params.putInt("req_type", 0);
        if (kr_type == 1) {
            params.putString("title", "视汪故事");
        } else {
            params.putString("title", "视汪资讯");
        }
        params.putString("summary", kr_bean.getNotice_head());
        params.putString("targetUrl", link);
        ArrayList<String> imgUrlList = new ArrayList<>();
        imgUrlList.add(kr_bean.getNotice_pic());
        params.putStringArrayList("imageUrl", imgUrlList);
        params.putString("appName", "视汪帮帮");

        mTencent.shareToQzone(this, params, new BaseUiListener());
    }

    /**
     * Receives QQ and QQ Zone share results. Success and error show toasts, while a cancel is
     * silent, unlike the WeChat listener.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            ToastUtils.showShortToast(KrNewsDetailActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showShortToast(KrNewsDetailActivity.this, "分享失败");
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Downloads the item's picture off the main thread, because network access there is not
     * allowed, then passes the bitmap to the WeChat chat share. A malformed picture URL ends the
     * thread with no message. A network error shows a failure toast.
     */
    private void share_wx(KrNewsBean.KrNewsData bean) {
        /**
         * 加载分享图片
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(bean.getNotice_pic());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (myFileUrl == null) {
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    // The share call runs on this worker thread, not the UI thread.
                    wxShare.wx_notice_share(kr_type, bean, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Toasts must be shown from the main thread, so the failure message is posted
                    // back with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(KrNewsDetailActivity.this, "分享失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Same download-then-share steps as share_wx, but it ends in the Moments share of WXShare.
     */
    private void share_wx_circle(KrNewsBean.KrNewsData bean) {
        /**
         * 加载分享图片
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(bean.getNotice_pic());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (myFileUrl == null) {
                    return;
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    wxShare.wx_notice_share_circle(kr_type, bean, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(KrNewsDetailActivity.this, "分享失败");
                        }
                    });
                }
            }
        }).start();
    }
}
