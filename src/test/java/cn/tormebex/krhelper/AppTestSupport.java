package cn.tormebex.krhelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import backend.BackendServer;
import cn.tormebex.krhelper.api.Api;
import cn.tormebex.krhelper.bean.LoginBean;
import cn.tormebex.krhelper.constant.ConfigManager;
import cn.tormebex.krhelper.utils.JsonUtils;
import cn.tormebex.krhelper.utils.SPHelper;
import cn.tormebex.krhelper.utils.Utils;

import java.net.URI;
import java.util.concurrent.Callable;

import okhttp3.RequestBody;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * The backend replacement, started once at the app's own api_base_url (all test classes share
 * one sandbox), and the waits for answers that arrive on the main looper.
 */
public final class AppTestSupport {
    public static BackendServer backend;

    private AppTestSupport() {
    }

    public static void startBackend() throws Exception {
        synchronized (System.class) {
            if (backend == null) {
                String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
                backend = BackendServer.start(URI.create(url).getPort());
            }
        }
        ConfigManager.HAS_NOTIFICATION = false;
    }

    /**
     * Runs the main looper until the condition holds, failing after ten seconds.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /**
     * Lays a list out on a 480 x 800 screen, so that its rows exist as child views.
     */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /**
     * Signs a phone in at the server with the code texted to it, registering it when new, and
     * stores its data as the app does.
     */
    public static void signIn(String phone) throws Exception {
        JSONObject json = new JSONObject();
        JsonUtils.setJsonPubPara(RuntimeEnvironment.getApplication(), json);
        json.put("user_account", phone);
        Api.getDefault().send_verify_code_request(RequestBody.create(ConfigManager.contentType, json.toString())).blockingFirst();
        json.put("verify_code", backend.codeTextedTo(phone));
        LoginBean bean = Api.getDefault().login_request(RequestBody.create(ConfigManager.contentType, json.toString())).blockingFirst();
        if ("no user".equals(bean.getMsg())) {
            Api.getDefault().register_request(RequestBody.create(ConfigManager.contentType, json.toString())).blockingFirst();
            bean = Api.getDefault().login_request(RequestBody.create(ConfigManager.contentType, json.toString())).blockingFirst();
        }
        SPHelper.setUsername(phone);
        SPHelper.setUser_access_token(bean.getData().getUser_access_token());
    }

    /**
     * The signed-in user's request, with the access tokens and the given keys and values.
     */
    public static RequestBody userBody(Object... keysAndValues) throws Exception {
        JSONObject json = new JSONObject();
        JsonUtils.setJsonPubPara(RuntimeEnvironment.getApplication(), json);
        json.put("access_token_original", SPHelper.getUser_access_token());
        json.put("access_token", Utils.getAccessToken(RuntimeEnvironment.getApplication(), SPHelper.getUser_access_token()).toUpperCase());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return RequestBody.create(ConfigManager.contentType, json.toString());
    }
}
