/*
 * Shows two paged lists on one screen, a news list and a story list, switched by two tab frames
 * and filled through a presenter. Each list keeps its own backing list, adapter, last successful
 * response and page counter. notice_type 0 selects news and 1 selects stories, both in request
 * bodies and in the response handler. initView builds both recycler views and pull layouts,
 * requests the first news page and sets up the tab shadows. Stories are first requested when their
 * tab is opened while the story list is empty.
 */
package cn.tormebex.krhelper.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.tormebex.krhelper.KrNewsDetailActivity;
import cn.tormebex.krhelper.R;
import cn.tormebex.krhelper.adapter.KrNewsListAdapter;
import cn.tormebex.krhelper.bean.KrNewsBean;
import cn.tormebex.krhelper.constant.ConfigManager;
import cn.tormebex.krhelper.contract.FindContract;
import cn.tormebex.krhelper.model.FindModel;
import cn.tormebex.krhelper.persenter.FindPersenter;
import cn.tormebex.krhelper.utils.DensityUtil;
import cn.tormebex.krhelper.utils.JsonUtils;
import cn.tormebex.krhelper.utils.SPHelper;
import cn.tormebex.krhelper.utils.Utils;
import cn.tormebex.krhelper.view.SwipeRefreshLoadLayout;

import com.hitomi.cslibrary.CrazyShadow;
import com.xusangbo.basemoudle.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FindContract.View so that the presenter linked in initPresenter can deliver list
 * responses to onGetFindNewsStoryListResponse; clicks on both tab frames arrive in onClick.
 */
public class FindFragment extends BaseFragment<FindPersenter, FindModel> implements FindContract.View, View.OnClickListener {
    private FrameLayout frame_tab_1, frame_tab_2;
    private TextView find_tab_1, find_tab_2;
    private SwipeRefreshLoadLayout swipeRefreshLayoutNews,swipeRefreshLayoutStorys;
    private RecyclerView recyclerview_news,recyclerview_storys;
    private CrazyShadow shadow_1,shadow_2;

    /**
     * Both lists start empty and are never replaced, only cleared and appended, because each
     * adapter is constructed with one of these exact instances.
     */
    private List<KrNewsBean.KrNewsData> newsList = new ArrayList<>();
    private List<KrNewsBean.KrNewsData> storyList = new ArrayList<>();

    private KrNewsListAdapter adapter_news,adapter_story;
    /**
     * Hold the last successful response of each list; load-more reads page_total from them.
     */
    private KrNewsBean krNewsBean,krStoryBean;

