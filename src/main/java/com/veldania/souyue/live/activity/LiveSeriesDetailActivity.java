/*
 * Series detail screen whose header and list are filled by LiveSeriesPresenter through the
 * LiveSeriesView getters. onCreate inflates a header holding the cover, titles, description,
 * counts and focus button into the refreshable list, then asks the presenter to load with code
 * 10027; pull-to-refresh loads with 10028 and reaching the bottom loads with 10029. The
 * presenter's hasMore and isLoadingMore flags gate load-more, and a spinner footer is shown while
 * it runs until setFootDone removes it. setLoadDone and showEmptyData hide the loading view and
 * then show either the list or the empty view.
 */
package com.veldania.souyue.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.ZSImageView;
import com.veldania.souyue.live.R;
import com.veldania.souyue.live.views.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;

import adapter.LiveSeriesListAdapter;
import iview.LiveSeriesView;
import live.ui.LiveSeriesPresenter;
import live.ui.LiveTokenHelper;

/**
 * 系列详情：封面、标题、描述和关注按钮，下面是系列的直播、预告和子系列；下拉刷新，到底加载更多
 */
public class LiveSeriesDetailActivity extends Activity implements LiveSeriesView {

    /** Intent里的系列编号（long） */
    public static final String EXTRA_SERIE_ID = "serieId";

    /**
     * Series id from the Intent, 0 if absent; the presenter reads it through getLiveSerieId.
     */
    private long serieId;
    private PullToRefreshListView listView;
    private LiveSeriesListAdapter adapter;
    private LiveSeriesPresenter presenter;
    private View foot;
    private TextView focus;
    private TextView seriesTitle;
    private TextView bgTitle;
    private TextView describe;
    private TextView count;
    private TextView join;
    private ZSImageView seriesBg;
    private ZSImageView seriesImgMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_series_detail);
        serieId = getIntent().getLongExtra(EXTRA_SERIE_ID, 0);
        listView = (PullToRefreshListView) findViewById(R.id.series_listview);
        ListView list = listView.getRefreshableView();
        // Inflated with the list as parent but not attached, so it gets list layout params and is
        // attached only by addHeaderView.
        View head = getLayoutInflater().inflate(R.layout.series_head_view, list, false);
        seriesBg = (ZSImageView) head.findViewById(R.id.series_image);
        seriesImgMask = (ZSImageView) head.findViewById(R.id.series_image_mask);
        bgTitle = (TextView) head.findViewById(R.id.series_title);
        seriesTitle = (TextView) head.findViewById(R.id.tv_series_title);
        describe = (TextView) head.findViewById(R.id.tv_series_describe);
        count = (TextView) head.findViewById(R.id.tv_series_count);
        join = (TextView) head.findViewById(R.id.tv_series_join);
        focus = (TextView) head.findViewById(R.id.series_index_focus_imgBtn);
        // Header is not selectable, and as a header it shifts list positions by one relative to
        // the adapter.
        list.addHeaderView(head, null, false);
        // One ProgressBar is reused as the load-more footer each time.
        foot = new ProgressBar(this);
        adapter = new LiveSeriesListAdapter(this);
        // The header is added before the adapter is set, which older Android versions require.
        listView.setAdapter(adapter);

        presenter = new LiveSeriesPresenter(this, this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadData(10028);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 到底时加载更多
                if (firstVisibleItem + visibleItemCount >= totalItemCount && presenter.hasMore()
                        && !presenter.isLoadingMore()) {
                    // The flag is set before the request so scroll events that arrive while it
                    // runs do not start another.
                    presenter.setLoadingMore(true);
                    // The footer shows progress until setFootDone removes it.
                    listView.getRefreshableView().addFooterView(foot, null, false);
                    presenter.loadData(10029);
                }
            }
        });
        focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login dialog; otherwise the call passes 0 when the
                // presenter reports the series as focused and 1 when it does not.
                if (!LiveTokenHelper.isLoggedIn()) {
                    presenter.showLoginDialog();
                } else {
                    presenter.focusSeries(presenter.isFocused() ? 0 : 1);
                }
            }
        });
        presenter.loadData(10027);
    }

    @Override
    public long getLiveSerieId() {
        return serieId;
    }

    @Override
    public LiveSeriesListAdapter getListViewAdapter() {
        return adapter;
    }

    @Override
    public PullToRefreshListView getListView() {
        return listView;
    }

    @Override
    public TextView getIbFocus() {
        return focus;
    }

    @Override
    public TextView getSeriesTitle() {
        return seriesTitle;
    }

    @Override
    public TextView getBgTitle() {
        return bgTitle;
    }

    @Override
    public TextView getDescribe() {
        return describe;
    }

    @Override
    public TextView getCount() {
        return count;
    }

    @Override
    public TextView getJoin() {
        return join;
    }

    @Override
    public ZSImageView getSeriesBg() {
        return seriesBg;
    }

    @Override
    public ZSImageView getSeriesImgMask() {
        return seriesImgMask;
    }

    @Override
    public void setFootDone() {
        // Called by the presenter when a load-more ends, so the spinner is gone before the next
        // one starts.
        listView.getRefreshableView().removeFooterView(foot);
    }

    @Override
    public void setLoadDone() {
        // These ids come from the app's R class, while the layout comes from the live module's R.
        findViewById(com.veldania.souyue.R.id.series_loading).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyData() {
        findViewById(com.veldania.souyue.R.id.series_loading).setVisibility(View.GONE);
        findViewById(com.veldania.souyue.R.id.series_empty).setVisibility(View.VISIBLE);
    }
}
