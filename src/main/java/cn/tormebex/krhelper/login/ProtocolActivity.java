/*
 * Shows the user agreement text, read from an assets file, inside a rounded, shadowed panel under
 * a transparent status bar. The view contract it implements also carries a help-start flow. That
 * flow builds a JSON request from the saved access token and helper id and sends it through the
 * presenter. The reply is stored in ConfigManager.help_status, and a "0" status opens
 * AvChatActivity for ConfigManager.helper_account.
 */
package cn.tormebex.krhelper.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.tormebex.krhelper.R;
import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.HelpRecordBean;
import cn.tormebex.krhelper.bean.UserInfoBean;
import cn.tormebex.krhelper.constant.ConfigManager;
import cn.tormebex.krhelper.contract.HomeContract;
import cn.tormebex.krhelper.model.HomeModel;
import cn.tormebex.krhelper.persenter.HomePersenter;
import cn.tormebex.krhelper.utils.DensityUtil;
import cn.tormebex.krhelper.utils.FileUtis;
import cn.tormebex.krhelper.utils.JsonUtils;
import cn.tormebex.krhelper.utils.SPHelper;
import cn.tormebex.krhelper.utils.Utils;
import cn.tormebex.krhelper.yunxin.AvChatActivity;

import com.hitomi.cslibrary.CrazyShadow;
import com.xusangbo.basemoudle.base.BaseActivity;
import com.xusangbo.basemoudle.utils.ToastUtils;

import java.io.BufferedReader;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户协议页面
 *
 * @FileName cn.tormebex.krhelper.login.ProtocolActivity.java
 */
public class ProtocolActivity extends BaseActivity<HomePersenter, HomeModel> implements HomeContract.View {

    /**
     * 用户协议文本控件
     */
    private TextView text_protocol_content;


    /**
     * 文件读取流
     */
    private BufferedReader in;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_protocol;
    }


    /**
     * 设置状态栏相关
     */
    private void initStatusBar() {
        //设置状态栏相关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only runs on API 21 and later, the first level with Window.setStatusBarColor.
            Window window = getWindow();
            //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //使布局延伸到状态栏区域
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initPresenter() {
        // Gives the presenter this view and the model, so its replies reach the callbacks below.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // Sets up the status bar and shadow first, then loads the agreement text into its view.
        initStatusBar();
        initShadow();
        text_protocol_content = findViewById(R.id.text_protocol_content);
        setProtocolContent();
    }

    /**
     * 设置协议文本内容
     */
    private void setProtocolContent() {
        // Reads the whole asset file into one string and shows it as is.
        String protocolContent = FileUtis.readAssetsTxt(this, "kr_helper_protocol");
        text_protocol_content.setText(protocolContent);
    }

    private void initShadow() {
        // Draws a white panel with 3 dp shadows and 8 dp rounded corners around the
        // layout_protocol container, converting both sizes from dp to pixels.
        new CrazyShadow.Builder()
                .setContext(this)
                //设置阴影的方向
                .setDirection(4096)
                //设置四个边的阴影大小
                .setShadowRadius(DensityUtil.dip2px(this, 3))
                //设置圆角大小
                .setCorner(DensityUtil.dip2px(this, 8))
                //设置shadow的背景色
                .setBackground(Color.parseColor("#ffffff"))
                //设置阴影的实现方式
                .setImpl("drawer")
                //设置阴影的view
                .action(findViewById(R.id.layout_protocol));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 返回
     */
    public void back(View view) {
        // Behaves exactly like the system back key.
        onBackPressed();
    }

    @Override
    public void onGetUserInfoResponse(UserInfoBean userInfoBean) {

    }

    @Override
    public void onGetHelpRecordListResponse(HelpRecordBean helpRecordBean) {

    }

    /**
     * 开始帮助请求
     */
    private void startHelp() {
        // The helper id comes from the value saved in SPHelper, not from a parameter.
        RequestBody requestBody = RequestBody.create(ConfigManager.contentType, getStartHelpJson(SPHelper.getHelper_id()));
        mPresenter.start_help_request(requestBody);
    }

    /**
     * 获取开始帮助的json
     */
    private String getStartHelpJson(String help_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.setJsonPubPara(this, jsonObject);
            // Sends the stored token as is, plus Utils.getAccessToken's value for it in upper
            // case.
            jsonObject.put("access_token_original", SPHelper.getUser_access_token());
            jsonObject.put("access_token", Utils.getAccessToken(this, SPHelper.getUser_access_token()).toUpperCase());
            jsonObject.put("help_id", help_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取求助情况
     */
    public void getHelpStatus() {
        startHelp();
    }

    @Override
    public void onStartHelpResponse(BaseBean baseBean) {
        // Stored in the shared static ConfigManager.help_status, so later screens can read the
        // last result of this request.
        ConfigManager.help_status = baseBean.getStatus();
        if (ConfigManager.help_status.equals("0")) {
            Intent intent = new Intent(getApplicationContext(), AvChatActivity.class);
            // Passes the helper account from ConfigManager to the call screen under the key
            // "account".
            intent.putExtra("account", ConfigManager.helper_account);
            startActivity(intent);
        } else {
            // Any status other than "0" shows a message that someone else already answered.
            ToastUtils.showShortToast(getApplicationContext(), "已被他人接通");
        }
    }

    @Override
    public void onEndHelpResponse(BaseBean baseBean) {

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
}
