/*
 * Drives a phone-number login by one-time code: the user asks for a code, types it in, and
 * submits, and only the number the code was last sent to can be used to log in. Each request is a
 * JSON body handed to the presenter, which answers through the on*Response callbacks. A login
 * reply of "no user" sends a register request, and a successful register sends the same login
 * again, so a new number is signed up and logged in with one tap. On success the session values
 * are saved through SPHelper, the NIMClient AuthService login is started, and MainActivity
 * replaces this screen.
 */
package cn.tormebex.krhelper.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import cn.tormebex.krhelper.MainActivity;
import cn.tormebex.krhelper.R;
import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.LoginBean;
import cn.tormebex.krhelper.bean.RegisterBean;
import cn.tormebex.krhelper.bean.VerifyCodeBean;
import cn.tormebex.krhelper.constant.ConfigManager;
import cn.tormebex.krhelper.contract.LoginContract;
import cn.tormebex.krhelper.model.LoginModel;
import cn.tormebex.krhelper.persenter.LoginPersenter;
import cn.tormebex.krhelper.utils.CountDownTimerUtils;
import cn.tormebex.krhelper.utils.JsonUtils;
import cn.tormebex.krhelper.utils.SPHelper;
import cn.tormebex.krhelper.utils.Utils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.xusangbo.basemoudle.base.BaseActivity;
import com.xusangbo.basemoudle.utils.ToastUtils;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 *
 * @FileName cn.tormebex.krhelper.login.LoginActivity.java
 */
public class LoginActivity extends BaseActivity<LoginPersenter, LoginModel> implements LoginContract.View {

    /**
     * 手机号输入框
     */
    private EditText edit_phone;

    /**
     * 验证码输入框
     */
    private EditText edit_verify_code;

    /**
     * 获取验证码的按钮（显示倒计时）
     */
    private TextView text_get_verify_code;

    /**
     * 倒计时
     */
    private CountDownTimerUtils mCountDownTimerUtils;


    /**
     * 发送验证码时的手机号
     */
    private String oldPhone;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * 设置状态栏相关
     */
    private void initStatusBar() {
        //设置状态栏相关
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // All of this runs only on API 21 and later, where Window.setStatusBarColor exists;
            // older devices keep the theme's status bar.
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
        // Gives the presenter this view and the model, so that its replies reach the on*Response
        // callbacks below.
        mPresenter.setVM(this, mModel);
    }


    @Override
    public void initView() {
        initStatusBar();
        text_get_verify_code = findViewById(R.id.text_get_verify_code);
        edit_phone = findViewById(R.id.edit_phone);
        // Fills in the phone number saved by the last successful login in onLoginResponse.
        edit_phone.setText(SPHelper.getUsername());
        if (!TextUtils.isEmpty(SPHelper.getUsername())) {
            // Puts the cursor after the restored number; the empty check skips this when nothing
            // was saved.
            edit_phone.setSelection(SPHelper.getUsername().length());
        }
        edit_verify_code = findViewById(R.id.edit_verify_code);
        initPermission();
    }

