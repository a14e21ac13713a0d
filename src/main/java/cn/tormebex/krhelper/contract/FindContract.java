/*
 * Ties together the find screen's view, model and presenter. The presenter takes the request body
 * plus notice_type and page_index, and hands both numbers back with the reply, so the view knows
 * which list and page it is answering.
 */
package cn.tormebex.krhelper.contract;

import cn.tormebex.krhelper.bean.KrNewsBean;

import com.xusangbo.basemoudle.base.BaseModel;
import com.xusangbo.basemoudle.base.BasePresenter;
import com.xusangbo.basemoudle.base.BaseView;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

public interface FindContract {
    interface View extends BaseView {
        void onGetFindNewsStoryListResponse(KrNewsBean bean, int notice_type, int page_index);
    }

    interface Model extends BaseModel {
        Flowable<KrNewsBean> get_find_news_story_list_request(RequestBody body);
    }

    abstract class Presenter extends BasePresenter<View, Model> {
        public abstract void get_find_news_story_list_request(RequestBody body, int notice_type, int page_index);
    }
}
