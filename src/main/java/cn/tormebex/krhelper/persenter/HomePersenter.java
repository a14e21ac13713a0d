/*
 * Drives the HomeContract view from four model calls. Each method subscribes to the model's
 * Flowable with an RxSubscriber built from mContext and false, then sends a successful bean
 * straight to the matching mView callback. On failure it only shows the message through
 * ToastUtils.showShortToast, and the view gets no callback. mModel, mView and mContext come from
 * the contract base class and must be set before any method is called, or the first dereference
 * fails.
 */
package cn.tormebex.krhelper.persenter;

import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.HelpRecordBean;
import cn.tormebex.krhelper.bean.UserInfoBean;
import cn.tormebex.krhelper.contract.HomeContract;

import com.xusangbo.basemoudle.baserx.RxSubscriber;
import com.xusangbo.basemoudle.utils.ToastUtils;

import okhttp3.RequestBody;

public class HomePersenter extends HomeContract.Presenter {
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
                        // Only the message string from RxSubscriber reaches this point; there is
                        // no request-specific handling or retry.
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    @Override
    public void get_help_record_list_request(RequestBody body) {
        mModel.get_help_record_list_request(body)
                .subscribe(new RxSubscriber<HelpRecordBean>(mContext, false) {
                    @Override
                    protected void _onNext(HelpRecordBean bean) {
                        mView.onGetHelpRecordListResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    @Override
    public void start_help_request(RequestBody body) {
        mModel.start_help_request(body).subscribe(new RxSubscriber<BaseBean>(mContext, false) {
            @Override
            protected void _onNext(BaseBean bean) {
                // The BaseBean goes to the view unexamined, so deciding whether the start was
                // accepted is left to onStartHelpResponse.
                mView.onStartHelpResponse(bean);
            }

            @Override
            protected void _onError(String message) {
                ToastUtils.showShortToast(mContext, message);
            }
        });
    }

    @Override
    public void end_help_request(RequestBody body) {
        mModel.end_help_request(body).subscribe(new RxSubscriber<BaseBean>(mContext, false) {
            @Override
            protected void _onNext(BaseBean bean) {
                // As with start, the view inspects the BaseBean itself; the presenter keeps no
                // record that help ended.
                mView.onEndHelpResponse(bean);
            }

            @Override
            protected void _onError(String message) {
                ToastUtils.showShortToast(mContext, message);
            }
        });
    }
}
