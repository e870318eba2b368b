/*
 * Paged list that fetches rows through HttpManager and hands parsing to a ListDataCallback. A
 * pull-down refresh or startRequest builds a ListRequest from path, params and page. When the
 * reply reaches the main thread, page 1 replaces the adapter rows with parseTopList and later
 * pages append parseList. Scrolling to the end bumps page and requests again while hasMore holds
 * and no load is running. Only the reply to the request held in current is acted on.
 */
package com.veldania.souyue.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.veldania.souyue.adapter.baselistadapter.BaseListAdapter;
import com.veldania.souyue.adapter.baselistadapter.ListManager;
import com.veldania.souyue.module.listmodule.BaseInvoke;
import com.veldania.souyue.module.listmodule.BaseListData;
import com.veldania.souyue.net.ServerResponse;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import http.BaseRequest;
import http.HttpManager;
import http.HttpResponse;
import http.HttpResponseListener;

/**
 * 分页列表：按脚本路径、参数与页码请求，第一页用parseTopList显示，后续页追加parseList
 */
public class CommenListView extends FrameLayout implements HttpResponseListener {

    public interface InvokeCallback {
        void onInvoke(BaseInvoke invoke);
    }

    /**
     * Parses replies on the main thread; onLoadFinished runs after both success and error.
     */
    public interface ListDataCallback {
        List<BaseListData> parseTopList(HttpResponse response);

        List<BaseListData> parseList(HttpResponse response);

        boolean hasMore(HttpResponse response);

        void onLoadFinished();
    }

    public final PullToRefreshListView pullListView;
    private final BaseListAdapter adapter;
    private final ListManager listManager;
    private ListDataCallback listDataCallback;
    private Map<String, String> params = new HashMap<String, String>();
    private String path;
    /**
     * Page of the next request, sent as pno; it starts at 1, and resetPage puts it back.
     */
    private int page = 1;
    private boolean hasMore;
    /**
     * Set when a request is sent and cleared only by the reply or error for current, which stops
     * onScroll from starting a second page load while one is pending.
     */
    private boolean loading;
    private boolean loadMoreEnabled = true;
    /**
     * Latest request sent; replies are matched against it by identity, so older replies are
     * dropped.
     */
    private ListRequest current;

    public CommenListView(Context context, String tag) {
        super(context);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pullListView = new PullToRefreshListView(context);
        addView(pullListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new BaseListAdapter(context, null);
        listManager = new ListManager(context);
        ListView list = pullListView.getRefreshableView();
        listManager.bindAdapter(adapter, list);
        pullListView.setAdapter(adapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                resetPage();
                request();
            }
        });
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last visible row reaches the end, e.g. first 10 plus 8 visible >=
                // 18 total, which counts the header row; the empty-adapter check stops an empty
                // list from asking for page 2.
                if (loadMoreEnabled && hasMore && !loading && adapter.getCount() > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    page++;
                    request();
                }
            }
        });
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setInvokeCallback(InvokeCallback invokeCallback) {
        listManager.setInvokeCallback(invokeCallback);
    }

    /**
     * Only resets the counter; call it before startRequest to load from the first page again.
     */
    public void resetPage() {
        page = 1;
    }

    /**
     * Kept by reference and copied into each ListRequest as it is built, so changes apply from the
     * next request on.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setListDataCallback(ListDataCallback listDataCallback) {
        this.listDataCallback = listDataCallback;
    }

    public void startRequest(String scriptPath) {
        path = scriptPath;
        request();
    }

    public void clearList() {
        adapter.clear();
    }

    private void request() {
        loading = true;
        current = new ListRequest(this, path, params, page);
        HttpManager.getInstance().doRequest(current);
    }

    @Override
    public void onHttpStart(HttpResponse response) {
    }

    @Override
    public void onHttpResponse(HttpResponse response) {
        // 只处理最近一次请求的回复
        if (response != current) return;
        loading = false;
        // Uses the page stored in the request, so a resetPage made while it was in flight does not
        // change whether its rows replace or append.
        if (((ListRequest) response).page == 1) {
            adapter.setDatas(listDataCallback.parseTopList(response));
        } else {
            adapter.addDatas(listDataCallback.parseList(response));
        }
        hasMore = listDataCallback.hasMore(response);
        pullListView.onRefreshComplete();
        listDataCallback.onLoadFinished();
    }

    @Override
    public void onHttpError(HttpResponse response) {
        if (response != current) return;
        loading = false;
        pullListView.onRefreshComplete();
        listDataCallback.onLoadFinished();
    }

    /**
     * 列表请求，结果按下标：0是否有更多，1第一页条目，2焦点条目，3后续页条目，4未用，5头部条目
     */
    private static final class ListRequest extends BaseRequest {

        final int page;

        /**
         * Request id 0. Params are copied in first, so the pno for this page overrides any pno the
         * caller passed.
         */
        ListRequest(HttpResponseListener listener, String path, Map<String, String> params, int page) {
            super(0, listener, path);
            this.params.putAll(params);
            this.params.put("pno", String.valueOf(page));
            this.page = page;
        }

        @Override
        protected Object parse(ServerResponse response) {
            // A missing hasMore throws, and HttpManager.deliver turns that into onHttpError. A
            // missing list key yields null at its index, and index 4 always stays null.
            Object[] result = new Object[6];
            result[0] = response.getBody().get("hasMore").getAsBoolean();
            result[1] = items(response, "newsList");
            result[2] = items(response, "focus");
            result[3] = items(response, "newsList");
            result[5] = items(response, "header");
            // Fixed-size view of the array, so callers can read it but not add or remove entries.
            return Arrays.asList(result);
        }

        private static List<BaseListData> items(ServerResponse response, String name) {
            // Each element becomes a plain BaseListData, so fields declared only on subclasses are
            // not filled; a null element gives a null list.
            return new Gson().fromJson(response.getBody().get(name), new TypeToken<ArrayList<BaseListData>>() {
                    }.getType());
        }
    }
}
