/*
 * Connects the LoginContract view to four model calls: login, register, send verification code and
 * logout. Each call subscribes with RxSubscriber(mContext, false) and forwards a successful bean
 * unchanged to one mView callback named after the request. Errors are only shown through
 * ToastUtils.showShortToast, so the view is never told that a request failed. The presenter holds
 * no fields of its own. Any order between calls, such as requesting a code before registering, is
 * up to the view.
 */
package cn.tormebex.krhelper.persenter;

import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.LoginBean;
import cn.tormebex.krhelper.bean.RegisterBean;
import cn.tormebex.krhelper.bean.VerifyCodeBean;
import cn.tormebex.krhelper.contract.LoginContract;

import com.xusangbo.basemoudle.baserx.RxSubscriber;
import com.xusangbo.basemoudle.utils.ToastUtils;

import okhttp3.RequestBody;

public class LoginPersenter extends LoginContract.Presenter {
    @Override
    public void login_request(RequestBody body) {
        mModel.login_request(body).subscribe(new RxSubscriber<LoginBean>(mContext, false) {
            @Override
            protected void _onNext(LoginBean bean) {
                // The LoginBean is handed over untouched, and the presenter stores nothing from
                // it.
                mView.onLoginResponse(bean);
            }

            @Override
            protected void _onError(String message) {
                // Failure text is only toasted; onLoginResponse is not called, so the view cannot
                // tell a failure from a request still pending.
                ToastUtils.showShortToast(mContext, message);
            }
        });
    }

    @Override
    public void register_request(RequestBody body) {
        mModel.register_request(body)
                .subscribe(new RxSubscriber<RegisterBean>(mContext, false) {
                    @Override
                    protected void _onNext(RegisterBean bean) {
                        mView.onRegisterResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    @Override
    public void send_verify_code_request(RequestBody body) {
        mModel.send_verify_code_request(body)
                .subscribe(new RxSubscriber<VerifyCodeBean>(mContext, false) {
                    @Override
                    protected void _onNext(VerifyCodeBean bean) {
                        // There is no resend guard here, so each call to send_verify_code_request
                        // subscribes anew.
                        mView.onVerifyCodeResponse(bean);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

    @Override
    public void logout_request(RequestBody body) {
        mModel.logout_request(body).subscribe(new RxSubscriber<BaseBean>(mContext, false) {
            @Override
            protected void _onNext(BaseBean bean) {
                // The logout result goes only to this view; no local state is cleared and no
                // ObserverListener is notified here.
                mView.onLogoutResponse(bean);
            }

            @Override
            protected void _onError(String message) {
                ToastUtils.showShortToast(mContext, message);
            }
        });
    }

}
