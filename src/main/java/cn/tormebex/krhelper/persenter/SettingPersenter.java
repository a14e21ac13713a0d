/*
 * Connects the SettingContract view to ten model calls for nickname, user info, friends, wantu
 * token, header upload, remark, logout and help state. Every method follows one pattern: it
 * subscribes to the model's Flowable with RxSubscriber(mContext, false) and passes a successful
 * bean unchanged to a single mView callback named after the request. On error it only shows the
 * message through ToastUtils.showShortToast, so the view gets no failure callback. The presenter
 * keeps no fields of its own, so any order the calls need among themselves must be enforced by the
 * caller, not here.
 */
package cn.tormebex.krhelper.persenter;

import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.ModifyNicknameCanBean;
import cn.tormebex.krhelper.bean.SettingFriendNumberBean;
import cn.tormebex.krhelper.bean.UserInfoBean;
import cn.tormebex.krhelper.bean.WanTuTokenBean;
import cn.tormebex.krhelper.contract.SettingContract;

import com.xusangbo.basemoudle.baserx.RxSubscriber;
import com.xusangbo.basemoudle.utils.ToastUtils;

import okhttp3.RequestBody;

public class SettingPersenter extends SettingContract.Presenter {
    /**
     * The update result reaches the view as a bare BaseBean, and nothing checks that
     * is_nickname_can_modify_request ran first.
     */
    @Override
    public void update_nickname_request(RequestBody body) {
        mModel.update_nickname_request(body)
                .subscribe(new RxSubscriber<BaseBean>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBean bean) {
                        mView.onUpdateNicknameResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    /**
     * Uses the same model call and view callback name as HomePersenter.get_user_info_request, so
     * both views receive UserInfoBean the same way.
     */
    @Override
    public void get_user_info_request(RequestBody body) {
        mModel.get_user_info_request(body)
                .subscribe(new RxSubscriber<UserInfoBean>(mContext, false) {
                    @Override
                    protected void _onNext(UserInfoBean bean) {
                        mView.onGetUserInfoResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    /**
     * The friend list arrives as a SettingFriendNumberBean and is forwarded whole, with no paging
     * or filtering here.
     */
    @Override
    public void get_relative_friend_list_request(RequestBody body) {
        mModel.get_relative_friend_list_request(body)
                .subscribe(new RxSubscriber<SettingFriendNumberBean>(mContext, false) {
                    @Override
                    protected void _onNext(SettingFriendNumberBean bean) {
                        mView.onGetRelativeFriendListResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    /**
     * The WanTuTokenBean is passed to the view and not kept, so a later upload_user_header_request
     * cannot read it from the presenter.
     */
    @Override
    public void get_wantu_token_request(RequestBody body) {
        mModel.get_wantu_token_request(body)
                .subscribe(new RxSubscriber<WanTuTokenBean>(mContext, false) {
                    @Override
                    protected void _onNext(WanTuTokenBean bean) {
                        mView.onGetWanTuTokenResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    /**
     * The upload body is forwarded as the caller built it, and success gives the view only a
     * BaseBean.
     */
    @Override
    public void upload_user_header_request(RequestBody body) {
        mModel.upload_user_header_request(body)
                .subscribe(new RxSubscriber<BaseBean>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBean bean) {
                        mView.onUploadUserHeaderResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    /**
     * As with every call here, a failed remark change is only toasted and onModifyRemarkResponse
     * is skipped.
     */
    @Override
    public void modify_remark_request(RequestBody body) {
        mModel.modify_remark_request(body)
                .subscribe(new RxSubscriber<BaseBean>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBean bean) {
                        mView.onModifyRemarkResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    /**
     * Mirrors LoginPersenter.logout_request by calling onLogoutResponse on this view; nothing here
     * notifies ObserverListener instances.
     */
    @Override
    public void logout_request(RequestBody body) {
        mModel.logout_request(body).subscribe(new RxSubscriber<BaseBean>(mContext, false) {
            @Override
            protected void _onNext(BaseBean bean) {
                mView.onLogoutResponse(bean);
            }

            @Override
            protected void _onError(String message) {
                ToastUtils.showShortToast(mContext, message);
            }
        });
    }

    /**
     * The ModifyNicknameCanBean goes unchanged to onIsNicknameCanModifyResponse; the view decides
     * what follows from it.
     */
    @Override
    public void is_nickname_can_modify_request(RequestBody body) {
        mModel.is_nickname_can_modify_request(body)
                .subscribe(new RxSubscriber<ModifyNicknameCanBean>(mContext, false) {
                    @Override
                    protected void _onNext(ModifyNicknameCanBean bean) {
                        mView.onIsNicknameCanModifyResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    /**
     * Repeats HomePersenter's start handling, calling onStartHelpResponse on this view with the
     * raw BaseBean.
     */
    @Override
    public void start_help_request(RequestBody body) {
        mModel.start_help_request(body)
                .subscribe(new RxSubscriber<BaseBean>(mContext, false) {
                    @Override
                    protected void _onNext(BaseBean bean) {
                        mView.onStartHelpResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    /**
     * Repeats HomePersenter's end handling; on error the view gets no onEndHelpResponse call, only
     * the toast.
     */
    @Override
    public void end_help_request(RequestBody body) {
        mModel.end_help_request(body).subscribe(new RxSubscriber<BaseBean>(mContext, false) {
            @Override
            protected void _onNext(BaseBean bean) {
                mView.onEndHelpResponse(bean);
            }

            @Override
            protected void _onError(String message) {
                ToastUtils.showShortToast(mContext, message);
            }
        });
    }

}
