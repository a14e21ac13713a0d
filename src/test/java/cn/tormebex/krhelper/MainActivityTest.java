/*
 * Robolectric tests of the main screen against the shared backend. They cover the three-step
 * guide, the switch to the find tab, and exit on the second back press. They check the home
 * profile, the call records and the empty case, and the avatar dialog and the profile fetched
 * again after settings. Two tests feed a help-request push click through the push handler: one
 * goes through the call screen to a stored record, and one finds the request already taken by
 * another helper.
 */
package cn.tormebex.krhelper;

import static cn.tormebex.krhelper.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.tormebex.krhelper.api.Api;
import cn.tormebex.krhelper.bean.HelpRecordBean;
import cn.tormebex.krhelper.fragment.FindFragment;
import cn.tormebex.krhelper.view.HelperDialog;
import cn.tormebex.krhelper.view.ShowLargeHeaderDialog;
import cn.tormebex.krhelper.yunxin.AvChatActivity;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @Test
    public void tabsGuideAndBackTwice() throws Exception {
        AppTestSupport.signIn("13800000002");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals(0, tabHost.getCurrentTab());

        // Each pair holds the guide button to press and the next guide panel that must then be
        // visible.
        int[][] steps = {{R.id.btn_guide_1, R.id.rl_guide_2}, {R.id.btn_guide_2, R.id.rl_guide_3}};
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_guide_1).getVisibility());
        for (int[] step : steps) {
            activity.findViewById(step[0]).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(step[1]).getVisibility());
        }
        // The third button closes the guide, hiding all three panels.
        activity.findViewById(R.id.btn_guide_3).performClick();
        for (int guide : new int[]{R.id.rl_guide_1, R.id.rl_guide_2, R.id.rl_guide_3}) {
            assertEquals(View.GONE, activity.findViewById(guide).getVisibility());
        }

        activity.skipToFindPage();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("发现") instanceof FindFragment);
        // Tab index 1 is the find tab, the one tagged "发现".
        assertEquals(1, tabHost.getCurrentTab());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a hint and does not finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出视汪帮帮", ShadowToast.getTextOfLatestToast());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The main looper runs 300 ms ahead, so that work the second press posted with a delay has
        // run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh main screen starts without the guide, so finishing it is remembered beyond one
        // activity.
        assertEquals(View.GONE, second.findViewById(R.id.rl_guide_1).getVisibility());
    }

    @Test
    public void homeShowsProfileAndRecords() throws Exception {
        // This backend user has the nickname 阿明, is participant number 1 and has records, the
        // first of them with the name 叔叔.
        AppTestSupport.signIn("13800000001");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.text_user_nickname);
        RecyclerView records = activity.findViewById(R.id.call_recyclerview);
        await(() -> "阿明".equals(nickname.getText().toString()) && records.getAdapter().getItemCount() > 0);

        assertEquals("您是视氪帮帮第1名参与者", ((TextView) activity.findViewById(R.id.text_sort_info)).getText().toString());
        assertEquals(View.VISIBLE, records.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_no_help_record).getVisibility());
        // Laying the list out creates its rows, so that getChildAt(0) is not null.
        AppTestSupport.layOut(records);
        TextView firstName = records.getChildAt(0).findViewById(R.id.text_call_name);
        assertEquals("叔叔", firstName.getText().toString());
    }

    @Test
    public void homeWithoutRecordsSaysSo() throws Exception {
        // This phone has no records, so the empty message replaces the list.
        AppTestSupport.signIn("13700000010");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView noRecord = activity.findViewById(R.id.text_no_help_record);
        await(() -> noRecord.getVisibility() == View.VISIBLE);

        assertEquals("暂无通话记录", noRecord.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.call_recyclerview).getVisibility());
    }

    @Test
    public void avatarShownLargeAndSettingsResultRefetchesProfile() throws Exception {
        AppTestSupport.signIn("13700000011");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView nickname = activity.findViewById(R.id.text_user_nickname);
        await(() -> "帮手0011".equals(nickname.getText().toString()));

        activity.findViewById(R.id.header_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowLargeHeaderDialog);

        activity.findViewById(R.id.rl_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The nickname is changed on the server directly, so the new name can appear only when the
        // main screen fetches the profile again.
        Api.getDefault().update_nickname_request(AppTestSupport.userBody("user_nickname", "新名字")).blockingFirst();
        // Result code 100 is what SettingActivity's back sets. It makes the main screen reload the
        // profile.
        shadowOf(activity).receiveResult(settings, 100, null);
        await(() -> "新名字".equals(nickname.getText().toString()));
    }

    /**
     * Hands a help-request message to the app's notification-click handler, as the push service
     * does, and returns the main screen that it opens.
     */
    private MainActivity openHelpRequest(String helpId) throws Exception {
        // A push message with a custom "help" action whose extra carries the relative's account
        // and the help id.
        JSONObject message = new JSONObject()
                .put("msg_id", "msg" + helpId)
                .put("display_type", "notification")
                .put("body", new JSONObject().put("after_open", "go_custom").put("custom", "help"))
                .put("extra", new JSONObject().put("account", "13900000001").put("help_id", helpId));
        UMessage clicked = new UMessage(message);
        // Marks the message as clicked rather than dismissed, so the click handler acts on it.
        clicked.clickOrDismiss = true;
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), clicked);
        // The click handler starts the main screen through the application, so the intent is taken
        // from the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        HelperDialog dialog = (HelperDialog) ShadowDialog.getLatestDialog();
        assertEquals("亲友13900000001向您发起了视频求助", ((TextView) dialog.findViewById(R.id.text_help_account)).getText().toString());
        // Confirming the dialog accepts the help request on the server.
        dialog.findViewById(R.id.text_confirm).performClick();
        return activity;
    }

    @Test
    public void helpRequestCallEndsInARecord() throws Exception {
        AppTestSupport.signIn("13800000002");
        MainActivity activity = openHelpRequest("1001");
        // The call screen starts only after the server answers the accept, so the test waits for
        // it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(AvChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13900000001", call.getStringExtra("account"));

        AvChatActivity chat = Robolectric.buildActivity(AvChatActivity.class, call).setup().get();
        // This text is set only in the call callback's onSuccess, so it shows that the call went
        // through.
        assertEquals("视频通话中", ((TextView) chat.findViewById(R.id.text_av_state)).getText().toString());
        chat.findViewById(R.id.button_hang_up).performClick();
        assertTrue(chat.isFinishing());
        // Hanging up gives the main screen RESULT_CANCELED, which ends the help and makes the
        // server store a record.
        shadowOf(activity).receiveResult(call, Activity.RESULT_CANCELED, null);

        // Polls the server until the single record names 王奶奶, the relative behind account
        // 13900000001.
        await(() -> {
            List<HelpRecordBean.HelpRecordData> list = Api.getDefault()
                    .get_help_record_list_request(AppTestSupport.userBody()).blockingFirst().getData().getHelp_list();
            return list.size() == 1 && list.get(0).getGiven_name().equals("王奶奶");
        });
    }

    @Test
    public void helpRequestTakenByAnotherHelper() throws Exception {
        AppTestSupport.signIn("13800000001");
        // Status "0" shows that the first helper started help 1002 before the second one accepts
        // it.
        assertEquals("0", Api.getDefault().start_help_request(AppTestSupport.userBody("help_id", "1002")).blockingFirst().getStatus());

        AppTestSupport.signIn("13800000002");
        MainActivity activity = openHelpRequest("1002");
        await(() -> "已被他人接通".equals(ShadowToast.getTextOfLatestToast()));
        // A taken request gives only the toast, and no call screen is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
