/*
 * Backs SettingContract with ten pass-through Api calls and keeps no state of its own. Each method
 * hands its RequestBody unchanged to the same-named method on Api.getDefault(), composes
 * RxSchedulers.io_main and returns the Flowable unsubscribed for the presenter. Several calls
 * duplicate those in HomeModel and LoginModel, so edits to a shared endpoint need to be made in
 * each copy.
 */
package cn.tormebex.krhelper.model;

import cn.tormebex.krhelper.api.Api;
import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.ModifyNicknameCanBean;
import cn.tormebex.krhelper.bean.SettingFriendNumberBean;
import cn.tormebex.krhelper.bean.UserInfoBean;
import cn.tormebex.krhelper.bean.WanTuTokenBean;
import cn.tormebex.krhelper.contract.SettingContract;

import com.xusangbo.basemoudle.baserx.RxSchedulers;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class SettingModel implements SettingContract.Model {
    @Override
    public Flowable<BaseBean> update_nickname_request(RequestBody body) {
        return Api.getDefault().update_nickname_request(body).compose(RxSchedulers.<BaseBean>io_main());
    }

    /**
     * Same Api call as HomeModel.get_user_info_request; keep the two in step if the endpoint or
     * its bean type changes.
     */
    @Override
    public Flowable<UserInfoBean> get_user_info_request(RequestBody body) {
        return Api.getDefault().get_user_info_request(body).compose(RxSchedulers.<UserInfoBean>io_main());
    }

    @Override
    public Flowable<SettingFriendNumberBean> get_relative_friend_list_request(RequestBody body) {
        return Api.getDefault().get_relative_friend_list_request(body).compose(RxSchedulers.<SettingFriendNumberBean>io_main());
    }

    /**
     * Only the Api call and the transformer are applied; the WanTuTokenBean is neither stored nor
     * cached here.
     */
    @Override
    public Flowable<WanTuTokenBean> get_wantu_token_request(RequestBody body) {
        return Api.getDefault().get_wantu_token_request(body).compose(RxSchedulers.<WanTuTokenBean>io_main());
    }

    /**
     * The body is forwarded exactly as given, so building the upload body is entirely the caller's
     * job.
     */
    @Override
    public Flowable<BaseBean> upload_user_header_request(RequestBody body) {
        return Api.getDefault().upload_user_header_request(body).compose(RxSchedulers.<BaseBean>io_main());
    }

    @Override
    public Flowable<BaseBean> modify_remark_request(RequestBody body) {
        return Api.getDefault().modify_remark_request(body).compose(RxSchedulers.<BaseBean>io_main());
    }

    @Override
    public Flowable<BaseBean> logout_request(RequestBody body) {
        return Api.getDefault().logout_request(body).compose(RxSchedulers.<BaseBean>io_main());
    }

    /**
     * Returns a ModifyNicknameCanBean on its own; nothing here links this check to
     * update_nickname_request.
     */
    @Override
    public Flowable<ModifyNicknameCanBean> is_nickname_can_modify_request(RequestBody body) {
        return Api.getDefault().is_nickname_can_modify_request(body).compose(RxSchedulers.<ModifyNicknameCanBean>io_main());
    }

    /**
     * start_help_request and end_help_request repeat HomeModel's calls with the same BaseBean
     * result.
     */
    @Override
    public Flowable<BaseBean> start_help_request(RequestBody body) {
        return Api.getDefault().start_help_request(body).compose(RxSchedulers.<BaseBean>io_main());
    }

    @Override
    public Flowable<BaseBean> end_help_request(RequestBody body) {
        return Api.getDefault().end_help_request(body).compose(RxSchedulers.<BaseBean>io_main());
    }
}
