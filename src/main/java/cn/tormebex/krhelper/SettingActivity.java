/*
 * Runs the settings screen for the logged-in user: it shows the nickname, avatar, app version and
 * a list of bound relatives, and lets the user rename themselves, change the avatar, edit a
 * relative's remark and log out. On start it sends user-info, relative-list, nickname-eligibility
 * and upload-token requests through the presenter, and each reply comes back in a matching
 * on…Response callback that updates views and fields. An avatar change runs as a chain: storage
 * permission, a popup, then camera (request 1) or gallery (request 2), then the crop screen
 * (request 3), a Wantu upload, and finally a server update with the returned URL. The
 * isHasUpdateUserInfo flag is set by the nickname and avatar replies, and it decides whether
 * leaving the screen reports result code 100.
 */
package cn.tormebex.krhelper;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tormebex.krhelper.adapter.SettingFriendNumberListAdapter;
import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.ModifyNicknameCanBean;
import cn.tormebex.krhelper.bean.SettingFriendNumberBean;
import cn.tormebex.krhelper.bean.UserInfoBean;
import cn.tormebex.krhelper.bean.WanTuTokenBean;
import cn.tormebex.krhelper.constant.ConfigManager;
import cn.tormebex.krhelper.contract.SettingContract;
import cn.tormebex.krhelper.login.LoginActivity;
import cn.tormebex.krhelper.model.SettingModel;
import cn.tormebex.krhelper.persenter.SettingPersenter;
import cn.tormebex.krhelper.utils.DensityUtil;
import cn.tormebex.krhelper.utils.DialogUtils;
import cn.tormebex.krhelper.utils.ImageManager;
import cn.tormebex.krhelper.utils.JsonUtils;
import cn.tormebex.krhelper.utils.SPHelper;
import cn.tormebex.krhelper.utils.Utils;
import cn.tormebex.krhelper.view.LogoutDialog;
import cn.tormebex.krhelper.view.ModifyNicknameDialog;
import cn.tormebex.krhelper.view.ModifyRemarkDialog;
import cn.tormebex.krhelper.yunxin.AvChatActivity;

import com.alibaba.sdk.android.media.WantuService;
import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.hitomi.cslibrary.CrazyShadow;
import com.umeng.message.PushAgent;
import com.xusangbo.basemoudle.base.AppManager;
import com.xusangbo.basemoudle.base.BaseActivity;
import com.xusangbo.basemoudle.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mPresenter and mModel come from BaseActivity. Every server call goes out through mPresenter, and
 * its answer comes back through one of the SettingContract.View callbacks below.
 */
public class SettingActivity extends BaseActivity<SettingPersenter, SettingModel> implements SettingContract.View {
    /**
     * These are runtime-permission request codes. onRequestPermissionsResult sends each one back
     * to the action that asked for it. They are separate from the activity-result codes 1, 2 and 3
     * used in onActivityResult.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_CAMERA_PERMISSION = 102;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 103;

    private FrameLayout frame_header;
    private ImageView header_icon;
    private TextView text_user_nickname;
    private TextView text_relative_num;
    private RecyclerView recyclerview;
    /**
     * Holds the URL that Wantu returns after an upload; it is shown in header_icon and sent to the
     * server as the new avatar.
     */
    private String uploadImageUrl;

    private WantuService wantuService;
    private RelativeLayout rl_setting;
    private SettingFriendNumberListAdapter adapter;
    /**
     * The adapter is given this same list object, so replies refill it in place with clear/addAll
     * and then notify, instead of replacing the reference.
     */
    private List<SettingFriendNumberBean.SettingFriendNumberData> itemList = new ArrayList<SettingFriendNumberBean.SettingFriendNumberData>();
    private ProgressDialog progressDialog;
    /**
     * For the camera, this is the MediaStore row created before the camera is launched and read
     * back afterwards; for the gallery, it is the Uri that was picked.
     */
    private Uri selectedImageUri;
    /**
     * Holds the local image path passed to the crop screen as PHOTO_PATH.
     */
    private String filePath;
    private PopupWindow popupWindow;
    private View line_view;

