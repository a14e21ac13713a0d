/*
 * Declares each server call as a POST whose path is joined to Api's base URL. A call runs only
 * when its Flowable is subscribed. Gson turns a successful HTTP reply into the named bean, so a
 * status other than "0" still arrives as a normal item rather than an error.
 */
package cn.tormebex.krhelper.api;

import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.HelpRecordBean;
import cn.tormebex.krhelper.bean.KrNewsBean;
import cn.tormebex.krhelper.bean.LoginBean;
import cn.tormebex.krhelper.bean.ModifyNicknameCanBean;
import cn.tormebex.krhelper.bean.RegisterBean;
import cn.tormebex.krhelper.bean.SettingFriendNumberBean;
import cn.tormebex.krhelper.bean.UserInfoBean;
import cn.tormebex.krhelper.bean.VerifyCodeBean;
import cn.tormebex.krhelper.bean.WanTuTokenBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The server's endpoints; each takes the request's JSON body.
 */
public interface ApiService {
    @POST("user/send_verify_code")
    Flowable<VerifyCodeBean> send_verify_code_request(@Body RequestBody body);

    @POST("user/login")
    Flowable<LoginBean> login_request(@Body RequestBody body);

    @POST("user/register")
    Flowable<RegisterBean> register_request(@Body RequestBody body);

    /**
     * Answers with only status and msg, as do update_nickname, upload_user_header, modify_remark,
     * start_help and end_help.
     */
    @POST("user/logout")
    Flowable<BaseBean> logout_request(@Body RequestBody body);

    @POST("user/get_user_info")
    Flowable<UserInfoBean> get_user_info_request(@Body RequestBody body);

    @POST("user/update_nickname")
    Flowable<BaseBean> update_nickname_request(@Body RequestBody body);

    /**
     * The reply's is_change tells whether the nickname was already changed.
     */
    @POST("user/is_nickname_can_modify")
    Flowable<ModifyNicknameCanBean> is_nickname_can_modify_request(@Body RequestBody body);

    @POST("user/upload_user_header")
    Flowable<BaseBean> upload_user_header_request(@Body RequestBody body);

    @POST("user/get_relative_friend_list")
    Flowable<SettingFriendNumberBean> get_relative_friend_list_request(@Body RequestBody body);

    @POST("user/modify_remark")
    Flowable<BaseBean> modify_remark_request(@Body RequestBody body);

    /**
     * Answers with a single token string in WanTuTokenBean's data.
     */
    @POST("wantu/get_token")
    Flowable<WanTuTokenBean> get_wantu_token_request(@Body RequestBody body);

    /**
     * The reply's data.help_list holds one record per help call.
     */
    @POST("help/get_help_record_list")
    Flowable<HelpRecordBean> get_help_record_list_request(@Body RequestBody body);

    @POST("help/start_help")
    Flowable<BaseBean> start_help_request(@Body RequestBody body);

    @POST("help/end_help")
    Flowable<BaseBean> end_help_request(@Body RequestBody body);

    /**
     * Named for the screen that uses it: the path is notice/get_notice_list, and the reply is one
     * page of items together with page_total.
     */
    @POST("notice/get_notice_list")
    Flowable<KrNewsBean> get_find_news_story_list_request(@Body RequestBody body);
}
