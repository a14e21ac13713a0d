package cn.tormebex.krhelper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.tormebex.krhelper.constant.ConfigManager;
import cn.tormebex.krhelper.utils.SPHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * The app's start: stored settings, the image loader and the push agent, whose device token
 * the sign-in sends and whose help-request messages open the help dialog.
 */
public class KrHelperApplication extends Application {
    private static KrHelperApplication instance;

    public static KrHelperApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SPHelper.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            /**
             * A relative's help request: its account and help id are kept for the start-help
             * request, and the main screen shows the help dialog.
             */
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                ConfigManager.helper_account = msg.extra.get("account");
                SPHelper.setHelper_account(ConfigManager.helper_account);
                SPHelper.setHelper_id(msg.extra.get("help_id"));
                ConfigManager.HAS_NOTIFICATION = true;
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                SPHelper.setUmeng_token(deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }
}
