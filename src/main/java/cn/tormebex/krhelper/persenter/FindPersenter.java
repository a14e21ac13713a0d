package cn.tormebex.krhelper.persenter;

import cn.tormebex.krhelper.bean.KrNewsBean;
import cn.tormebex.krhelper.contract.FindContract;

import com.xusangbo.basemoudle.baserx.RxSubscriber;
import com.xusangbo.basemoudle.utils.ToastUtils;

import okhttp3.RequestBody;

/**
 * Forwards the news or story list to the view on success, with the notice_type and page index
 * it was asked for. On failure only a short toast appears and the view gets no callback, so it
 * cannot react to the error itself.
 */
public class FindPersenter extends FindContract.Presenter {


    @Override
    public void get_find_news_story_list_request(RequestBody body, final int notice_type, final int page_index) {
        mModel.get_find_news_story_list_request(body)
                .subscribe(new RxSubscriber<KrNewsBean>(mContext, false) {
                    @Override
                    protected void _onNext(KrNewsBean bean) {
                        mView.onGetFindNewsStoryListResponse(bean, notice_type, page_index);
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtils.showShortToast(mContext, message);
                    }
                });
    }

}
