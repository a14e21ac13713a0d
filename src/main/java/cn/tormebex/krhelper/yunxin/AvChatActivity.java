/*
 * Shows the relative's account from the "account" extra and places a call to it through
 * AVChatManager. On success the state text changes, a failure code shows a toast and closes, and
 * an exception closes without a message. hangUp ends the call through the same manager and then
 * closes.
 */
package cn.tormebex.krhelper.yunxin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.tormebex.krhelper.R;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.xusangbo.basemoudle.base.BaseActivity;
import com.xusangbo.basemoudle.utils.ToastUtils;

/**
 * The video call with the relative at extra "account". Hanging up ends the call and closes the
 * screen; the screen that started it then ends the help.
 */
public class AvChatActivity extends BaseActivity {
    /**
     * Kept as a field because the call callback writes to it after initView has returned.
     */
    private TextView text_av_state;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_av_chat;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        String account = getIntent().getStringExtra("account");
        TextView text_av_account = findViewById(R.id.text_av_account);
        text_av_account.setText("亲友" + account);
        text_av_state = findViewById(R.id.text_av_state);
        // The callback may arrive after the screen is gone; only onSuccess touches the view.
        AVChatManager.getInstance().call(account, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                text_av_state.setText("视频通话中");
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.showShortToast(AvChatActivity.this, "呼叫失败");
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                // Closes without a toast, unlike onFailed.
                finish();
            }
        });
    }

    /**
     * 挂断
     */
    public void hangUp(View view) {
        // The call is ended before the screen closes, so closing never leaves it open.
        AVChatManager.getInstance().hangUp();
        finish();
    }
}
