/*
 * Home screen for the signed-in user. On view setup it builds one JSON request body and asks the
 * presenter for both the user profile and the help-record list, and the two asynchronous callbacks
 * fill in the avatar, nickname, rank line and call list. Share entries open a bottom popup that
 * dims the window; each choice closes it and hands off either to the WeChat helper, after
 * downloading a fixed image on a background thread, or to the QQ SDK with a link that carries the
 * user's access token. Coming back from the settings screen with result code 100 requests the
 * profile again.
 */
package cn.tormebex.krhelper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tormebex.krhelper.R;
import cn.tormebex.krhelper.SettingActivity;
import cn.tormebex.krhelper.adapter.HomeCallListAdapter;
import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.HelpRecordBean;
import cn.tormebex.krhelper.bean.UserInfoBean;
import cn.tormebex.krhelper.constant.ConfigManager;
import cn.tormebex.krhelper.contract.HomeContract;
import cn.tormebex.krhelper.model.HomeModel;
import cn.tormebex.krhelper.persenter.HomePersenter;
import cn.tormebex.krhelper.utils.DensityUtil;
import cn.tormebex.krhelper.utils.ImageManager;
import cn.tormebex.krhelper.utils.JsonUtils;
import cn.tormebex.krhelper.utils.SPHelper;
import cn.tormebex.krhelper.utils.Utils;
import cn.tormebex.krhelper.view.ShowLargeHeaderDialog;
import cn.tormebex.krhelper.wxapi.OnResponseListener;
import cn.tormebex.krhelper.wxapi.WXShare;

import com.hitomi.cslibrary.CrazyShadow;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xusangbo.basemoudle.base.BaseFragment;
import com.xusangbo.basemoudle.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The presenter and model types come from the BaseFragment generics, and the fragment is also the
 * presenter's view (HomeContract.View) and the click listener for its own cards.
 */
public class HomeFragment extends BaseFragment<HomePersenter, HomeModel> implements HomeContract.View, View.OnClickListener {

