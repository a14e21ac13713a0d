/*
 * Robolectric tests of sharing stories to WeChat and QQ. Each test starts the backend and signs in
 * a fixed account. shareStory fetches the first story over the API, opens its detail screen and
 * taps through the share pop-up. installWeChat registers a fake WeChat package carrying an SDK
 * version in its metadata and a signature read from the SDK. The WeChat test reads the request
 * handed to WeChat back out of the started intent, then feeds WXEntryActivity three replies built
 * by weChatAnswer. The other tests cover sharing with no WeChat installed and the QQ share from
 * the home tab, which goes out through a system chooser.
 */
package cn.tormebex.krhelper.wxapi;

import static cn.tormebex.krhelper.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.PopupWindow;

import cn.tormebex.krhelper.AppTestSupport;
import cn.tormebex.krhelper.KrNewsDetailActivity;
import cn.tormebex.krhelper.MainActivity;
import cn.tormebex.krhelper.R;
import cn.tormebex.krhelper.api.Api;
import cn.tormebex.krhelper.bean.KrNewsBean;
import cn.tormebex.krhelper.fragment.HomeFragment;
import cn.tormebex.krhelper.utils.SPHelper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String WECHAT = "com.tencent.mm";
    /**
     * The same value goes into the fake package's metadata and into each reply intent.
     */
    private static final int WECHAT_SDK_VERSION = 0x27000D00;
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000002");
        app = RuntimeEnvironment.getApplication();
    }

    private void installWeChat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WECHAT;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WECHAT;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", WECHAT_SDK_VERSION);
        // The signature string is read by reflection from the SDK class, so the fake package
        // carries whatever value that SDK build holds.
        wechat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        // Only after this is the package known to the app's package manager; a test that skips
        // installWeChat sees no WeChat at all.
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    private KrNewsBean.KrNewsData firstStory() throws Exception {
        // Asks for stories (notice_type 1), page 0 of size 10; the test needs at least one story,
        // or get(0) throws.
        return Api.getDefault().get_find_news_story_list_request(AppTestSupport.userBody("notice_type", 1, "page_index", 0, "page_size", 10))
                .blockingFirst().getData().getNotice_list().get(0);
    }

    /**
     * Opens the detail screen of the first story and taps share, then the pop's target.
     */
    private KrNewsBean.KrNewsData shareStory(int target) throws Exception {
        KrNewsBean.KrNewsData story = firstStory();
        // kr_type 1 matches the story type asked for in firstStory.
        Intent intent = new Intent(app, KrNewsDetailActivity.class).putExtra("kr_type", 1).putExtra("kr_bean", story);
        KrNewsDetailActivity detail = Robolectric.buildActivity(KrNewsDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.text_kr_share).performClick();
        // The pop-up is read from the private field popupWindow, because its content view is not
        // part of the activity's view tree.
        PopupWindow pop = ReflectionHelpers.getField(detail, "popupWindow");
        pop.getContentView().findViewById(target).performClick();
        return story;
    }

    /**
     * The intent WeChat sends back to the app's WXEntryActivity with its answer to a share.
     */
    private Intent weChatAnswer(int errCode) {
        // The response fields are written with the SDK's own toBundle, and the remaining extras
        // name the WeChat package, its SDK version and a sendresp content string.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        return new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", WECHAT_SDK_VERSION)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, WECHAT_SDK_VERSION, WECHAT))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);
    }

    @Test
    public void storySharedToWeChatAndItsAnswerShown() throws Exception {
        installWeChat();
        KrNewsBean.KrNewsData story = shareStory(R.id.layout_wx);
        // The share is asynchronous, so await polls until an activity start has been recorded on
        // the application.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(WECHAT, sent.getComponent().getPackageName());

        // Rebuilding the Req from the intent's extras gives back what the app sent: a chat share
        // (WXSceneSession), a fixed title, the story head as description and a web page link.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("视汪故事", req.message.title);
        assertEquals(story.getNotice_head(), req.message.description);
        // The link is the story URL with the id and type appended, so a notice_url of page.html
        // with id 3 yields page.html?noticeId=3&type=1.
        assertEquals(story.getNotice_url() + "?noticeId=" + story.getNotice_id() + "&type=1",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-null thumbData means a thumbnail image was attached to the message.
        assertNotNull(req.message.thumbData);

        // Reply codes 0, -2 and -3 each map to their own toast (success, cancelled, failed).
        String[][] answers = {{"0", "分享成功"}, {"-2", "分享取消"}, {"-3", "分享失败"}};
        for (String[] answer : answers) {
            // Only create() runs before the checks, so the toast and the finish must both happen
            // in onCreate.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(Integer.parseInt(answer[0]))).create().get();
            assertEquals(answer[1], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
    }

    @Test
    public void shareFailsWithoutWeChat() throws Exception {
        // With installWeChat skipped, tapping layout_circle must end in the failure toast.
        shareStory(R.id.layout_circle);
        await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void qqShareFromHomeCarriesTheToken() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home fragment is looked up by its tag, 主页.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("主页");
        home.getView().findViewById(R.id.rl_share).performClick();
        PopupWindow pop = ReflectionHelpers.getField(home, "popupWindow");
        pop.getContentView().findViewById(R.id.layout_qq).performClick();

        // The QQ share goes through a system chooser, which holds the actual ACTION_SEND intent as
        // its EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("视氪帮帮,让爱改变生活", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text must carry the stored raw token as the accessTokenOriginal value, and the
        // trailing & checks that another parameter follows it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("accessTokenOriginal=" + SPHelper.getUser_access_token() + "&"));
        // The success toast is shown at once, with no reply from the chosen app.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