    /**
     * Holds the nickname the user typed until the server confirms it; onUpdateNicknameResponse
     * then copies it into old_nickname.
     */
    private String newNickname;
    /**
     * Holds the last confirmed nickname; it prefills the rename dialog and is put back into the
     * view when a rename fails.
     */
    private String old_nickname;

    /**
     * Becomes true once a nickname or avatar is saved; back() and onKeyDown then set result 100
     * before finishing.
     */
    private boolean isHasUpdateUserInfo = false;
    /**
     * Copied from the server's is_change flag; while it is true, modifyNickname opens no dialog.
     */
    private boolean isHasModifyNickname = false;

    /**
     * Tracks whether the relatives list is expanded; showMyFrineds flips it on each tap.
     */
    private boolean isFriendNumberShown = false;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * On Lollipop and later this lets the layout draw under a transparent status bar. The
     * system-bar-backgrounds flag must be added for setStatusBarColor to take effect, and the
     * translucent flag is cleared so it does not override that color.
     */
    private void initStatusBar() {
        //需要设置沉浸状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void initView() {
        initStatusBar();

        // Reports this start to the Umeng push SDK.
        PushAgent.getInstance(this).onAppStart();

        // Wantu is set up before any upload can happen; asyncInit finishes its setup in the
        // background.
        initWantu();

        rl_setting = findViewById(R.id.rl_setting);
        header_icon = findViewById(R.id.header_icon);
        frame_header = findViewById(R.id.frame_header);
        text_user_nickname = findViewById(R.id.text_user_nickname);
        TextView text_version = findViewById(R.id.text_version);
        text_version.setText("V" + Utils.getVerName(this));
        text_relative_num = findViewById(R.id.text_relative_num);
        line_view = findViewById(R.id.line_view);

        recyclerview = findViewById(R.id.recyclerview);
        // The adapter is attached while itemList is still empty; the relative-list reply fills it
        // later.
        setRecyclerView(recyclerview, itemList);

        // The dialog cannot be cancelled by the user. It is shown for the whole avatar upload and
        // closed only by an upload failure or cancel, or by the server's avatar reply.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("正在上传图片，请稍等...");

        // Three requests share one body because each needs only the common parameters and the two
        // token fields.
        String jsonInfo = getUserInfoJson();
        RequestBody body = RequestBody.create(ConfigManager.contentType, jsonInfo);
        mPresenter.get_user_info_request(body);
        mPresenter.get_relative_friend_list_request(body);

        mPresenter.is_nickname_can_modify_request(body);

        // The token request carries an empty JSON object. Its reply stores the token in SPHelper,
        // and uploadPicByWanTu reads it from there.
        String wantuTokenJson = "{}";
        RequestBody wantubody = RequestBody.create(ConfigManager.contentType, wantuTokenJson);
        mPresenter.get_wantu_token_request(wantubody);

        initShadow();
    }

    private void initShadow() {
        // Three identical builders give a rounded white card shadow to the top card, the friends
        // section and the version row.
        new CrazyShadow.Builder()
                .setContext(this)
                .setDirection(4096)
                .setShadowRadius(DensityUtil.dip2px(this, 3))
                .setCorner(DensityUtil.dip2px(this, 8))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")
                .action(findViewById(R.id.layout_setting_top));

        new CrazyShadow.Builder()
                .setContext(this)
                .setDirection(4096)
                .setShadowRadius(DensityUtil.dip2px(this, 3))
                .setCorner(DensityUtil.dip2px(this, 8))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")
                .action(findViewById(R.id.layout_friends));

        new CrazyShadow.Builder()
                .setContext(this)
                .setDirection(4096)
                .setShadowRadius(DensityUtil.dip2px(this, 3))
                .setCorner(DensityUtil.dip2px(this, 8))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")
                .action(findViewById(R.id.rl_version));
    }