    private int page_size_news = 10;
    /**
     * Index of the next page to request, not of the last one loaded: it starts at 0, a refresh
     * resets it to 0, and each successful response raises it by one. With page_total "3", requests
     * go out for pages 0, 1 and 2, after which the index is 3 and load-more only shows the toast.
     */
    private int page_index_news = 0;
    private boolean isLeftTab = true;
    private int page_size_story = 10;
    private int page_index_story = 0;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_find;
    }

    @Override
    public void initPresenter() {
        // Links this fragment as the view and mModel as the model of the presenter that every list
        // request goes through.
        mPresenter.setVM(this, mModel);
    }

    @Override
    protected void initView() {
        frame_tab_1 = rootView.findViewById(R.id.frame_tab_1);
        frame_tab_2 = rootView.findViewById(R.id.frame_tab_2);
        find_tab_1 = rootView.findViewById(R.id.find_tab_1);
        find_tab_2 = rootView.findViewById(R.id.find_tab_2);
        frame_tab_1.setOnClickListener(this);
        frame_tab_2.setOnClickListener(this);
        recyclerview_news = rootView.findViewById(R.id.recyclerview_news);
        // The news adapter must exist before resetNews runs further down, because resetNews
        // notifies it; this call creates it.
        setRecyclerViewNews(recyclerview_news, newsList);
        swipeRefreshLayoutNews = rootView.findViewById(R.id.recycler_swipe_news);
        swipeRefreshLayoutNews.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetNews();

            }
        });
        swipeRefreshLayoutNews.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {
            @Override
            public void loadMore() {
                if (krNewsBean != null) {
                    // Load-more does nothing until a first page has succeeded, because the bean is
                    // null until then. It stops once the index reaches page_total. A page_total
                    // that is not numeric makes parseInt throw.
                    if (page_index_news >= Integer.parseInt(krNewsBean.getPage_total())) {
                        Toast.makeText(getActivity(), "示例资讯列表已加载完成", Toast.LENGTH_SHORT).show();
                    } else {
                        // The current index already names the next unloaded page, so it is sent
                        // unchanged; it only advances when a successful response arrives.
                        RequestBody body = RequestBody.create(ConfigManager.contentType, getNewsAndStoryJson(0,page_index_news,page_size_news));
                        mPresenter.get_find_news_story_list_request(body, 0, page_index_news);
                    }
                }
            }
        });

        recyclerview_storys = rootView.findViewById(R.id.recyclerview_storys);
        // Stories get the same setup, but their first page is not fetched here; krStory fetches it
        // when the tab is opened.
        setRecyclerViewStorys(recyclerview_storys, storyList);
        swipeRefreshLayoutStorys = rootView.findViewById(R.id.recycler_swipe_storys);
        swipeRefreshLayoutStorys.setOnRefreshListener(new SwipeRefreshLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetStorys();
            }

        });
        swipeRefreshLayoutStorys.setLoadMoreListener(new SwipeRefreshLoadLayout.LoadMoreListener() {
            @Override
            public void loadMore() {
                if (krStoryBean != null) {
                    if (page_index_story >= Integer.parseInt(krStoryBean.getPage_total())) {
                        Toast.makeText(getActivity(), "示例故事列表已加载完成", Toast.LENGTH_SHORT).show();
                    } else {
                        RequestBody body = RequestBody.create(ConfigManager.contentType, getNewsAndStoryJson(1,page_index_story,page_size_story));
                        mPresenter.get_find_news_story_list_request(body, 1, page_index_story);
                    }
                }
            }
        });

        // Only the first news page is requested at start. initShadow must run before any tab
        // click, because krNews and krStory toggle the shadows it creates.
        resetNews();
        initShadow();
        hasViewInited = true;


    }

    /**
     * The list is emptied and the adapter notified at once, so no row stays bound to a removed
     * item; the rows come back with the response.
     */
    private void resetNews() {
        newsList.clear();
        adapter_news.notifyDataSetChanged();
        // Resetting the index before the request makes the handler drop late answers for older
        // pages: if the index was 2 and a page 2 response arrives after this reset, 2 differs from
        // 0 and the handler returns.
        page_index_news = 0;
        RequestBody body = RequestBody.create(ConfigManager.contentType, getNewsAndStoryJson(0,page_index_news,page_size_news));
        mPresenter.get_find_news_story_list_request(body, 0, page_index_news);

    }


    private void resetStorys() {
        storyList.clear();
        adapter_story.notifyDataSetChanged();
        page_index_story = 0;
        RequestBody body = RequestBody.create(ConfigManager.contentType, getNewsAndStoryJson(1,page_index_story,page_size_story));
        mPresenter.get_find_news_story_list_request(body, 1, page_index_story);
    }


    /**
     * Builds the request body from the shared parameters added by JsonUtils, the stored user token
     * both as stored and as the upper-cased result of Utils.getAccessToken, then the list type and
     * paging values. A JSONException is only printed, and the partly filled object is still
     * returned and sent.
     */
    private String getNewsAndStoryJson(int notice_type,int page_index, int page_size) {
        JSONObject jsonObject = new JSONObject();
        try {

            JsonUtils.setJsonPubPara(getActivity(), jsonObject);
            jsonObject.put("access_token_original", SPHelper.getUser_access_token());
            jsonObject.put("access_token", Utils.getAccessToken(getActivity(), SPHelper.getUser_access_token()).toUpperCase());
            jsonObject.put("notice_type", notice_type);
            jsonObject.put("page_index", page_index);
            jsonObject.put("page_size", page_size);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    private void setRecyclerViewNews(RecyclerView recycler_view, List<KrNewsBean.KrNewsData> itemList) {
        // itemList is the newsList field, and the click handler looks the clicked position up in
        // newsList, so the adapter and the handler must hold the same rows.
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter_news = new KrNewsListAdapter(getActivity(), itemList);
        adapter_news.setOnItemClickListener(new KrNewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), KrNewsDetailActivity.class);
                // kr_type uses the same values as notice_type: 0 for news and 1 for stories.
                intent.putExtra("kr_type", 0);
                intent.putExtra("kr_bean", newsList.get(position));
                startActivity(intent);

            }
        });
        recycler_view.setAdapter(adapter_news);
    }

    /**
     * Mirrors setRecyclerViewNews for storyList, with kr_type 1 in the detail intent.
     */
    private void setRecyclerViewStorys(RecyclerView recycler_view, List<KrNewsBean.KrNewsData> itemList) {
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter_story = new KrNewsListAdapter(getActivity(), itemList);
        adapter_story.setOnItemClickListener(new KrNewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), KrNewsDetailActivity.class);
                intent.putExtra("kr_type", 1);
                intent.putExtra("kr_bean", storyList.get(position));
                startActivity(intent);

            }
        });
        recycler_view.setAdapter(adapter_story);
    }


    /**
     * Loading state is shown only by the pull layouts' spinners, which the response handler stops;
     * these view callbacks leave the screen unchanged.
     */
    @Override
    public void showLoading(String title) {

    }

    @Override
    public void stopLoading() {

    }

    @Override
    public void showErrorTip(String msg) {

    }

    @Override
    public void onClick(View view) {
        // Only the two tab frames register this listener, in initView; any other id falls to the
        // default and is ignored.
        switch (view.getId()) {
            case R.id.frame_tab_1:
                krNews();
                break;
            case R.id.frame_tab_2:
                krStory();
                break;
            default:
                break;
        }
    }

    private void krNews() {
        // A list that already holds rows is shown as is, keeping its loaded pages; only an empty
        // list triggers a fresh first request.
        if(newsList.size()==0){
            resetNews();
        }
        isLeftTab = true;
        frame_tab_1.setBackgroundResource(R.drawable.button_all_round_bg_white);
        frame_tab_2.setBackgroundColor(Color.TRANSPARENT);
        // The selected tab gets the white rounded background and the 0xffe97b26 text color, and
        // the other tab gets a transparent background and white text.
        find_tab_1.setTextColor(0xffe97b26);
        find_tab_2.setTextColor(Color.WHITE);
        // Both pull layouts stay in place and only their visibility swaps, so each keeps its
        // listeners and data.
        swipeRefreshLayoutNews.setVisibility(View.VISIBLE);
        swipeRefreshLayoutStorys.setVisibility(View.GONE);
        shadow_1.show();
        shadow_2.hide();

    }

    private void krStory() {
        // If a story request is still pending, a second click here sends page 0 again. If the
        // first answer to arrive succeeds, it advances page_index_story to 1, and the second
        // answer, still marked page 0, is then dropped.
        if(storyList.size()==0){
            resetStorys();
        }
        isLeftTab = false;
        frame_tab_2.setBackgroundResource(R.drawable.button_all_round_bg_white);
        frame_tab_1.setBackgroundColor(Color.TRANSPARENT);
        find_tab_2.setTextColor(0xffe97b26);
        find_tab_1.setTextColor(Color.WHITE);
        swipeRefreshLayoutNews.setVisibility(View.GONE);
        swipeRefreshLayoutStorys.setVisibility(View.VISIBLE);
        shadow_2.show();
        shadow_1.hide();

    }

    /**
     * Each response goes to the list of its own notice_type, whichever tab is selected, and only
     * while that list still waits for its page: the answer to a repeated or outdated request is
     * dropped. Status "0" is taken as success; anything else only stops the spinners and leaves
     * the page index unchanged, so the next pull requests the same page again.
     */
    @Override
    public void onGetFindNewsStoryListResponse(KrNewsBean bean, int notice_type, int page_index) {
        if (page_index != (notice_type == 0 ? page_index_news : page_index_story)) {
            return;
        }
        if (bean.getStatus().equals("0")) {
            if(notice_type == 0){
                krNewsBean = bean;
                List<KrNewsBean.KrNewsData> notice_list = bean.getData().getNotice_list();
                newsList.addAll(notice_list);
                adapter_news.notifyDataSetChanged();
                // Advancing only after appending keeps the index equal to the number of pages
                // loaded, which the load-more check compares with page_total.
                page_index_news++;
                // Both stops are called because the same handler serves a pull refresh and a
                // load-more.
                swipeRefreshLayoutNews.setRefreshing(false);
                swipeRefreshLayoutNews.setLoadMore(false);
            }else{
                krStoryBean = bean;
                List<KrNewsBean.KrNewsData> notice_list = bean.getData().getNotice_list();
                storyList.addAll(notice_list);
                adapter_story.notifyDataSetChanged();
                page_index_story++;
                swipeRefreshLayoutStorys.setRefreshing(false);
                swipeRefreshLayoutStorys.setLoadMore(false);
            }

        } else {
            // On failure, the spinner on the request's tab is stopped so that it does not keep
            // spinning.
            if(notice_type == 0){
                swipeRefreshLayoutNews.setRefreshing(false);
                swipeRefreshLayoutNews.setLoadMore(false);
            }else {
                swipeRefreshLayoutStorys.setRefreshing(false);
                swipeRefreshLayoutStorys.setLoadMore(false);
            }

        }
    }


    private void initShadow() {
        // Each tab frame gets its own shadow with a 3dp radius and 8dp corners, converted to
        // pixels for the current screen; tab switching shows one and hides the other.
        shadow_1 = new CrazyShadow.Builder()
                .setContext(getActivity())
                .setDirection(4096)
                .setShadowRadius(DensityUtil.dip2px(getActivity(), 3))//阴影的大小
                .setCorner(DensityUtil.dip2px(getActivity(), 8))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")//阴影的实现方式
                .action(rootView.findViewById(R.id.frame_tab_1));
        shadow_2 = new CrazyShadow.Builder()
                .setContext(getActivity())
                .setDirection(4096)
                .setShadowRadius(DensityUtil.dip2px(getActivity(), 3))//阴影的大小
                .setCorner(DensityUtil.dip2px(getActivity(), 8))
                .setBackground(Color.parseColor("#ffffff"))
                .setImpl("drawer")//阴影的实现方式
                .action(rootView.findViewById(R.id.frame_tab_2));
        // The news shadow starts visible to match the news list that initView loads first.
        shadow_1.show();
        shadow_2.hide();
    }

}
