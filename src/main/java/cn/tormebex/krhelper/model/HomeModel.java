/*
 * Turns each HomeContract model call into a Flowable. Every method passes its RequestBody
 * unchanged to the same-named method on Api.getDefault() and composes RxSchedulers.io_main before
 * returning. Nothing subscribes here, so the presenter decides when each call runs.
 * Api.getDefault() is looked up on every call rather than kept in a field, and the body is not
 * checked, so a null or malformed body reaches the Api client as is.
 */
package cn.tormebex.krhelper.model;

import cn.tormebex.krhelper.api.Api;
import cn.tormebex.krhelper.bean.BaseBean;
import cn.tormebex.krhelper.bean.HelpRecordBean;
import cn.tormebex.krhelper.bean.UserInfoBean;
import cn.tormebex.krhelper.contract.HomeContract;

import com.xusangbo.basemoudle.baserx.RxSchedulers;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class HomeModel implements HomeContract.Model {
    @Override
    public Flowable<UserInfoBean> get_user_info_request(RequestBody body) {
        return Api.getDefault().get_user_info_request(body).compose(RxSchedulers.<UserInfoBean>io_main());
    }

    @Override
    public Flowable<HelpRecordBean> get_help_record_list_request(RequestBody body) {
        return Api.getDefault().get_help_record_list_request(body).compose(RxSchedulers.<HelpRecordBean>io_main());
    }

    @Override
    public Flowable<BaseBean> start_help_request(RequestBody body) {
        return Api.getDefault().start_help_request(body).compose(RxSchedulers.<BaseBean>io_main());
    }

    @Override
    public Flowable<BaseBean> end_help_request(RequestBody body) {
        return Api.getDefault().end_help_request(body).compose(RxSchedulers.<BaseBean>io_main());
    }
}
