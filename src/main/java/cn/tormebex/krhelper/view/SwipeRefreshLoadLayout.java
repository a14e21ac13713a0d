/*
 * Wraps a pull-to-refresh layout so that each RecyclerView child also asks its LoadMoreListener
 * for more rows when a downward scroll reaches the bottom. A flag shared by the scroll callback
 * and setLoadMore keeps it to one request until the owner clears it.
 */
package cn.tormebex.krhelper.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull to refresh around a RecyclerView that also asks for more, once, when the list is scrolled
 * to its end; setLoadMore(false) ends that loading.
 */
public class SwipeRefreshLoadLayout extends SwipeRefreshLayout {
    private LoadMoreListener loadMoreListener;
    /**
     * Set to true just before loadMore is called. Until setLoadMore(false), reaching the bottom
     * again calls nothing.
     */
    private boolean isLoadingMore;

    public SwipeRefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        // Only the children present at this call get a scroll listener; lists added later are not
        // watched.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // dy > 0 keeps upward scrolls out, and canScrollVertically(1) being false
                        // means the bottom edge is reached.
                        if (dy > 0 && !isLoadingMore && !recyclerView.canScrollVertically(1)) {
                            isLoadingMore = true;
                            SwipeRefreshLoadLayout.this.loadMoreListener.loadMore();
                        }
                    }
                });
            }
        }
    }

    public void setLoadMore(boolean loadMore) {
        this.isLoadingMore = loadMore;
    }

    public interface LoadMoreListener {
        void loadMore();
    }
}