    private NestedScrollView scrollView;
    private RelativeLayout rl_home;
    private RecyclerView call_recyclerview;
    private HomeCallListAdapter adapter;
    /**
     * The adapter receives this same list instance in setRecyclerView, so updates must clear and
     * refill it in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<HelpRecordBean.HelpRecordData> itemList = new ArrayList<>();
    /**
     * Holds the most recently shown share popup: showSharePop checks it to avoid opening a second
     * one, and the popup's button listeners dismiss through it.
     */
    private PopupWindow popupWindow;
    private TextView text_user_nickname;
    private TextView text_sort_info;
    private ImageView header_icon;
    /**
     * Stays null until a profile response with status "0" arrives, so an avatar tap before then
     * passes null to the large-header dialog.
     */
    private String user_header_url;
    /**
     * Created in initView around the registered WeChat API and called from the download threads in
     * share_wx and share_wx_circle.
     */
    private WXShare wxShare;
    private TextView text_no_help_record;
    private Tencent mTencent;
    private IWXAPI api;
    private RelativeLayout rl_invite_friends;

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home;
    }

    @Override
    public void initPresenter() {
        // Gives the presenter this fragment as its view and the model it works with, which is how
        // the on...Response callbacks below receive results.
        mPresenter.setVM(this,mModel);
    }

    @Override
    protected void initView() {

        // The QQ SDK instance is built with the application context and kept for tenc_share and
        // tenc_zone_share.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity().getApplicationContext());

        // The WeChat API is registered under the same id it was created with before WXShare wraps
        // it.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        wxShare = new WXShare(getActivity(), api);
        // WeChat share results become short toasts; the failure message passed to onFail is not
        // shown.
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                ToastUtils.showShortToast(getActivity(),"分享成功");
            }

            @Override
            public void onCancel() {
                ToastUtils.showShortToast(getActivity(),"分享取消");
            }

            @Override
            public void onFail(String message) {
                ToastUtils.showShortToast(getActivity(),"分享失败");
            }
        });



        scrollView= rootView.findViewById(R.id.scrollView);
        call_recyclerview = rootView.findViewById(R.id.call_recyclerview);
        // The adapter is created here, before the requests below go out, so it already exists when
        // onGetHelpRecordListResponse calls notifyDataSetChanged.
        setRecyclerView(call_recyclerview, itemList);
        rl_home = rootView.findViewById(R.id.rl_home);
        RelativeLayout rl_setting = rootView.findViewById(R.id.rl_setting);
        RelativeLayout rl_share = rootView.findViewById(R.id.rl_share);
        rl_setting.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        text_user_nickname = rootView.findViewById(R.id.text_user_nickname);
        text_sort_info = rootView.findViewById(R.id.text_sort_info);
        header_icon = rootView.findViewById(R.id.header_icon);
        header_icon.setOnClickListener(this);

        text_no_help_record = rootView.findViewById(R.id.text_no_help_record);

        rl_invite_friends = rootView.findViewById(R.id.rl_invite_friends);
        rl_invite_friends.setOnClickListener(this);

        // Keeps the list from taking focus inside the outer scroll view.
        call_recyclerview.setFocusable(false);
        scrollView.smoothScrollTo(0,20);

        /************************请求数据*********************/
        RequestBody body = RequestBody.create(ConfigManager.contentType, getUserInfoJson());
        // One body is built and passed to both requests; their results arrive independently
        // through onGetUserInfoResponse and onGetHelpRecordListResponse, in no fixed order.
        mPresenter.get_user_info_request(body);
        mPresenter.get_help_record_list_request(body);

        initShadow();
    }

    /**
     * Three identical builder chains give the profile card, the invite card and the weekly-calls
     * card the same white rounded shadow, with radius and corner converted from dp to pixels
     * through DensityUtil.
     */
    private void initShadow() {

        /***********************个人信息设置阴影*********************/
        new CrazyShadow.Builder()
                .setContext(getActivity())
                .setDirection(4 * 1024)
                .setShadowRadius(DensityUtil.dip2px(getActivity(), 3))
                .setCorner(DensityUtil.dip2px(getActivity(), 8))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")
                .action(rootView.findViewById(R.id.rl_user_info));

        /******************邀请好友设置阴影******************/
        new CrazyShadow.Builder()
                .setContext(getActivity())
                .setDirection(4 * 1024)
                .setShadowRadius(DensityUtil.dip2px(getActivity(), 3))
                .setCorner(DensityUtil.dip2px(getActivity(), 8))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")
                .action(rootView.findViewById(R.id.rl_invite_friends));

        /**************本周通话时间设置阴影*****************/
        new CrazyShadow.Builder()
                .setContext(getActivity())
                .setDirection(4*1024)
                .setShadowRadius(DensityUtil.dip2px(getActivity(), 3))
                .setCorner(DensityUtil.dip2px(getActivity(), 8))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")
                .action(rootView.findViewById(R.id.rl_week_calls));
    }

    /**
     * The shared public parameters come from JsonUtils, then the stored token goes in twice: raw
     * as access_token_original and, after passing through Utils.getAccessToken, upper-cased as
     * access_token. If a put throws JSONException, the object is returned with whatever fields
     * were added before the failure.
     */
    private String getUserInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.setJsonPubPara(getActivity(), jsonObject);
            jsonObject.put("access_token_original", SPHelper.getUser_access_token());
            jsonObject.put("access_token", Utils.getAccessToken(getActivity(), SPHelper.getUser_access_token()).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Nested scrolling is turned off so the list moves with the surrounding NestedScrollView
     * instead of scrolling on its own.
     */
    private void setRecyclerView(RecyclerView recycler_view, List<HelpRecordBean.HelpRecordData> itemList) {
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setNestedScrollingEnabled(false);
        adapter = new HomeCallListAdapter(getActivity(), itemList);
        recycler_view.setAdapter(adapter);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its size in pixels,
     * or -1 when getIdentifier returns 0 because the resource is missing.
     */
    private int getStatusBar(Context context) {
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public void onClick(View v) {
        // The share card and the invite-friends card open the same share popup; clicks from any
        // other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.rl_setting:
                setting();
                break;

            case R.id.rl_share:
                share();
                break;

            case R.id.header_icon:
                showLargeHeader(user_header_url);
                break;

            case R.id.rl_invite_friends:
                share();
                break;
        }
    }

    /**
     * 分享功能
     */
    private void share() {
        // The popup is always anchored to the root home layout, whichever card was tapped.
        showSharePop(rl_home);
    }

    /**
     * 显示分享pop
     */
    private void showSharePop(View view) {
        // A second tap while the popup is open returns early, so popups don't stack and the
        // dimming isn't applied twice.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        // The view is inflated without a parent, so the popup's size is given explicitly in the
        // next line: full width and content height.
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.pop_share, null);
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        //控制屏幕背景变化（变暗）
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to 40% through the window attributes together with
        // FLAG_DIM_BEHIND; the dismiss listener below undoes both.
        lp.alpha = 0.4f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);

        // Making the popup focusable and giving it a non-null background lets the back key and
        // taps outside it close the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.Popupwindow);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // With bottom gravity the y offset counts upward from the screen bottom, so the anchor's
        // top coordinate is passed negated. If rl_home starts at screen y 0 the offset is 0 and
        // the popup sits flush at the bottom.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

        setButtonListeners(layout);
        // Every way of closing the popup (cancel, a share choice, an outside tap or back) ends
        // here, which restores full opacity and clears the dim flag on the activity window.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1.0f;
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getActivity().getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * 设置弹窗内部点击事件
     */
    private void setButtonListeners(RelativeLayout layout) {
        // Each handler dismisses the popup before starting its share, so the window brightness is
        // restored before control leaves for the share target.
        TextView text_cancel_share = layout.findViewById(R.id.text_cancel_share);
        LinearLayout layout_wx = layout.findViewById(R.id.layout_wx);//微信
        LinearLayout layout_circle = layout.findViewById(R.id.layout_circle);//朋友圈
        LinearLayout layout_qq = layout.findViewById(R.id.layout_qq);     //qq
        LinearLayout layout_zone = layout.findViewById(R.id.layout_zone);//qq空间

        //点击取消
        text_cancel_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //微信
        layout_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The WeChat friend share and the moments share below use the same image address
                // and differ only in which WXShare method receives the downloaded bitmap.
                share_wx("http://img.helper.example/%E8%A7%86%E6%B0%AA%E5%B8%AE%E5%B8%AE/2018925104870578");
            }
        });

        //朋友圈
        layout_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                share_wx_circle("http://img.helper.example/%E8%A7%86%E6%B0%AA%E5%B8%AE%E5%B8%AE/2018925104870578");
            }
        });

        //QQ
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The QQ share and the QQ zone share build their link from the stored access token
                // rather than sending an image they have downloaded.
                tenc_share();
            }
        });

        //qq空间
        layout_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                tenc_zone_share();
            }
        });

    }

    /**
     * 设置页面
     */
    private void setting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        // Request code 100 is set here, but onActivityResult branches on the result code that the
        // settings screen returns.
        startActivityForResult(intent,100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 sends a freshly built profile request; any other result code does
        // nothing, and the call list is not reloaded.
        switch (resultCode){
            case 100://重新获取用户信息
                RequestBody body = RequestBody.create(ConfigManager.contentType, getUserInfoJson());
                mPresenter.get_user_info_request(body);
                break;
        }

    }

    @Override
    public void onGetUserInfoResponse(UserInfoBean bean) {
        // A status of "0" counts as success; any other status leaves the header and the cached
        // values unchanged.
        if (bean.getStatus().equals("0")) {
            text_user_nickname.setText(bean.getData().getUser_nickname());
            // Besides updating the screen, the nickname and user id are saved through SPHelper.
            SPHelper.setUser_nickname(bean.getData().getUser_nickname());
            // The user id doubles as the participant number in the rank text, so user id 128 gives
            // a sentence ending in 第128名参与者.
            text_sort_info.setText("您是视氪帮帮第" + bean.getData().getUser_id() + "名参与者");
            SPHelper.setUid(bean.getData().getUser_id());
            ImageManager.getInstance().displayImage(bean.getData().getUser_image_url(), header_icon, ImageManager.getViewsHeadOptions());
            // Saved for the avatar click, which opens this URL in the large-header dialog.
            user_header_url = bean.getData().getUser_image_url();
        }
    }

    @Override
    public void onGetHelpRecordListResponse(HelpRecordBean bean) {
        // On success the shared list is refilled in place and the adapter notified: three records
        // show the list and hide the placeholder, while zero records show the "暂无通话记录"
        // placeholder. A non-"0" status also shows the placeholder, without touching the list
        // contents.
        if (bean.getStatus().equals("0")) {
            List<HelpRecordBean.HelpRecordData> help_list = bean.getData().getHelp_list();
            itemList.clear();
            itemList.addAll(help_list);
            adapter.notifyDataSetChanged();
            if (itemList.size() > 0) {
                call_recyclerview.setVisibility(View.VISIBLE);
                text_no_help_record.setVisibility(View.GONE);
            } else {
                call_recyclerview.setVisibility(View.GONE);
                text_no_help_record.setVisibility(View.VISIBLE);
                text_no_help_record.setText("暂无通话记录");
            }
        } else {
            call_recyclerview.setVisibility(View.GONE);
            text_no_help_record.setVisibility(View.VISIBLE);
            text_no_help_record.setText("暂无通话记录");
        }
    }

    /**
     * The remaining contract callbacks, including the loading and error hooks, are left empty, so
     * those events change nothing on this screen.
     */
    @Override
    public void onStartHelpResponse(BaseBean bean) {

    }

    @Override
    public void onEndHelpResponse(BaseBean bean) {

    }

    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    /**
     * 分享到qq
     */
    private void tenc_share() {
        // The target link carries the raw access token, the app's version name, a fixed mobileType
        // of Android and type=1. The result comes back through BaseUiListener.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);//类型
        params.putString("title","视氪帮帮,让爱改变生活");// 标题
        params.putString("summary","走进盲人的世界，了解更多盲人背后故事");// 摘要
        params.putString("targetUrl","http://www.helper.example/skhelp/help.html?accessTokenOriginal=" + SPHelper.getUser_access_token()+ "&version=" + Utils.getVerName(getActivity()) + "&mobileType=Android&type=1");
        params.putString("imageUrl","http://img.helper.example/%E8%A7%86%E6%B0%AA%E5%B8%AE%E5%B8%AE/2018925104870578");// 网络图片地址
        params.putString("appName","视氪帮帮");// 应用名称
        params.putInt("cflag",0);// 分享额外选项，两种类型可选（默认是不隐藏分享到QZone按钮且不自动打开分享到QZone的对话框）
        mTencent.shareToQQ(getActivity(),params,new BaseUiListener());
    }

    /**
     * 分享到qq空间
     */
    private void tenc_zone_share() {
        // Unlike the QQ share, the zone share uses req_type 0, gives no app name or cflag, and
        // passes the image as a one-item list under imageUrl.
        Bundle params = new Bundle();
        params.putInt("req_type", 0);
        params.putString("title", "视氪帮帮,让爱改变生活");
        params.putString("summary",  "走进盲人的世界，了解更多盲人背后故事");
        params.putString("targetUrl", "http://www.helper.example/skhelp/help.html?accessTokenOriginal=" + SPHelper.getUser_access_token()+ "&version=" + Utils.getVerName(getActivity()) + "&mobileType=Android&type=1");
        ArrayList<String> imgUrlList = new ArrayList<String>();
        imgUrlList.add("http://img.helper.example/%E8%A7%86%E6%B0%AA%E5%B8%AE%E5%B8%AE/2018925104870578");
        params.putStringArrayList("imageUrl",imgUrlList);
        mTencent.shareToQzone(getActivity(),params,new BaseUiListener());
    }

    /**
     * qq分享回调监听器
     */
    private class BaseUiListener implements IUiListener{

        @Override
        public void onComplete(Object o) {
            ToastUtils.showShortToast(getActivity(),"分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShortToast(getActivity(),"分享失败");
        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * 微信分享朋友
     */
    private void share_wx(final String imageUrl) {
        // The activity is captured on the calling thread so the background thread can post its
        // failure toast through runOnUiThread without calling getActivity there.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL fileUrl = null;
                try {
                    fileUrl = new URL(imageUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    // Reads and decodes the whole image on this worker thread. BitmapFactory
                    // returns null when the bytes can't be decoded, and that value is passed to
                    // WXShare as it is.
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    wxShare.wx_share(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(activity, "分享失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 微信分享朋友圈
     */
    private void share_wx_circle(final String imageUrl) {
        // Same download-and-decode flow as share_wx, handing the bitmap to wx_share_circle
        // instead.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL fileUrl = null;
                try {
                    fileUrl = new URL(imageUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    conn.disconnect();
                    wxShare.wx_share_circle(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(activity, "分享失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 查看大头像
     */
    public void showLargeHeader(String headerUrl) {
        // The dialog closes on a tap outside it, and a dim amount of 1.0 fully darkens the screen
        // behind the enlarged avatar.
        ShowLargeHeaderDialog dialog = new ShowLargeHeaderDialog(getActivity(), headerUrl, R.style.CustomDialog2);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setDimAmount(1.0f);
        dialog.show();
    }
}
