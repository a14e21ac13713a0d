/*
 * Sign-in follows the same view, presenter and model pattern. Login, register, sending a verify
 * code and logout each go from the presenter through a model Flowable and come back as a bean to
 * the matching on...Response callback.
 */
package cn.tormebex.krhelper.contract;

import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.LoginBean;
import cn.tormebex.krhelper.bean.RegisterBean;
import cn.tormebex.krhelper.bean.VerifyCodeBean;

import com.xusangbo.basemoudle.base.BaseModel;
import com.xusangbo.basemoudle.base.BasePresenter;
import com.xusangbo.basemoudle.base.BaseView;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface LoginContract {
    interface View extends BaseView {
        void onLoginResponse(LoginBean bean);

        void onRegisterResponse(RegisterBean bean);

        /**
         * The view gets the whole VerifyCodeBean, including the code field in its data.
         */
        void onVerifyCodeResponse(VerifyCodeBean bean);

        /**
         * Logout also appears in SettingContract, with the same BaseBean answer.
         */
        void onLogoutResponse(BaseBean bean);
    }

    interface Model extends BaseModel {
        Flowable<LoginBean> login_request(RequestBody body);

        Flowable<RegisterBean> register_request(RequestBody body);

        Flowable<VerifyCodeBean> send_verify_code_request(RequestBody body);

        Flowable<BaseBean> logout_request(RequestBody body);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void login_request(RequestBody body);

        public abstract void register_request(RequestBody body);

        public abstract void send_verify_code_request(RequestBody body);

        public abstract void logout_request(RequestBody body);
    }
}