    private void initWantu() {
        WantuService.enableHttpDNS();
        WantuService.enableLog();
        wantuService = WantuService.getInstance();
        wantuService.asyncInit(mContext);
    }

    /**
     * Builds the common request JSON: the shared parameters from JsonUtils, the stored raw access
     * token, and a token derived from it and upper-cased. A JSONException is only logged, so the
     * method may return an object with only some fields filled.
     */
    private String getUserInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.setJsonPubPara(this, jsonObject);

            jsonObject.put("access_token_original", SPHelper.getUser_access_token());
            jsonObject.put("access_token", Utils.getAccessToken(this, SPHelper.getUser_access_token()).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Uses a vertical list with a fixed size. A row tap is turned into a remark edit for that
     * row's entry.
     */
    private void setRecyclerView(RecyclerView recycler_view, final List<SettingFriendNumberBean.SettingFriendNumberData> itemList) {
        recycler_view.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        adapter = new SettingFriendNumberListAdapter(this, itemList);

        adapter.setOnIitemClickListener(new SettingFriendNumberListAdapter.OnIitemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the same list the adapter shows, because the itemList
                // parameter is the activity's field.
                final SettingFriendNumberBean.SettingFriendNumberData numberData = itemList.get(position);

                modifyRemark(numberData);
            }
        });
        recycler_view.setAdapter(adapter);
    }

    /**
     * Opens a dialog prefilled with the relative's current given name. On confirm it sends
     * blind_account together with the new remark; a successful reply reloads the list in
     * onModifyRemarkResponse.
     */
    public void modifyRemark(final SettingFriendNumberBean.SettingFriendNumberData numberData) {
        final ModifyRemarkDialog dialog = new ModifyRemarkDialog(this, numberData.getGiven_name(), R.style.CustomDialog);
        dialog.setOnConfirmClickListener(new ModifyRemarkDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String remark) {
                dialog.dismiss();
                RequestBody body = RequestBody.create(ConfigManager.contentType, getModifyRemarkJson(numberData.getBlind_account(), remark));
                mPresenter.modify_remark_request(body);
            }
        });
        dialog.show();
    }

    /**
     * Builds the remark request: the common token fields plus the relative's blind_account and the
     * new given_name.
     */
    private String getModifyRemarkJson(String blind_account, String given_name) {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.setJsonPubPara(this, jsonObject);

            jsonObject.put("access_token_original", SPHelper.getUser_access_token());
            jsonObject.put("access_token", Utils.getAccessToken(this, SPHelper.getUser_access_token()).toUpperCase());
            jsonObject.put("blind_account", blind_account);
            jsonObject.put("given_name", given_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Result 100 tells the caller that the profile changed. Without a change, it falls back to the
     * normal back handling.
     */
    public void back(View view) {
        if (isHasUpdateUserInfo) {
            setResult(100);
            finish();
        } else {
            onBackPressed();
        }
    }

    /**
     * In both branches the back key finishes the screen, and the result is set to 100 only after a
     * successful update. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isHasUpdateUserInfo) {
                setResult(100);
                finish();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * The avatar popup needs write-storage permission first. When it is granted,
     * onRequestPermissionsResult calls this again with a null view, which works because the view
     * is not read.
     */
    public void selectPicture(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_WRITE_ACCESS_PERMISSION);
        } else {
            showSelectPicPop(rl_setting);
        }
    }

    /**
     * Opens the system gallery for images under request code 2, after read-storage permission is
     * granted.
     */
    private void selectPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // This value must match the REQUEST_CODE that onActivityResult checks for the gallery.
            int REQUEST_CODE = 2;
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE);
        }
    }


    /**
     * Needs camera permission and mounted external storage. It inserts an empty MediaStore image
     * row so the camera writes into it, and the path of that row is read back under request code
     * 1.
     */
    private void takePhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.CAMERA, getString(R.string.mis_permission_rationale), REQUEST_CAMERA_PERMISSION);
        } else {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //下面这句指定调用相机拍照后的照片存储的路径
                ContentValues values = new ContentValues();
                // The new row's Uri is kept in selectedImageUri because the camera result intent
                // is not used to find the photo.
                selectedImageUri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
                startActivityForResult(intent, 1);
            } else {
                ToastUtils.showShortToast(this, "内存卡不存在");
            }
        }
    }

    /**
     * Shows an explanation dialog first when the system says one is due, and requests only when
     * the user taps OK; Cancel just closes the dialog. Otherwise it requests the permission
     * directly.
     */
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(SettingActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Each request asks for a single permission, so only grantResults[0] is checked. A denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPhoto();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            }
        } else if (requestCode == REQUEST_STORAGE_WRITE_ACCESS_PERMISSION) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicture(null);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Handles the image chain: the gallery (2) and the camera (1) both resolve a file path and
     * open ImageCropActivity2 under code 3, and the crop result (3) starts the upload. Results
     * other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int REQUEST_CODE = 2;
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    selectedImageUri = data.getData();
                    filePath = uriToFilePath(selectedImageUri);
                    Intent intent = new Intent(this, ImageCropActivity2.class);
                    intent.putExtra("PHOTO_PATH", filePath);
                    startActivityForResult(intent, 3);
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String[] proj = {MediaStore.Images.Media.DATA};
                // managedQuery ties the cursor to this activity's lifecycle. Only the first row's
                // DATA column, the file path, is read.
                Cursor cursor = managedQuery(selectedImageUri, proj, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                    cursor.moveToFirst();
                    filePath = cursor.getString(column_index);
                    //4.0以上平台会自动关闭cursor,所以需要判断一下系统版本号
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        cursor.close();
                    }
                }
                if (filePath != null) {
                    // Replaces the content Uri with a file Uri for the path just resolved.
                    selectedImageUri = Uri.fromFile(new File(filePath));
                    Intent intent = new Intent(this, ImageCropActivity2.class);
                    intent.putExtra("PHOTO_PATH", filePath);
                    startActivityForResult(intent, 3);
                } else {
                    ToastUtils.showShortToast(this, "图片选择失败");
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    // The crop screen returns the cropped file in the "path" extra; if it is empty
                    // or missing, no upload starts.
                    String path = data.getStringExtra("path");
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        uploadPicByWanTu(file);
                    }
                }
            }
        }
    }

    /**
     * Turns a gallery content Uri into a file path by reading the MediaStore DATA column of the
     * first row through an activity-managed cursor.
     */
    private String uriToFilePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        int image_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(image_index);
    }

    /**
     * Asks for confirmation, then sends the logout request. Local credentials are cleared only
     * when onLogoutResponse reports success.
     */
    public void logout(View view) {
        final LogoutDialog dialog = new LogoutDialog(this, R.style.CustomDialog);
        dialog.setOnConfirmClickListener(new LogoutDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                dialog.dismiss();
                RequestBody body = RequestBody.create(ConfigManager.contentType, getUserInfoJson());
                mPresenter.logout_request(body);
            }
        });
        dialog.show();
    }

    /**
     * Opens the rename dialog with the current nickname only while isHasModifyNickname is false;
     * otherwise the tap does nothing.
     */
    public void modifyNickname(View view) {
        if (!isHasModifyNickname) {
            final ModifyNicknameDialog dialog = new ModifyNicknameDialog(this, old_nickname, R.style.CustomDialog);
            dialog.setOnConfirmClickListener(new ModifyNicknameDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick(String nickname) {
                    dialog.dismiss();
                    // Kept so that the reply, which carries no name, can show and store the value
                    // that was sent.
                    newNickname = nickname;
                    RequestBody body = RequestBody.create(ConfigManager.contentType, getUpdateNicknameJson(nickname));
                    mPresenter.update_nickname_request(body);
                }
            });
            dialog.show();
        }
    }

    /**
     * Builds the rename request: the common fields plus user_nickname.
     */
    private String getUpdateNicknameJson(String nickname) {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.setJsonPubPara(this, jsonObject);
            jsonObject.put("user_nickname", nickname);
            jsonObject.put("access_token_original", SPHelper.getUser_access_token());
            jsonObject.put("access_token", Utils.getAccessToken(this, SPHelper.getUser_access_token()).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Builds the avatar request: the common fields plus the uploaded image URL as user_image_url.
     */
    private String getUploadUserHeaderJson(String imageUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.setJsonPubPara(this, jsonObject);
            jsonObject.put("user_image_url", imageUrl);
            jsonObject.put("access_token_original", SPHelper.getUser_access_token());
            jsonObject.put("access_token", Utils.getAccessToken(this, SPHelper.getUser_access_token()).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Status "0" means success. The view, old_nickname and SPHelper all take the new name, and
     * eligibility is asked for again so that isHasModifyNickname reflects the change.
     */
    @Override
    public void onUpdateNicknameResponse(BaseBean bean) {
        if (bean.getStatus().equals("0")) {
            isHasUpdateUserInfo = true;
            text_user_nickname.setText(newNickname);
            old_nickname = newNickname;
            SPHelper.setUser_nickname(newNickname);
            ToastUtils.showShortToast(this, "昵称修改成功");

            RequestBody body = RequestBody.create(ConfigManager.contentType, getUserInfoJson());
            mPresenter.is_nickname_can_modify_request(body);
        } else {
            ToastUtils.showShortToast(this, "昵称修改失败");
            // On failure the last confirmed name is put back in the view.
            text_user_nickname.setText(old_nickname);
        }
    }

    /**
     * The frame_header placeholder is hidden when the user has an avatar URL and shown when that
     * URL is empty; displayImage is called in both cases.
     */
    @Override
    public void onGetUserInfoResponse(UserInfoBean bean) {
        if (bean.getStatus().equals("0")) {
            old_nickname = bean.getData().getUser_nickname();
            text_user_nickname.setText(bean.getData().getUser_nickname());

            if (!TextUtils.isEmpty(bean.getData().getUser_image_url())) {
                frame_header.setVisibility(View.GONE);
            } else {
                frame_header.setVisibility(View.VISIBLE);
            }
            ImageManager.getInstance().displayImage(bean.getData().getUser_image_url(), header_icon, ImageManager.getViewsHeadOptions());
        }
    }

    /**
     * Replaces the list contents in place and shows the count with a 位 suffix, so three relatives
     * show as "3位".
     */
    @Override
    public void onGetRelativeFriendListResponse(SettingFriendNumberBean bean) {
        if (bean.getStatus().equals("0")) {
            List<SettingFriendNumberBean.SettingFriendNumberData> blind_list = bean.getData().getBlind_list();
            itemList.clear();
            itemList.addAll(blind_list);
            adapter.notifyDataSetChanged();

            text_relative_num.setText(itemList.size() + "位");
        }
    }

    /**
     * Stores the upload token for later avatar uploads; on a non-zero status the old stored token
     * stays.
     */
    @Override
    public void onGetWanTuTokenResponse(WanTuTokenBean bean) {
        if (bean.getStatus().equals("0")) {
            SPHelper.setWantu_token(bean.getData().getToken());
        }
    }

    /**
     * The progress dialog opened by uploadPicByWanTu is closed here on both outcomes. Only success
     * marks the profile as changed.
     */
    @Override
    public void onUploadUserHeaderResponse(BaseBean bean) {
        if (bean.getStatus().equals("0")) {
            isHasUpdateUserInfo = true;
            progressDialog.dismiss();
            ToastUtils.showShortToast(this, "头像修改成功");
        } else {
            progressDialog.dismiss();
            ToastUtils.showShortToast(this, "头像修改失败");
        }
    }

    /**
     * After a remark is saved, the relatives list is fetched again so the row shows the new name.
     */
    @Override
    public void onModifyRemarkResponse(BaseBean bean) {
        if (bean.getStatus().equals("0")) {
            RequestBody body = RequestBody.create(ConfigManager.contentType, getUserInfoJson());
            mPresenter.get_relative_friend_list_request(body);
        }
    }

    /**
     * On success it blanks the stored Yunxin account and token, nickname, access token, uid and
     * helper account, marks Yunxin as logged out, allows calls again, closes every tracked
     * activity and opens the login screen. On failure it only shows a notice.
     */
    @Override
    public void onLogoutResponse(BaseBean bean) {
        if (bean.getStatus().equals("0")) {
            SPHelper.setNetease_account("");
            SPHelper.setNetease_token("");
            SPHelper.setUser_nickname("");
            SPHelper.setUser_access_token("");
            SPHelper.setUid("");
            SPHelper.setIs_yunxin_logined("0");
            ConfigManager.isCanCall = true;
            //退出登录后清空
            SPHelper.setHelper_account("");

            AppManager.getAppManager().finishAllActivity();

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            DialogUtils.showNoticeDialog(this, "退出登录失败，请重试");
        }
    }

    /**
     * Updates the lock flag only on status "0"; otherwise the previous value stays.
     */
    @Override
    public void onIsNicknameCanModifyResponse(ModifyNicknameCanBean bean) {
        if (bean.getStatus().equals("0")) {
            isHasModifyNickname = bean.getData().isIs_change();
        }
    }

    /**
     * Asks the server to start help for the stored helper id; onStartHelpResponse decides whether
     * a call opens.
     */
    public void getHelpStatus() {
        RequestBody body = RequestBody.create(ConfigManager.contentType, getStartHelpJson(SPHelper.getHelper_id()));
        mPresenter.start_help_request(body);
    }

    /**
     * The status is stored globally in ConfigManager.help_status. "0" opens AvChatActivity with
     * ConfigManager.helper_account; any other status shows a toast saying someone else has already
     * connected.
     */
    @Override
    public void onStartHelpResponse(BaseBean bean) {
        ConfigManager.help_status = bean.getStatus();
        if (ConfigManager.help_status.equals("0")) {
            Intent intent = new Intent(getApplicationContext(), AvChatActivity.class);
            intent.putExtra("account", ConfigManager.helper_account);
            startActivity(intent);
        } else {
            ToastUtils.showShortToast(getApplicationContext(), "已被他人接通");
        }
    }

    @Override
    public void onEndHelpResponse(BaseBean bean) {

    }

    /**
     * Builds the start-help request: the common token fields plus help_id.
     */
    private String getStartHelpJson(String help_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.setJsonPubPara(this, jsonObject);

            jsonObject.put("access_token_original", SPHelper.getUser_access_token());
            jsonObject.put("access_token", Utils.getAccessToken(this, SPHelper.getUser_access_token()).toUpperCase());
            jsonObject.put("help_id", help_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Toggles the relatives section. When opening, it also requests a fresh list, and the divider
     * is chosen from the list's current size before that reply arrives: 0 entries keep the divider
     * hidden.
     */
    public void showMyFrineds(View view) {
        if (isFriendNumberShown) {
            recyclerview.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
        } else {
            RequestBody body = RequestBody.create(ConfigManager.contentType, getUserInfoJson());
            mPresenter.get_relative_friend_list_request(body);

            recyclerview.setVisibility(View.VISIBLE);

            if (itemList.size() == 0) {
                line_view.setVisibility(View.GONE);
            } else {
                line_view.setVisibility(View.VISIBLE);
            }
        }
        isFriendNumberShown = !isFriendNumberShown;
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


    /**
     * Uploads the cropped file under a time-based alias using the stored token. On completion it
     * shows the new avatar at once and sends the URL to the server; the progress dialog stays up
     * until onUploadUserHeaderResponse.
     */
    private void uploadPicByWanTu(File file) {
        String picFileName = getPicFileName();
        UploadOptions options = new UploadOptions.Builder()
                //选填，指定上传路径
                .dir("示例应用")
                //选填，指定上传别名
                .aliases(picFileName)
                .build();

        progressDialog.show();

        wantuService.upload(file, options, new UploadListener() {
            @Override
            public void onUploading(UploadTask uploadTask) {
            }

            @Override
            public void onUploadFailed(UploadTask uploadTask, FailReason failReason) {
                progressDialog.dismiss();
            }

            @Override
            public void onUploadComplete(UploadTask uploadTask) {
                // The result URL is logged at error level so it stands out in logcat.
                Log.e("mediaservice", "onUploadComplete=" + uploadTask.getResult().url);
                uploadImageUrl = uploadTask.getResult().url;
                frame_header.setVisibility(View.GONE);
                ImageManager.getInstance().displayImage(uploadImageUrl, header_icon, ImageManager.getViewsHeadOptions());

                RequestBody body = RequestBody.create(ConfigManager.contentType, getUploadUserHeaderJson(uploadTask.getResult().url));
                mPresenter.upload_user_header_request(body);
            }

            @Override
            public void onUploadCancelled(UploadTask uploadTask) {
                progressDialog.dismiss();
            }
        }, SPHelper.getWantu_token());
    }

    /**
     * Concatenates year, month (made 1-based), day, hour, minute and second with no zero padding,
     * then four random digits. For example, hour 9, minute 5 and second 30 append "9530", so the
     * length of the name varies.
     */
    private String getPicFileName() {
        StringBuffer sb = new StringBuffer();
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当日期
        int mHour = c.get(Calendar.HOUR_OF_DAY);//时
        int mMinute = c.get(Calendar.MINUTE);//分
        int mSecond = c.get(Calendar.SECOND);//秒

        sb.append(String.valueOf(mYear));
        sb.append(String.valueOf(mMonth));
        sb.append(String.valueOf(mDay));
        sb.append(String.valueOf(mHour));
        sb.append(String.valueOf(mMinute));
        sb.append(String.valueOf(mSecond));
        sb.append(randomText());
        return sb.toString();
    }

    /**
     * @return 获取固定位数的随机数
     */
    private String randomText() {
        // Because a Set ignores duplicates, the loop keeps drawing until it holds four different
        // digits from 0 to 9. The result is those four distinct digits in the set's iteration
        // order, not the order they were drawn.
        Random random = new Random();
        Set<Integer> set = new HashSet<Integer>();
        //set.size() = 4,生成4位的随机数
        while (set.size() < 4) {
            //bound = 10,生成一位随机数
            int randomInt = random.nextInt(10);
            set.add(randomInt);
        }
        StringBuffer sb = new StringBuffer();
        for (Integer i : set) {
            sb.append("" + i);
        }
        return sb.toString();
    }

    /**
     * Returns early if the popup is already showing, so taps do not stack popups. Otherwise it
     * dims the activity window to alpha 0.4 while the popup is up, and the dismiss listener puts
     * alpha back to 1.0 and clears the dim flag.
     */
    private void showSelectPicPop(View view) {

        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        //关键代码  获取布局文件中的容器容器
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.pop_select_pic, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //设置灰色背景
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        // 设置好参数之后再show
        popupWindow.setFocusable(true);
        // With a background drawable set, a focusable popup closes on an outside touch or the back
        // key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.Popupwindow);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The popup is anchored to the bottom-left corner, and the y offset is the negated screen
        // top of the anchor view.
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);

        setButtonListeners(layout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化
                final WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Each button closes the popup first, which also undoes the dimming, before starting its
     * action. Take-photo and gallery then run their own permission checks.
     */
    private void setButtonListeners(RelativeLayout layout) {
        TextView text_take_photo = layout.findViewById(R.id.text_take_photo);
        TextView text_select_gallery = layout.findViewById(R.id.text_select_gallery);
        TextView text_cancel = layout.findViewById(R.id.text_cancel);

        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        text_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                takePhoto();
            }
        });

        text_select_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                selectPhoto();
            }
        });
    }
}
