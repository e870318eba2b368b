/*
 * Shows one list of search results for a page type, using a CommenListView that loads through a
 * script path. SearchDataFragment sets the keyword, channel list and sort type, then calls
 * loadData. loadData builds the request parameters, installs callbacks that unpack the list-shaped
 * response, and starts the request. A centred spinner covers the list from showLoading until a
 * parsed page or the load-finished callback hides it.
 */
package com.veldania.souyue.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.veldania.souyue.R;
import com.veldania.souyue.module.listmodule.BaseInvoke;
import com.veldania.souyue.module.listmodule.BaseListData;
import com.veldania.souyue.module.listmodule.CrouselItemBean;
import com.veldania.souyue.ui.BallSpinLoadingView;
import com.veldania.souyue.ui.CommenListView;

import appinfo.AppInfoUtils;

import http.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDataPageFragment extends BaseFragment {
    private int pageType;
    private CommenListView listView;
    private BallSpinLoadingView loadingView;
    private String keyword;
    private String channelList;
    private String sortType;
    /**
     * This script path is passed to startRequest on every load.
     */
    private String searchScriptPath = "search/yunyue.search.content.groovy";

    /**
     * Holds the header rows from the latest parseList response.
     */
    private List<BaseListData> headerList;

    public static SearchDataPageFragment newInstance(int pageType) {
        SearchDataPageFragment fragment = new SearchDataPageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_TYPE", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to type 1 when no page type was passed in.
        pageType = getArguments().getInt("PAGE_TYPE", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_item_search_data,
                container, false);
        // Pull-to-refresh and load-more are turned off, so the list changes only through loadData
        // and refreshList.
        listView = new CommenListView(getActivity(), "");
        listView.pullListView.setPullRefreshEnabled(false);
        listView.setLoadMoreEnabled(false);
        // 标记点击来源为搜索
        listView.setInvokeCallback(new CommenListView.InvokeCallback() {
            @Override
            public final void onInvoke(BaseInvoke invoke) {
                // Tags every click from this list with the search source.
                invoke.setClickFrom("search");
            }
        });
        RelativeLayout rLayout = (RelativeLayout) v
                .findViewById(R.id.searchdataView);
        rLayout.addView(listView);

        loadingView = new BallSpinLoadingView(getActivity());
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingParams);
        // The spinner is added after the list, so within the RelativeLayout it draws on top of it.
        rLayout.addView(loadingView);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public final void loadData() {
        // Paging is reset so that each new keyword starts from the first page.
        listView.resetPage();

        Map<String, String> map = new HashMap<String, String>();
        // HashMap accepts null values, so a keyword, channel list or sort type that was never set
        // is put in as null.
        map.put("keyword", keyword);
        map.put("sc", "0");
        map.put("pt", channelList); // pt:频道列表
        map.put("st", sortType); // st:排序方式

        // Only the type-1 page sends the app identifier.
        if (pageType == 1) {
            map.put("sl", AppInfoUtils.getAppIdentifier(getActivity()));
        }
        listView.setParams(map);
        listView.setListDataCallback(new CommenListView.ListDataCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public final List parseTopList(HttpResponse response) {
                // The result is a list read by position: index 1 holds the rows and index 2 the
                // focus items. For example, 3 focus items and 10 rows return 11 entries, with a
                // carousel of view type 20 first.
                List<?> fristPageData = (List<?>) response.getResult();
                List<BaseListData> dataList = (List<BaseListData>) fristPageData
                        .get(1);
                List<BaseListData> focusList = (List<BaseListData>) fristPageData
                        .get(2);

                if (focusList != null && focusList.size() > 0) {
                    CrouselItemBean crouselItemBean = new CrouselItemBean();
                    crouselItemBean.setViewType(20);
                    crouselItemBean.setFocus(focusList);
                    dataList.add(0, crouselItemBean);
                }

                return dataList;
            }

            @SuppressWarnings("unchecked")
            @Override
            public final List parseList(HttpResponse response) {
                // Here rows come from index 3, and the header rows at index 5 are placed in front
                // of them.
                List<?> morePageData = (List<?>) response.getResult();
                List<BaseListData> dataList = (List<BaseListData>) morePageData
                        .get(3);
                
                headerList = (List<BaseListData>) morePageData.get(5);
                
            	if (headerList != null && headerList.size() > 0) {
	                dataList.addAll(0, headerList);
	            }
                
                hideLoading();
                return dataList;
            }

            @Override
            public final boolean hasMore(HttpResponse response) {
                List<?> morePageData = (List<?>) response.getResult();
                // Index 0 of the result holds the more-pages flag as a Boolean.
                return (Boolean) morePageData.get(0);
            }

            @Override
            public final void onLoadFinished() {
                hideLoading();
            }
        });
        listView.startRequest(searchScriptPath);
        if (listView != null) {
            if (listView.pullListView != null) {
                // Scrolls back to the first row so each load starts at the top of the list.
                ListView view = listView.pullListView.getRefreshableView();
                if (view != null) {
                    view.setSelection(0);
                }
            }
        }
    }

    /**
     * Both methods need onCreateView to have run, since loadingView is created there.
     */
    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public final void setKeyword(String searchKeyWord) {
        // The new value is read only by the next loadData.
        this.keyword = searchKeyWord;
    }

    /**
     * Does nothing before the view exists.
     */
    public final void refreshList() {
        if (listView != null) {
            listView.clearList();
        }
    }

    public final void setChannelList(String channelList) {
        this.channelList = channelList;
    }

    public final void setSortType(String sortType) {
        this.sortType = sortType;
    }

}
