/*
 * Replay list for one user, with the user id read from the Intent (0 if absent). The presenter
 * fills its adapter and reports back through freshComplite, loadMoreComplite, showNoData or
 * showNetError; refresh sends request 10017 with no sort info, load-more sends 10018 with the
 * presenter's last sort info. loadingMore stops repeated scroll events from starting overlapping
 * load-more requests, and the item count taken before a load-more shows whether it added anything.
 */
package com.veldania.souyue.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.veldania.souyue.R;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;

import live.ui.LiveReviewPresenter;

/**
 * 用户的回看列表：下拉刷新，滑到底部加载更多
 */
public class LiveReviewActivity extends Activity {

    public static final String EXTRA_USER_ID = "userId";

    private LiveReviewPresenter presenter;
    private PullToRefreshListView listView;
    private View emptyView;
    private View errorView;
    private long userId;
    private boolean loadingMore;
    /** 上一次加载更多没有新条目时为true，直到下次刷新 */
    private boolean noMore;
    /**
     * Adapter count when the latest load-more started; set to -1 after a refresh so no real count
     * can match it.
     */
    private int countBeforeMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_review);
        userId = getIntent().getLongExtra(EXTRA_USER_ID, 0);
        listView = (PullToRefreshListView) findViewById(R.id.live_review_list);
        emptyView = findViewById(R.id.review_empty);
        errorView = findViewById(R.id.review_error);
        presenter = new LiveReviewPresenter(this);
        listView.setAdapter(presenter.getAdapter());
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int count = presenter.getAdapter().getCount();
                // Fires when the last visible row reaches the end, for example first 5 plus 10
                // visible against 15 total; count > 0 keeps an empty list from loading more before
                // the first refresh fills it.
                if (!loadingMore && !noMore && count > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadingMore = true;
                    countBeforeMore = count;
                    presenter.loadReviewList(10018, String.valueOf(userId), presenter.getLastSortInfo());
                }
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view is hidden before retrying, so a second failure shows it again.
                errorView.setVisibility(View.GONE);
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        presenter.loadReviewList(10017, String.valueOf(userId), null);
    }

    public long getReviewUserId() {
        return userId;
    }

    public void freshComplite() {
        listView.onRefreshComplete();
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // A successful refresh allows load-more again.
        noMore = false;
        countBeforeMore = -1;
    }

    public void loadMoreComplite() {
        // No new items means the end: 20 rows before and 20 after sets noMore until the next
        // refresh.
        noMore = presenter.getAdapter().getCount() == countBeforeMore;
        loadingMore = false;
    }

    public void showNoData() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showNetError() {
        listView.onRefreshComplete();
        // Clearing loadingMore lets the next scroll to the bottom retry the load-more.
        loadingMore = false;
        errorView.setVisibility(View.VISIBLE);
    }
}
