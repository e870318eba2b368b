/*
 * Shows a search page with two lists: the user's saved search history, read from preferences, and
 * an optional list of hot searches fetched over HTTP. onCreateView wires the click handlers and,
 * if the hot module was enabled beforehand, sends request 800020. onHttpResponse and onHttpError
 * then fill or hide the hot section. History clicks go through the SearchAllFragment given to
 * setSearchAllFragment, so it must be set before the user taps a history row. loadHistory rebuilds
 * the history list from the stored comma-joined string when the view is created, when history is
 * cleared and when the fragment is unhidden.
 */
package com.veldania.souyue.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.veldania.souyue.R;
import com.veldania.souyue.common.utils.AppPreferences;
import com.veldania.souyue.common.utils.ObjectUtils;
import com.veldania.souyue.module.DetailItem;
import com.veldania.souyue.module.listmodule.HotSearchItemData;
import com.veldania.souyue.utils.DensityUtils;
import com.veldania.souyue.utils.DetailNavigator;

import adapter.TextListAdapter;

import request.HttpTask;

import http.HttpManager;
import http.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchShowFragment extends BaseFragment{
	private ListView historyList;
	private TextListAdapter historyAdapter;
	List<String> historyData;


	private ListView hotSearchList;
	private TextListAdapter hotSearchAdapter;
	List<HotSearchItemData> hotSearchData;


	/**
	 * Only read in onCreateView, so setHotModuleEnabled has effect only when called before the
	 * view is created.
	 */
	private boolean hotModuleEnabled;

	private List<HotSearchItemData> hotSearchItems;

	private View hotSearchRoot;
	private View historyRoot;


	private int offset=0;

	private int limit=5;

	SearchAllFragment searchAllFragment;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_show, container, false);
		historyList=(ListView) view.findViewById(R.id.search_history_list);
		hotSearchList=(ListView) view.findViewById(R.id.hot_search_list);

		hotSearchRoot=view.findViewById(R.id.hot_search_root);
		historyRoot=view.findViewById(R.id.history_search_root);

		final Button clearBtn=new Button(getActivity());
		clearBtn.setText("清除搜索历史");
		clearBtn.setTextColor(getResources().getColor(R.color.red_d64844));
		clearBtn.setBackgroundColor(Color.TRANSPARENT);
		clearBtn.setPadding(0, DensityUtils.dip2px(getActivity(),10), 0, DensityUtils.dip2px(getActivity(),20));
		historyList.addFooterView(clearBtn);

		//点击历史记录条目
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				searchAllFragment.editClicked=false;
				// The position indexes historyData, which loadHistory fills newest first.
				String key=historyData.get(position);
				searchAllFragment.doSearch(key);
				searchAllFragment.saveSearchHistory(key);
			}
		});

		//清除搜索历史
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除全部数据
				AppPreferences.getInstance().putString(0,"searchHistory","");
				historyData=new ArrayList<String>();
				loadHistory();
			}
		});

		//点击热词条目
		hotSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//查找协议参数对象
				HotSearchItemData hotSearchItemData=hotSearchData.get(position);
				//封装DetailItem
				DetailItem detailItem=new DetailItem();

				// Type 10 opens a detail by keyword and url, copying srpId only when the keyword
				// is non-empty. Type 24 copies the interest and blog fields, with the numeric id
				// turned into a string. Any other type does nothing on click.
				if (hotSearchItemData.getInvokeType() == 10) {
					detailItem.setKeyword(hotSearchItemData.getKeyword());
					if (null != hotSearchItemData.getKeyword() && hotSearchItemData.getKeyword().length() > 0) {
						detailItem.setSrpId(hotSearchItemData.getSrpId());
					}
					detailItem.setUrl(hotSearchItemData.getUrl());
					detailItem.setTitle(hotSearchItemData.getTitle());
					DetailNavigator.openDetail(getActivity(), detailItem, 10001);
				}
				else if (hotSearchItemData.getInvokeType() == 24) {
					detailItem.setInterestId(hotSearchItemData.getInterestId());
					detailItem.setBlogId(hotSearchItemData.getBlogId());
					detailItem.setSrpId(hotSearchItemData.getSrpId());
					detailItem.setId(hotSearchItemData.getId() + "");
					detailItem.setCategory(hotSearchItemData.getCategory());
					detailItem.setDescription(hotSearchItemData.getDesc());
					detailItem.setTitle(hotSearchItemData.getTitle());
					DetailNavigator.openDetail(getActivity(), detailItem, 10001);
				}
			}
		});


		// Starts empty so that the first non-null 800020 result is the one that fills the hot
		// list.
		hotSearchData=new ArrayList<>();

		if(hotModuleEnabled){
			HttpTask hotSearch = new HttpTask(800020, this);
			hotSearch.setParams();
			hotSearch.setForceCache(false);
			String url=hotSearch.getUrl();

			// For types 1 and 2 the same task object is sent twice: first with forceCache set,
			// then marked cacheLoaded and sent again with forceCache still true.
			int type=SearchTypeHelper.getType(url);


			// 类型为1或2时先额外请求一次
			if(type==2 || type==1){
				hotSearch.setForceCache(true);
				HttpManager.getInstance().doRequest(hotSearch);
				hotSearch.setCacheLoaded(true);
			}

			HttpManager.getInstance().doRequest(hotSearch);
		}

        loadHistory();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads on becoming visible so history saved elsewhere while hidden is shown.
		if(!hidden){
			loadHistory();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onHttpResponse(HttpResponse response) {
		switch (response.getRequestId()) {
			//查询热搜详情
			case 800020:

				hotSearchItems=(List<HotSearchItemData>)response.getResult();

				// Visibility follows every response, so a later empty result hides the section
				// even after an earlier one filled the list.
				if(hotSearchItems==null || hotSearchItems.size()==0){
					hotSearchRoot.setVisibility(View.GONE);
				}else{
					hotSearchRoot.setVisibility(View.VISIBLE);
				}

				// Only the first non-null result replaces the list and adapter. If a cached
				// response fills it, a later network response changes visibility only.
				if (hotSearchItems!=null && hotSearchData.isEmpty()) {
					hotSearchData=hotSearchItems;
					hotSearchAdapter=new TextListAdapter(getActivity(),hotSearchData,R.layout.item_search_hot_list);
					hotSearchList.setAdapter(hotSearchAdapter);
					hotSearchAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onHttpError(HttpResponse response) {
		switch (response.getRequestId()) {
			case 800020:
				// 已显示缓存的热搜时保留
				if (hotSearchData.isEmpty()) {
					hotSearchRoot.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}


	public final void loadHistory(){
		historyData=new ArrayList<String>();
		String keys=AppPreferences.getInstance().getString(0,"searchHistory",null);
		if (keys!=null&&!ObjectUtils.isEmpty(keys)){
			// The stored string is read from its last entry to its first, and a repeated key keeps
			// only its latest place. For example, "a,b,a" becomes [a, b].
			for (int i = (keys.split(",")).length - 1; i >= 0; i--) {
				String key = keys.split(",")[i];
				if (!historyData.contains(key)) {
					historyData.add(key);
				}
			}
		}

		//历史记录条数超过20个的话只取前20个
		if(historyData.size()>20){
			// Keeps only the 20 newest entries. A removal rewrites storage from this list, so
			// older entries past 20 are dropped from storage at that point.
			historyData = historyData.subList(0, 20);
		}

		historyAdapter=new TextListAdapter(getActivity(),historyData,R.layout.item_search_list);
		historyAdapter.setOnItemRemoveListener(new TextListAdapter.OnItemRemoveListener() {
			@Override
			public void onItemRemove(int position) {
				if(historyData!=null){
					// Removes by the adapter's position from the same list the adapter shows.
					historyData.remove(position);
					if(historyData.isEmpty()){
						historyRoot.setVisibility(View.GONE);
					}

					historyAdapter.notifyDataSetChanged();
					String keys="";
					// Walks backwards to restore the stored oldest-first order. For example, [c,
					// b, a] is saved as "a,b,c".
					for(int i = historyData.size() - 1; i >= 0; i--){
						// Since keys starts empty, commas go only between entries.
						if(!ObjectUtils.isEmpty(keys))
							keys+=",";
						keys+=historyData.get(i);
					}
					AppPreferences.getInstance().putString(0,"searchHistory",keys);
				}
			}
		});
		historyList.setAdapter(historyAdapter);
		historyAdapter.notifyDataSetChanged();


		if(historyData.isEmpty()){
			historyRoot.setVisibility(View.GONE);
		}else{
			historyRoot.setVisibility(View.VISIBLE);
		}
	}


	public final void setSearchAllFragment(SearchAllFragment searchAllFragment){
		this.searchAllFragment=searchAllFragment;
	}


	/**
	 * 是否具备热搜模块
	 * @param hotModuleEnabled
     */
	public final void setHotModuleEnabled(boolean hotModuleEnabled){
		this.hotModuleEnabled=hotModuleEnabled;
	}

	public final void showHistoryRoot() {
		// historyRoot is null until onCreateView runs, so a call made before then does nothing.
		if(historyRoot!=null && historyRoot.getVisibility()!=View.VISIBLE){
			historyRoot.setVisibility(View.VISIBLE);
		}
	}

}
