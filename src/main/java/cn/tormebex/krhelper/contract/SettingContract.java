/*
 * Declares the settings screen's ten calls: nickname update, user info, the relative list, the
 * upload token, the head upload, remark change, logout, the nickname-change check, and help start
 * and end. Each one flows from a presenter method through a model Flowable to one view callback.
 */
package cn.tormebex.krhelper.contract;

import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.ModifyNicknameCanBean;
import cn.tormebex.krhelper.bean.SettingFriendNumberBean;
import cn.tormebex.krhelper.bean.UserInfoBean;
import cn.tormebex.krhelper.bean.WanTuTokenBean;

import com.xusangbo.basemoudle.base.BaseModel;
import com.xusangbo.basemoudle.base.BasePresenter;
import com.xusangbo.basemoudle.base.BaseView;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface SettingContract {
    interface View extends BaseView {
        void onUpdateNicknameResponse(BaseBean bean);

        void onGetUserInfoResponse(UserInfoBean bean);

        void onGetRelativeFriendListResponse(SettingFriendNumberBean bean);

        /**
         * Receives the token from the wantu/get_token reply.
         */
        void onGetWanTuTokenResponse(WanTuTokenBean bean);

        void onUploadUserHeaderResponse(BaseBean bean);

        void onModifyRemarkResponse(BaseBean bean);

        void onLogoutResponse(BaseBean bean);

        /**
         * Its data.is_change is true once the nickname has already been changed.
         */
        void onIsNicknameCanModifyResponse(ModifyNicknameCanBean bean);

        /**
         * start_help and end_help repeat HomeContract's calls, so either screen can begin or close
         * a help call.
         */
        void onStartHelpResponse(BaseBean bean);

        void onEndHelpResponse(BaseBean bean);
    }

    interface Model extends BaseModel {
        Flowable<BaseBean> update_nickname_request(RequestBody body);

        Flowable<UserInfoBean> get_user_info_request(RequestBody body);

        Flowable<SettingFriendNumberBean> get_relative_friend_list_request(RequestBody body);

        Flowable<WanTuTokenBean> get_wantu_token_request(RequestBody body);

        Flowable<BaseBean> upload_user_header_request(RequestBody body);

        Flowable<BaseBean> modify_remark_request(RequestBody body);

        Flowable<BaseBean> logout_request(RequestBody body);

        Flowable<ModifyNicknameCanBean> is_nickname_can_modify_request(RequestBody body);

        Flowable<BaseBean> start_help_request(RequestBody body);

        Flowable<BaseBean> end_help_request(RequestBody body);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void update_nickname_request(RequestBody body);

        public abstract void get_user_info_request(RequestBody body);

        public abstract void get_relative_friend_list_request(RequestBody body);

        public abstract void get_wantu_token_request(RequestBody body);

        public abstract void upload_user_header_request(RequestBody body);

        public abstract void modify_remark_request(RequestBody body);

        public abstract void logout_request(RequestBody body);

        public abstract void is_nickname_can_modify_request(RequestBody body);

        public abstract void start_help_request(RequestBody body);

        public abstract void end_help_request(RequestBody body);
    }
}
