/*
 * Declares the home screen's four server calls three times over: the presenter method the view
 * calls, the model method that returns the Flowable, and the view callback that receives the
 * parsed bean. Each presenter method takes a ready RequestBody, so the caller builds the JSON.
 */
package cn.tormebex.krhelper.contract;

import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.HelpRecordBean;
import cn.tormebex.krhelper.bean.UserInfoBean;

import com.xusangbo.basemoudle.base.BaseModel;
import com.xusangbo.basemoudle.base.BasePresenter;
import com.xusangbo.basemoudle.base.BaseView;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface HomeContract {
    interface View extends BaseView {
        void onGetUserInfoResponse(UserInfoBean bean);

        void onGetHelpRecordListResponse(HelpRecordBean bean);

        /**
         * Start and end help both answer with only status and msg.
         */
        void onStartHelpResponse(BaseBean bean);

        void onEndHelpResponse(BaseBean bean);
    }

    interface Model extends BaseModel {
        /**
         * Each model method matches the ApiService method of the same name and return type.
         */
        Flowable<UserInfoBean> get_user_info_request(RequestBody body);

        Flowable<HelpRecordBean> get_help_record_list_request(RequestBody body);

        Flowable<BaseBean> start_help_request(RequestBody body);

        Flowable<BaseBean> end_help_request(RequestBody body);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void get_user_info_request(RequestBody body);

        public abstract void get_help_record_list_request(RequestBody body);

        public abstract void start_help_request(RequestBody body);

        public abstract void end_help_request(RequestBody body);
    }
}
