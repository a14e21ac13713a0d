/*
 * Home screen that hosts two fragment tabs, runs a three-step first-launch guide, and starts a
 * help video call. When a pending-notification flag is set, a dialog asks the user to confirm.
 * Confirming sends a start-help request through the presenter, and a "0" status opens the call
 * screen for a result. Returning from that screen sends an end-help request with the same body.
 * Back must be pressed twice within two seconds to leave.
 */
package cn.tormebex.krhelper;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.HelpRecordBean;
import cn.tormebex.krhelper.bean.UserInfoBean;
import cn.tormebex.krhelper.constant.ConfigManager;
import cn.tormebex.krhelper.contract.HomeContract;
import cn.tormebex.krhelper.fragment.FindFragment;
import cn.tormebex.krhelper.fragment.HomeFragment;
import cn.tormebex.krhelper.model.HomeModel;
import cn.tormebex.krhelper.persenter.HomePersenter;
import cn.tormebex.krhelper.utils.JsonUtils;
import cn.tormebex.krhelper.utils.SPHelper;
import cn.tormebex.krhelper.utils.Utils;
import cn.tormebex.krhelper.view.HelperDialog;
import cn.tormebex.krhelper.yunxin.AvChatActivity;

import com.umeng.message.PushAgent;
import com.xusangbo.basemoudle.base.BaseActivity;
import com.xusangbo.basemoudle.utils.ToastUtils;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity<HomePersenter, HomeModel> implements HomeContract.View, View.OnClickListener {

    /**
     * The call screen; when it closes, the help ends.
     */
    private static final int REQUEST_AV_CHAT = 1;

    private FragmentTabHost fragmentTabHost;
    /**
     * Tab titles and their fragment classes are matched by index, so both arrays must keep the
     * same length and order.
     */
    private String[] tabHostTitle = {"主页", "发现"};
    private Class[] fragmentArray = {HomeFragment.class, FindFragment.class};
    /**
     * Time of the last back press that showed the exit hint, in epoch milliseconds. It starts at
     * 0.
     */
    private long mExitTime;
    private RelativeLayout rl_guide_1;
    private RelativeLayout rl_guide_2;
    private RelativeLayout rl_guide_3;
    private FragmentManager supportFragmentManager;

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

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
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        // The tab host must be set up with the fragment manager and content container before tabs
        // are added.
        initStatusBar();

        PushAgent.getInstance(this).onAppStart();
        fragmentTabHost = findViewById(android.R.id.tabhost);
        supportFragmentManager = getSupportFragmentManager();
        fragmentTabHost.setup(this, supportFragmentManager, R.id.main_content);
        //去除分割线
        fragmentTabHost.getTabWidget().setDividerDrawable(null);
        // Each tab is keyed by its title, with the indicator view built by getView(i).
        for (int i = 0; i < tabHostTitle.length; i++) {
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(tabHostTitle[i]).setIndicator(getView(i));
            fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        fragmentTabHost.setCurrentTab(0);

        rl_guide_1 = findViewById(R.id.rl_guide_1);
        rl_guide_2 = findViewById(R.id.rl_guide_2);
        rl_guide_3 = findViewById(R.id.rl_guide_3);
        rl_guide_1.setOnClickListener(this);
        rl_guide_2.setOnClickListener(this);
        rl_guide_3.setOnClickListener(this);

        ImageView btn_guide_1 = findViewById(R.id.btn_guide_1);
        btn_guide_1.setOnClickListener(this);
        ImageView btn_guide_2 = findViewById(R.id.btn_guide_2);
        btn_guide_2.setOnClickListener(this);
        ImageView btn_guide_3 = findViewById(R.id.btn_guide_3);
        btn_guide_3.setOnClickListener(this);

        // The guide shows only while the stored code is "0". It is switched to "1" at once, so
        // later launches skip it even if the guide is not finished.
        if (SPHelper.getGuideCode().equals("0")) {
            rl_guide_1.setVisibility(View.VISIBLE);
            SPHelper.setGuideCode("1");
        } else {
            rl_guide_1.setVisibility(View.GONE);
        }

        // The flag is cleared before the dialog opens so the same notification does not open it
        // again on a later initView.
        if (ConfigManager.HAS_NOTIFICATION) {
            ConfigManager.HAS_NOTIFICATION = false;
            show_helper_dialog();
        }
    }

    /**
     * Switches to the second tab. It is public so other code can switch tabs without reaching the
     * tab host.
     */
    public void skipToFindPage() {
        fragmentTabHost.setCurrentTab(1);
    }

    /**
     * Builds the JSON shared by the start and end help requests. It holds the public fields, the
     * saved token under access_token_original, a token derived from it and upper-cased under
     * access_token, and the help id. If a put fails, the stack trace is printed and the fields
     * added so far are still returned.
     */
    private String getStartHelpJson(String helpId) {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.setJsonPubPara(this, jsonObject);

            jsonObject.put("access_token_original", SPHelper.getUser_access_token());

            jsonObject.put("access_token", Utils.getAccessToken(this, SPHelper.getUser_access_token()).toUpperCase());

            jsonObject.put("help_id", helpId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds the tab indicator with the tab's icon above its title. Bounds must be set because
     * setCompoundDrawables draws with the drawable's bounds. An index other than 0 or 1 gets no
     * icon.
     */
    private View getView(int i) {
        View view = View.inflate(this, R.layout.tabcontent, null);
        TextView tabHost_title = view.findViewById(R.id.tabHost_title);
        Drawable drawable;
        switch (i) {
            case 0:
                drawable = ContextCompat.getDrawable(this, R.drawable.selector_home);
                break;
            case 1:
                drawable = ContextCompat.getDrawable(this, R.drawable.selector_find);
                break;
            default:
                drawable = null;
                break;
        }
        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tabHost_title.setCompoundDrawables(null, drawable, null, null);
        tabHost_title.setText(tabHostTitle[i]);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 ignores key auto-repeat while Back is held. For example, a press at 10000
        // ms with mExitTime 0 shows the hint and stores 10000. A second press at 11500 ms is
        // within 2000 ms, so the activity finishes 300 ms later.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出视汪帮帮", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The call screen returning in any way ends the help, whatever its result code.
        if (requestCode == REQUEST_AV_CHAT) {
            endHelp();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Picks a tab from the new intent's "index" extra, or tab 0 when it is absent. For tab 1,
        // "isJD" is copied onto this activity's own intent before switching, so code that reads
        // getIntent() sees the new value.
        if (intent.getExtras() != null) {
            int index = intent.getExtras().getInt("index");
            if(index != 1){
                fragmentTabHost.setCurrentTab(index);
            }
            else{
                getIntent().putExtra("isJD", intent.getBooleanExtra("isJD",false));
                fragmentTabHost.setCurrentTab(index);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tab bar is hidden in landscape and shown again in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fragmentTabHost.setVisibility(View.VISIBLE);
        } else {
            fragmentTabHost.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three guide buttons advance the guide. The overlays themselves are registered
        // too, which makes them take taps, but no case handles them.
        switch (v.getId()) {
            case R.id.btn_guide_1:
                guide1End();
                break;
            case R.id.btn_guide_2:
                guide2End();
                break;
            case R.id.btn_guide_3:
                guide3End();
                break;
        }
    }

    private void guide1End() {
        rl_guide_1.setVisibility(View.GONE);
        rl_guide_2.setVisibility(View.VISIBLE);
        rl_guide_3.setVisibility(View.GONE);
    }

    private void guide2End() {
        rl_guide_2.setVisibility(View.GONE);
        rl_guide_2.setVisibility(View.GONE);
        rl_guide_3.setVisibility(View.VISIBLE);
    }

    private void guide3End() {
        rl_guide_2.setVisibility(View.GONE);
        rl_guide_2.setVisibility(View.GONE);
        rl_guide_3.setVisibility(View.GONE);
    }

    public void show_helper_dialog() {
        // The dialog is built for the account in ConfigManager.helper_account, which is the same
        // account passed to the call screen. It cannot be closed by touching outside, so the user
        // must respond to it.
        HelperDialog dialog = new HelperDialog(MainActivity.this, ConfigManager.helper_account, R.style.CustomDialog);
        dialog.setOnConfirmClickListener(
                new HelperDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick() {
                        dialog.dismiss();
                        getHelpStatus();
                    }
                }
        );
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onGetUserInfoResponse(UserInfoBean bean) {

    }

    @Override
    public void onGetHelpRecordListResponse(HelpRecordBean bean) {

    }

    /**
     * Start and end requests send an identical body built around the stored helper id, so they
     * differ only in the presenter method called.
     */
    private void startHelp() {
        RequestBody requestBody = RequestBody.create(ConfigManager.contentType, getStartHelpJson(SPHelper.getHelper_id()));

        mPresenter.start_help_request(requestBody);
    }

    private void endHelp() {
        RequestBody requestBody = RequestBody.create(ConfigManager.contentType, getStartHelpJson(SPHelper.getHelper_id()));

        mPresenter.end_help_request(requestBody);
    }

    public void getHelpStatus() {
        startHelp();
    }

    @Override
    public void onStartHelpResponse(BaseBean bean) {
        // The status is stored globally before branching. "0" opens the call screen and waits for
        // its result, and any other value means someone else took the call.
        ConfigManager.help_status = bean.getStatus();

        if (ConfigManager.help_status.equals("0")) {
            Intent intent = new Intent(getApplicationContext(), AvChatActivity.class);
            intent.putExtra("account", ConfigManager.helper_account);
            startActivityForResult(intent, REQUEST_AV_CHAT);
        } else {
            ToastUtils.showShortToast(getApplicationContext(), "已被他人接通");
        }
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
}
