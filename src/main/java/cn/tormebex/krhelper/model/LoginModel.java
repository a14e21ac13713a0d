/*
 * Covers the LoginContract calls for login, registration, verification code and logout. Each
 * method fetches Api.getDefault() afresh, forwards the body unchanged and composes the
 * RxSchedulers.io_main transformer. The returned Flowable therefore carries the Api's own bean
 * type: LoginBean, RegisterBean, VerifyCodeBean or BaseBean. SettingModel.logout_request makes the
 * same Api call, so a change to one should be mirrored in the other.
 */
package cn.tormebex.krhelper.model;

import cn.tormebex.krhelper.api.Api;
import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.LoginBean;
import cn.tormebex.krhelper.bean.RegisterBean;
import cn.tormebex.krhelper.bean.VerifyCodeBean;
import cn.tormebex.krhelper.contract.LoginContract;

import com.xusangbo.basemoudle.baserx.RxSchedulers;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class LoginModel implements LoginContract.Model {
    @Override
    public Flowable<LoginBean> login_request(RequestBody body) {
        return Api.getDefault().login_request(body).compose(RxSchedulers.<LoginBean>io_main());
    }

    @Override
    public Flowable<RegisterBean> register_request(RequestBody body) {
        return Api.getDefault().register_request(body).compose(RxSchedulers.<RegisterBean>io_main());
    }

    @Override
    public Flowable<VerifyCodeBean> send_verify_code_request(RequestBody body) {
        return Api.getDefault().send_verify_code_request(body).compose(RxSchedulers.<VerifyCodeBean>io_main());
    }

    @Override
    public Flowable<BaseBean> logout_request(RequestBody body) {
        return Api.getDefault().logout_request(body).compose(RxSchedulers.<BaseBean>io_main());
    }
}
