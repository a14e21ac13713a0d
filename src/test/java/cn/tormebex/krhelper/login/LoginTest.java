/*
 * Robolectric tests of phone sign-in on LoginActivity, run against the backend that AppTestSupport
 * starts before each test. Each test drives the real views: it types a phone number, taps the
 * get-code button and waits on toasts. It then reads the code the backend recorded for that phone,
 * as the phone's owner would read a text message. The tests check the countdown, the refusal of an
 * empty phone or a wrong code, and the registration and sign-in of a new phone. They also check
 * what is kept in shared preferences and the agreement screen.
 */
package cn.tormebex.krhelper.login;

import static cn.tormebex.krhelper.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.tormebex.krhelper.AppTestSupport;
import cn.tormebex.krhelper.MainActivity;
import cn.tormebex.krhelper.R;
import cn.tormebex.krhelper.api.Api;
import cn.tormebex.krhelper.constant.ConfigManager;
import cn.tormebex.krhelper.utils.SPHelper;

import java.time.Duration;

import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The reply to the code request comes asynchronously, so await polls until the success toast
     * shows; only after that does codeTextedTo hold the phone's code.
     */
    private void askCode(String phone) throws Exception {
        ((EditText) activity.findViewById(R.id.edit_phone)).setText(phone);
        activity.findViewById(R.id.text_get_verify_code).performClick();
        await(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeRequestStartsTheCountdown() throws Exception {
        TextView button = activity.findViewById(R.id.text_get_verify_code);
        askCode("13700000001");

        // The code is expected to be exactly four digits, and the button to show a seconds count
        // (digits followed by s) while disabled.
        assertTrue(AppTestSupport.backend.codeTextedTo("13700000001").matches("\\d{4}"));
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().matches("\\d+s"));
        // Idling the main looper for 61 seconds of fake time runs the whole countdown, after which
        // the original label and the enabled state must return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void emptyPhoneSendsNoCodeRequest() throws Exception {
        activity.findViewById(R.id.text_get_verify_code).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        // The sleep and idle give any stray request time to answer, so a second toast would be
        // counted; exactly one toast means no request was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        // The activity's private oldPhone field, read by reflection, is expected to be still
        // unset.
        assertNull(ReflectionHelpers.getField(activity, "oldPhone"));
    }

    @Test
    public void newPhoneIsRegisteredAndSignedIn() throws Exception {
        askCode("13700000002");
        ((EditText) activity.findViewById(R.id.edit_verify_code)).setText(AppTestSupport.backend.codeTextedTo("13700000002"));
        activity.findViewById(R.id.button_login).performClick();

        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // The nickname expected for a newly registered phone ends in its last four digits; for
        // 13700000002 that is 0002.
        assertEquals("13700000002", SPHelper.getUsername());
        assertNotEquals("", SPHelper.getUser_access_token());
        assertEquals("帮手0002", SPHelper.getUser_nickname());
        assertEquals("1", SPHelper.getIs_yunxin_logined());
        // A successful sign-in starts MainActivity and finishes the login screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * The code reaches only the phone, and the server signs in only with it.
     */
    @Test
    public void wrongCodeIsRefused() throws Exception {
        askCode("13800000001");
        // Any code but the texted one is entered: 4321 when the real code is 1234, and 1234
        // otherwise.
        String code = AppTestSupport.backend.codeTextedTo("13800000001");
        ((EditText) activity.findViewById(R.id.edit_verify_code)).setText(code.equals("1234") ? "4321" : "1234");
        activity.findViewById(R.id.button_login).performClick();

        await(() -> "请输入正确的验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SPHelper.getUser_access_token());
        // Asking for a code directly shows that the reply carries no data, so the code can reach
        // the user only by text message.
        assertNull(Api.getDefault().send_verify_code_request(RequestBody.create(ConfigManager.contentType, "{\"user_account\":\"13800000001\"}")).blockingFirst().getData());
    }

    @Test
    public void passwordIsNotStoredAsText() {
        SPHelper.setPassword("secret12");
        // Searches the preferences file named after the package (mode 0, MODE_PRIVATE) for the
        // plain password among all stored values.
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), 0).getAll().containsValue("secret12"));
    }

    @Test
    public void agreementShowsTheAssetText() {
        activity.findViewById(R.id.text_user_protocol).performClick();
        // Robolectric records started activities but does not start them, so the recorded intent
        // is built into ProtocolActivity by hand.
        Intent next = shadowOf(activity).getNextStartedActivity();
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, next).setup().get();

        // The text is expected to begin with the agreement's title and to contain a phrase from
        // its body.
        String text = ((TextView) protocol.findViewById(R.id.text_protocol_content)).getText().toString();
        assertTrue(text.startsWith("视氪帮帮用户协议"));
        assertTrue(text.contains("帮助通话"));
    }
}
