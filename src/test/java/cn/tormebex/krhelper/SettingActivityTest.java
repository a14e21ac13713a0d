/*
 * Robolectric tests of the settings screen against the shared backend, each test signing in its
 * own phone through open. They cover the profile and version, showing and hiding the relatives
 * list, the remark change and its empty check, a nickname change that is allowed once, uploading a
 * cropped avatar through ImageCropActivity2, and logging out. Most checks also read the server
 * through Api, so a change shown only on screen does not pass.
 */
package cn.tormebex.krhelper;

import static cn.tormebex.krhelper.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.tormebex.krhelper.api.Api;
import cn.tormebex.krhelper.login.LoginActivity;
import cn.tormebex.krhelper.utils.SPHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    /**
     * A nickname that is not empty shows that the profile answer has arrived.
     */
    private SettingActivity open(String phone) throws Exception {
        AppTestSupport.signIn(phone);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        await(() -> ((TextView) activity.findViewById(R.id.text_user_nickname)).length() > 0);
        return activity;
    }

    /**
     * Lays the list out again on every poll, because rows come from an answer that arrives later
     * and exist only after layout. It returns once the first row shows firstName.
     */
    private RecyclerView friends(SettingActivity activity, String firstName) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        await(() -> {
            AppTestSupport.layOut(list);
            return list.getChildCount() > 0
                    && firstName.equals(((TextView) list.getChildAt(0).findViewById(R.id.text_given_name)).getText().toString());
        });
        return list;
    }

    /**
     * Enters text in the dialog's field and presses its confirm button.
     */
    private void confirm(Dialog dialog, int edit, String text) {
        ((EditText) dialog.findViewById(edit)).setText(text);
        dialog.findViewById(R.id.text_confirm).performClick();
    }

    @Test
    public void profileVersionAndRelativesShownAndHidden() throws Exception {
        SettingActivity activity = open("13800000003");
        assertEquals("老周", ((TextView) activity.findViewById(R.id.text_user_nickname)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_header).getVisibility());
        assertEquals("V1.0.0", ((TextView) activity.findViewById(R.id.text_version)).getText().toString());

        // Each showMyFrineds call toggles the relatives list. The first shows it and starts the
        // count fetch, and the second hides it.
        activity.showMyFrineds(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerview).getVisibility());
        // This user has two relatives on the backend.
        await(() -> "2位".equals(((TextView) activity.findViewById(R.id.text_relative_num)).getText().toString()));
        activity.showMyFrineds(null);
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview).getVisibility());
    }

    @Test
    public void remarkChangeReachesServerAndEmptyIsRefused() throws Exception {
        SettingActivity activity = open("13800000003");
        activity.showMyFrineds(null);
        friends(activity, "妈妈").getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty remark is refused with a toast, and the dialog stays open for a new entry.
        confirm(dialog, R.id.edit_remark, "");
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        confirm(dialog, R.id.edit_remark, "大姨");
        friends(activity, "大姨");
        // The first relative on the server now carries the new name.
        assertEquals("大姨", Api.getDefault().get_relative_friend_list_request(AppTestSupport.userBody())
                .blockingFirst().getData().getBlind_list().get(0).getGiven_name());
    }

    @Test
    public void nicknameChangesOnceAndEmptyIsRefused() throws Exception {
        SettingActivity activity = open("13700000020");
        activity.modifyNickname(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm(dialog, R.id.edit_nickname, "");
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        confirm(dialog, R.id.edit_nickname, "周师傅");
        await(() -> "昵称修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("周师傅", ((TextView) activity.findViewById(R.id.text_user_nickname)).getText().toString());
        assertEquals("周师傅", Api.getDefault().get_user_info_request(AppTestSupport.userBody()).blockingFirst().getData().getUser_nickname());

        // Waits for the flag that SettingActivity sets after the change succeeds. After that,
        // modifyNickname must open no new dialog.
        await(() -> ReflectionHelpers.<Boolean>getField(activity, "isHasModifyNickname"));
        activity.modifyNickname(null);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        activity.back(null);
        // Result code 100 is the one MainActivity answers by fetching the profile again.
        assertEquals(100, shadowOf(activity).getResultCode());
    }

    @Test
    public void croppedPictureUploadsAsTheAvatar() throws Exception {
        SettingActivity activity = open("13700000021");
        // The upload needs the token fetched when the screen opens, so the test waits until it is
        // stored.
        await(() -> !SPHelper.getWantu_token().isEmpty());

        File photo = new File(activity.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 200 x 120 picture, whose crop is expected to be a 120 x 120 square, its shorter
            // side.
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent crop = new Intent(activity, ImageCropActivity2.class).putExtra("PHOTO_PATH", photo.getPath());
        ImageCropActivity2 cropper = Robolectric.buildActivity(ImageCropActivity2.class, crop).setup().get();
        cropper.findViewById(R.id.text_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        Bitmap square = BitmapFactory.decodeFile(result.getStringExtra("path"));
        assertEquals(120, square.getWidth());
        assertEquals(120, square.getHeight());

        // The cropper's result is passed to SettingActivity under request code 3.
        activity.onActivityResult(3, Activity.RESULT_OK, result);
        await(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.frame_header).getVisibility());
        String url = Api.getDefault().get_user_info_request(AppTestSupport.userBody()).blockingFirst().getData().getUser_image_url();
        // The backend stores the avatar as a local file and returns its file: URL.
        assertTrue(url.startsWith("file:"));
        assertTrue(new File(android.net.Uri.parse(url).getPath()).isFile());
    }

    @Test
    public void logoutClearsStoredDataAndOpensSignIn() throws Exception {
        SettingActivity activity = open("13700000022");
        String token = SPHelper.getUser_access_token();
        activity.logout(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm).performClick();

        // Logging out clears the stored token only after the server has answered.
        await(() -> SPHelper.getUser_access_token().isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The old token is put back only to show that the server no longer accepts it.
        SPHelper.setUser_access_token(token);
        assertNotEquals("0", Api.getDefault().get_user_info_request(AppTestSupport.userBody()).blockingFirst().getStatus());
    }
}
