/*
 * Supplies FindContract's one model call: the request body goes unchanged to Api.getDefault(), and
 * RxSchedulers.io_main is composed onto the result, which is returned unsubscribed.
 */
package cn.tormebex.krhelper.model;

import cn.tormebex.krhelper.api.Api;
import cn.tormebex.krhelper.bean.KrNewsBean;
import cn.tormebex.krhelper.contract.FindContract;

import com.xusangbo.basemoudle.baserx.RxSchedulers;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public class FindModel implements FindContract.Model {


    @Override
    public Flowable<KrNewsBean> get_find_news_story_list_request(RequestBody body) {
        return Api.getDefault().get_find_news_story_list_request(body).compose(RxSchedulers.<KrNewsBean>io_main());
    }
}