    /**
     * 检查外部存储写入权限
     */
    private void initPermission() {
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Gathers only the permissions not yet granted, so an empty list means nothing is
        // requested.
        ArrayList<String> toApplyList = new ArrayList<String>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            }
        }
        String tmpList[] = new String[toApplyList.size()];
        // Runtime requests exist only from API 23, and below that the grant comes at install; 1 is
        // the request code.
        if (!toApplyList.isEmpty() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), 1);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer update the button of a destroyed activity.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 登录
     */
    public void login(View view) {
        String phone = edit_phone.getText().toString();
        String code = edit_verify_code.getText().toString();
        // Checks run in order and only the first failure is shown, e.g. an empty code with a valid
        // number reports the code.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "手机号不能为空");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.showShortToast(this, "验证码不能为空");
        } else if (code.length() != 4) {
            ToastUtils.showShortToast(this, "请输入正确的验证码");
        } else if (phone.length() < 11) {
            ToastUtils.showShortToast(this, "请输入正确的手机号");
        } else if (!phone.startsWith("1")) {
            ToastUtils.showShortToast(this, "请输入正确的手机号");
        } else if (!phone.equals(oldPhone)) {
            ToastUtils.showShortToast(this, "请输入正确的手机号");
        } else {
            // The number has passed every check above and matches the one the code was sent to.
            RequestBody requestBody = RequestBody.create(ConfigManager.contentType, getLoginJson(phone));
            mPresenter.login_request(requestBody);
        }

    }

    /**
     * 获取验证码
     */
    public void get_verify_code(View view) {
        String phone = edit_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "手机号不能为空");
        } else if (phone.length() < 11) {
            ToastUtils.showShortToast(this, "请输入正确的手机号");
        } else if (!phone.startsWith("1")) {
            ToastUtils.showShortToast(this, "请输入正确的手机号");
        } else {
            RequestBody requestBody = RequestBody.create(ConfigManager.contentType, getSendVerifyCodeJson(phone));
            mPresenter.send_verify_code_request(requestBody);
        }
    }

    /**
     * 发送验证码的json
     */
    private String getSendVerifyCodeJson(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Adds the shared request fields first, then the fields of this request. A
            // JSONException is only printed, and whatever was filled in so far is still sent.
            JsonUtils.setJsonPubPara(this, jsonObject);
            jsonObject.put("user_account", phone);
            // message_type 1 is the value this screen sends when asking for a login code.
            jsonObject.put("message_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 注册的json
     */
    private String getRegisterJson(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.setJsonPubPara(this, jsonObject);
            jsonObject.put("user_account", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 登录的json，带上验证码，由服务器核对
     */
    private String getLoginJson(String phone) {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.setJsonPubPara(this, jsonObject);
            jsonObject.put("user_account", phone);
            // The code is read straight from its field, so a login resent by onRegisterResponse
            // reuses the code the user typed.
            jsonObject.put("verify_code", edit_verify_code.getText().toString());
            jsonObject.put("mobile_system", Utils.getMobileRelease());
            jsonObject.put("mobile_token", SPHelper.getUmeng_token());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 处理倒计时
     */
    private void dealTime() {
        if (mCountDownTimerUtils == null) {
            // Made once and then reused: 60000 ms in total with a tick every 1000 ms drives the
            // button through 60 one-second steps.
            mCountDownTimerUtils = new CountDownTimerUtils(text_get_verify_code, 60000, 1000);
        }
        mCountDownTimerUtils.start();
    }

    /**
     * 用户协议
     */
    public void user_protocol(View view) {
        Intent intent = new Intent(LoginActivity.this, ProtocolActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoginResponse(LoginBean loginBean) {
        // Status "0" means the code was accepted; any other status is a failure.
        if (loginBean.getStatus().equals("0")) {
            ToastUtils.showShortToast(this, "登录成功");
            SPHelper.setUsername(edit_phone.getText().toString());
            SPHelper.setNetease_account(loginBean.getData().getNetease_account());
            SPHelper.setNetease_token(loginBean.getData().getNetease_token());
            SPHelper.setUser_nickname(loginBean.getData().getUser_nickname());
            SPHelper.setUser_access_token(loginBean.getData().getUser_access_token());
            // The NIMClient login runs asynchronously, so the activity opens MainActivity and
            // finishes without waiting for its result.
            doLogin(loginBean.getData().getNetease_account(), loginBean.getData().getNetease_token());
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else if (loginBean.getMsg().equals("no user")) {
            RequestBody requestBody = RequestBody.create(ConfigManager.contentType, getRegisterJson(edit_phone.getText().toString()));
            mPresenter.register_request(requestBody);
        } else {
            ToastUtils.showShortToast(this, "请输入正确的验证码");
        }
    }

    @Override
    public void onRegisterResponse(RegisterBean registerBean) {
        // A non-"0" register status is ignored, with no message to the user.
        if (registerBean.getStatus().equals("0")) {
            String phone = edit_phone.getText().toString();
            RequestBody requestBody = RequestBody.create(ConfigManager.contentType, getLoginJson(phone));
            mPresenter.login_request(requestBody);
        }
    }

    @Override
    public void onVerifyCodeResponse(VerifyCodeBean verifyCodeBean) {
        if (verifyCodeBean.getStatus().equals("0")) {
            ToastUtils.showShortToast(this, "验证码发送成功");
            dealTime();
            // Records the number in the field at this moment; login compares against it.
            oldPhone = edit_phone.getText().toString();
        } else {
            ToastUtils.showShortToast(this, "验证码发送失败");
        }
    }

    @Override
    public void showLoading(String title) {
    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {
        // The server message is ignored, and a fixed network-error text is shown.
        ToastUtils.showShortToast(this, "网络连接错误");
    }

    @Override
    public void onLogoutResponse(BaseBean baseBean) {

    }

    /**
     * 登录云信
     */
    public void doLogin(String account, String token) {
        // Logs into the NIMClient AuthService with the account and token from the login reply.
        final LoginInfo info = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {

                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        // Only success sets the flag to "1"; a failure or exception leaves its
                        // saved value unchanged.
                        SPHelper.setIs_yunxin_logined("1");
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                };
        NIMClient.getService(AuthService.class).login(info)
                .setCallback(callback);
    }
}
