/*
 * Shows one user's personal center: a profile header inside a DragTopLayout above a
 * pull-to-refresh list of entries fetched for userId, shown two per row. onCreate wires the views,
 * then starts the profile request, the first list load and the chat/follow setup. Replies reach
 * onHttpResponse and are routed by request id, with profile data going to getStarInfoSuccess and
 * list data to handleDynamicResponse; follow and unfollow replies arrive on the separate live.net
 * overload. Paging uses a cursor, the createTime of the last loaded entry. The flags requesting,
 * canLoadMore, noMoreData, isRefreshing and pullRefreshing decide when another page may be asked
 * for and whether results replace or extend the list.
 */
package com.veldania.souyue.wrestle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.ZSImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.umeng.analytics.a_2;
import com.veldania.souyue.GCTV.model.GCTVStarBean;
import com.veldania.souyue.R;
import com.veldania.souyue.activeshow.view.AttachUtil;
import com.veldania.souyue.activeshow.view.DragTopLayout;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.adapter.baselistadapter.BaseListAdapter;
import com.veldania.souyue.adapter.baselistadapter.ListManager;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.circle.ui.ToastUtil;
import com.veldania.souyue.fragment.SRPFragment;
import com.veldania.souyue.im.util.ImUtils;
import com.veldania.souyue.im.util.PhotoUtils;
import com.veldania.souyue.live.net.HttpCallback;
import com.veldania.souyue.live.net.req.FollowRequest;
import com.veldania.souyue.module.JSClick;
import com.veldania.souyue.module.User;
import com.veldania.souyue.module.listmodule.BaseListData;
import com.veldania.souyue.net.ServerResponse;
import com.veldania.souyue.service.ZSAsyncTask;
import com.veldania.souyue.ui.DialogUtils;
import com.veldania.souyue.ui.LoadingHelper;
import com.veldania.souyue.ui.lib.DialogPlus;
import com.veldania.souyue.ui.lib.DialogPlusManager;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.souyue.utils.ActivityUtils;
import com.veldania.souyue.utils.BitmapUtils;
import com.veldania.souyue.utils.SettingsManager;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.UserManager;
import com.veldania.souyue.wrestle.bean.NewPersonalCenterInfo;
import com.veldania.souyue.wrestle.bean.WrestleDynamicBean;
import com.veldania.souyue.wrestle.bean.WrestleShortPlayerBean;
import com.veldania.souyue.ydypt.utils.ThemeUtils;

import account.LoginState;

import live.ui.RequestManager2;

import netcore.HttpManager;
import netcore.HttpResponse;

import requests.BatchOperationRequest;
import requests.DynamicListRequest;
import requests.PersonInfoRequest;

import listeners.OnItemActionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 个人中心主界面
 */
public class WrestlePersonActivity extends BaseActivity implements OnClickListener, OnScrollListener, HttpCallback {

	PullToRefreshListView postListView;// 帖子列表
	private BaseListAdapter postAdapter;
	private ListManager listManager;// 帖子adapter的扩展管理类
	private View footerView;
	private TextView moreTextView;

	private TextView gctvTitleText;
	private ZSImageView headImage;
	private TextView fansText;
	private TextView noticeText;
	private TextView descText;
	private TextView chatButton;
	private LinearLayout focusLayout;
	private TextView followTextView;//关注按钮

	/**
	 * Adapter-aligned position of the last visible row, set in onScroll and compared with the
	 * adapter count in onScrollStateChanged to detect the bottom.
	 */
	int lastVisibleIndex = 0;
	/**
	 * Holds the string form of the object passed to the item action listener once the user
	 * confirms, and is sent with BatchOperationRequest.
	 */
	String selectedValue;// 批量操作
	private LoadingHelper allLoadingView;// 最外层loading view
	LoadingHelper listLoadingView;// 列表loading view

	DragTopLayout dragTopLayout;
	/**
	 * Epoch milliseconds as a string, stamped on each list reply and formatted into the pull
	 * header's last-updated label; stays null until the first reply.
	 */
	String lastRefreshMillis;
	ImageView backgroundImage;

	TextView circleNameText;
	private TextView titleText;
	ImageButton followButton;
	private RelativeLayout titleBarLayout;

	/**
	 * 1 while the header panel is expanded, 2 once it is collapsed; only the panel listener writes
	 * it.
	 */
	int panelState = 1;
	protected SettingsManager settingsManager = SettingsManager.getInstance();// 配置文件管理类

	
	private String headImgUrl;
	private boolean followed = false;// 订阅成功后置为true
	/**
	 * While true, the next list reply replaces the data (type 0) instead of being appended (type
	 * 1).
	 */
	boolean isRefreshing = false;// 是否为刷新，结果替换列表数据
	/**
	 * Ignores further pulls until the list reply or list error clears it.
	 */
	boolean pullRefreshing = false;// 下拉刷新进行中
	/**
	 * Records whether footerView is detached, so a later replacing load re-adds it exactly once.
	 */
	boolean footerRemoved;// 尾部view是否已被移除
	/**
	 * Cleared when a scroll to the bottom triggers loadMore and set again after each list reply or
	 * list error, so one idle stop at the bottom starts one load.
	 */
	private boolean canLoadMore;
	boolean noMoreData = false;// 是否加载完
	/**
	 * Set in loadMore just before sending and cleared on the list reply or error; while it is set,
	 * loadMore returns without sending.
	 */
	private boolean requesting = false;// 是否在请求数据，为false时才能loadMore
	/**
	 * Starts at 1 and grows by one per non-empty reply; the code only checks whether it is 1, to
	 * treat an empty first page as the no-data state.
	 */
	int pageIndex = 1;// 当前页
	/**
	 * Compared with the number of paired rows, not raw entries, to detect the last page.
	 */
	private int pageSize = 5;

	/**
	 * Read from the "from" extra; the value 3 makes the private-chat button close this screen
	 * instead of opening a chat.
	 */
	int fromType;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Holds the adapter count, which onScroll's lastVisibleIndex equals when the bottom of the
		// list is on screen.
		int itemsLastIndex = postAdapter.getCount();// 数据集的最后一项的索引

		// Loads only when scrolling stops at the bottom. Example: with 5 rows, a first visible
		// item of 3 and 4 visible items give lastVisibleIndex 5, equal to the count. canLoadMore
		// is cleared first so repeated idle events send nothing until a reply re-arms it.
		if (itemsLastIndex >= 0 && scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex == itemsLastIndex) {
			if (canLoadMore) {
				canLoadMore = false;
				loadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes AttachUtil.isAdapterViewAttach for the list to the listener registered through
		// setOnAttachTopListener.
		if (attachTopListener != null) {
			attachTopListener.onAttachTop(AttachUtil.isAdapterViewAttach(view));
		}
		/*
		 * 1、listview的item总数需要包括header和footer在内；即if
		 * （listview.size-item+visibleitemcount==listview.size） 2、listview如果设置了header或：
		 * lastVisibleItemPosition = position-1+visibleItemCount-1
		 * （listview.size=position+visibleItemCount-header-footer） 如果未设置header，只有
		 * footer：lastVisibleItemPosition = position+visibleItemCount-2
		 * if(lastVisibleItemPosition==listview.size-1)
		 * 可得：lastVisibleItemPosition = position + visibleItemCount - 2 = listview.size -
		 * 1; 3、listview如果设置header和footer：
		 * lastVisibleItemPosition=position-1+visibleItemCount-2;
		 * （listview.size=position+visibleItemCount-header-footer）
		 * if（lastVisibleItemPosition==listview.size-footer） 可得： lastVisibleItemPosition
		 * = position-1+visibleItemCount-2; 3、listview如果设置header和footer：
		 * lastVisibleItemPosition=position+visibleItemCount-header-footer-1;
		 * 
		 * if（lastVisibleItemPosition==listview.size-footer）
		 * 可得：lastVisibleItemPosition = position+visibleItemCount-header-footer-1
		 * =listview.size-footer;
		 */

		lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;

		// With one header before the rows, the footer sits at position count + 1, so first +
		// visible - 2 equals the count exactly when the footer is on screen. handleDynamicResponse
		// detaches the footer when it sets noMoreData on a non-empty list, so one is added back to
		// keep the match.
		if (noMoreData) {
			lastVisibleIndex = lastVisibleIndex + 1;// 若全部加载完，则添加一项加载数据完，所以需要把listview.size加1
		}
	}

	SRPFragment.OnAttachTopListener attachTopListener;

	public void setOnAttachTopListener(SRPFragment.OnAttachTopListener onAttachTopListener) {
		attachTopListener = onAttachTopListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpManager = HttpManager.getInstance();
		setContentView(R.layout.wrestle_person_activity);
		// Two overlays: allLoadingView covers the whole page until profile data or an error
		// arrives, and listLoadingView covers only the list for the empty, retry and
		// batch-operation states.
		allLoadingView = new LoadingHelper(this, findViewById(R.id.all_loading));
		listLoadingView = new LoadingHelper(this, findViewById(R.id.list_loading));

		dragTopLayout = (DragTopLayout) findViewById(R.id.community_content);
		titleText = (TextView) findViewById(R.id.tv_wrestle_index_title);
		circleNameText = (TextView) findViewById(R.id.circle_index_circlename_tv);
		backgroundImage = (ImageView) findViewById(R.id.percenter_bg);
		headImage = (ZSImageView) findViewById(R.id.gctv_head_img);
		gctvTitleText = (TextView) findViewById(R.id.tv_gctv_index_title);
		noticeText = (TextView) findViewById(R.id.tv_gctv_index_notice);
		fansText = (TextView) findViewById(R.id.tv_gctv_index_fans);
		descText = (TextView) findViewById(R.id.tv_gctv_index_desc);
		chatButton = (TextView) findViewById(R.id.btn_gctv_index_chat);
		focusLayout = (LinearLayout) findViewById(R.id.percenter_focus_layout);
		titleBarLayout = (RelativeLayout) findViewById(R.id.rl_circle_index_titlebar);
		followButton = (ImageButton) findViewById(R.id.btn_detail_guanzhu);
		followButton.setVisibility(View.INVISIBLE);
		// Both follow controls route to onClick, which follows or unfollows depending on
		// fansState.
		followTextView = (TextView) findViewById(R.id.btn_gctv_index_follow);
		followTextView.setOnClickListener(this);
		circleNameText.setVisibility(View.GONE);
		dragTopLayout.setRefreshRatio(1.3f);
		// Expanded shows a transparent title bar with the name hidden; collapsed shows the
		// nickname over a black bar; panelState records which.
		dragTopLayout.setPanelListener(new DragTopLayout.PanelListener() {
			@Override
			public void onPanelStateChanged(DragTopLayout.PanelState state) {
				if (state == DragTopLayout.PanelState.EXPANDED) {// 展开状态
					panelState = 1;
					circleNameText.setVisibility(View.GONE);
					followButton.setVisibility(View.GONE);

					findViewById(R.id.rl_title).setBackgroundColor(Color.TRANSPARENT);
				} else if (state == DragTopLayout.PanelState.COLLAPSED) {// 折叠状态
					panelState = 2;
					circleNameText.setVisibility(View.VISIBLE);
					followButton.setVisibility(View.INVISIBLE);
					findViewById(R.id.rl_title).setBackgroundColor(Color.BLACK);
				}
			}

			@Override
			public void onSliding() {
				// Dragging the header never starts a DragTopLayout refresh; when offline it only
				// pops a short dialog.
				dragTopLayout.setRefreshing(false);// 不下拉
				if (!HttpManager.getInstance().isNetworkAvailable(WrestlePersonActivity.this)) {
					DialogUtils.makeText(WrestlePersonActivity.this, "", 500);
					DialogUtils.show();
				}
			}
		});

		postListView = (PullToRefreshListView) findViewById(R.id.wrestle_post_list);
		postListView.setOnScrollListener(this);
		postListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		footerView = getLayoutInflater().inflate(R.layout.cricle_single_list_refresh_footer, null);
		moreTextView = (TextView) footerView.findViewById(R.id.get_more);
		moreTextView.setFocusableInTouchMode(false);// 让click事件能够监听
		moreTextView.setOnClickListener(this);

		postAdapter = new BaseListAdapter(this, null);
		listManager = new ListManager(this);
		listManager.bindAdapter(postAdapter, postListView.getRefreshableView());
		// On a confirmed action, the object's string form (empty for null) is stored, the list
		// loader is shown and BatchOperationRequest is sent; cancelling only closes the dialog.
		listManager.setOnItemActionListener(new OnItemActionListener() {
			@Override
			public void onAction(Object obj) {
				AlertDialog dialog = new AlertDialog.Builder(WrestlePersonActivity.this).setMessage("").setCancelable(false)
						.setPositiveButton("", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								selectedValue = obj == null ? "" : String.valueOf(obj);
								dialog.dismiss();
								listLoadingView.startLoading();
								BatchOperationRequest.send(WrestlePersonActivity.this, selectedValue);
							}
						}).setNegativeButton("", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				dialog.show();
			}
		});
		postAdapter.setListManager(listManager);
		// The footer is attached before setAdapter, since ListView before API 19 accepts footers
		// only before an adapter is set; handleDynamicResponse later detaches and re-attaches it.
		postListView.getRefreshableView().addFooterView(footerView);
		postListView.setAdapter(postAdapter);

		// 设置下拉刷新的监听器
		postListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Starts a fresh first-page load directly, bypassing loadMore's network and
				// requesting checks; the reset paging state makes the reply replace the list.
				if (!pullRefreshing) {
					// 重置状态
					lastVisibleIndex = 0;
					noMoreData = false;
					pageIndex = 1;
					isRefreshing = true;
					pullRefreshing = true;
					loadDynamicsBefore("0");
				}
			}
		});

		// 设置更新时间监听器
		postListView.setOnTimeRefreshListener(new PullToRefreshBase.OnTimeRefreshListener() {
			@Override
			public void onTimeRefresh() {
				// 更新最后更新时间
				if (lastRefreshMillis != null) {
					String label = StringUtils.formatRefreshTime(lastRefreshMillis);
					postListView.setLastUpdatedLabel(label);
				}
			}
		});
		// Retry on the full-page error reloads both the profile and the first list page.
		allLoadingView.setOnRefreshListener(new LoadingHelper.OnRefreshListener() {

			@Override
			public void clickRefresh() {
				requestPersonInfo();// 获取详细信息
				loadDynamicsBefore("0");
			}
		});

		// 首次请求loading点击
		listLoadingView.setOnRefreshListener(new LoadingHelper.OnRefreshListener() {
			@Override
			public void clickRefresh() {
				listLoadingView.startLoading();
				loadDynamicsBefore("0");
			}
		});
		followButton.setOnClickListener(this);
		// The profile being shown; later requests and relation lookups parse it as a long.
		userId = getIntent().getStringExtra("USERID");
		fromType = getIntent().getIntExtra("from", 0);
		ThemeUtils.setTitleTextStyle(circleNameText);
		ThemeUtils.setTitleBarStyle(titleBarLayout);
		titleBarLayout.setBackgroundColor(Color.TRANSPARENT);
		circleNameText.setTextColor(Color.WHITE);

		// Stays up until the profile reply (120001) or any HTTP error hides it.
		allLoadingView.startLoading();// 显示loading界面

		requestPersonInfo();// 获取详细信息
		loadMore();// 获取动态列表
		// Reads the local relation for userId, so it must run after userId is read above.
		updateRelation();
	}

	/**
	 * "0" is the first-page marker and is sent as an empty createTime; any other value is the
	 * createTime of the last loaded entry, used as the cursor for the next page.
	 */
	private void loadDynamicsBefore(String createTime) {
		DynamicListRequest.send(this, "users", "0".equals(createTime) ? "" : createTime,
				userId);
	}

	/**
	 * listview滑动到底部时获取数据
	 */
	private void loadMore() {
		// Once the last page has arrived, scrolling to the bottom only keeps canLoadMore off.
		if (noMoreData) {
			canLoadMore = false;
			return;
		}
		if (requesting) {
			return;
		}
		// Offline: an empty list switches to the full-page network error, while a non-empty one
		// shows a toast and brings the more text back.
		if (!HttpManager.getInstance().isNetworkAvailable(this)) {
			if (postAdapter.getCount() <= 0) {
				allLoadingView.showNetError();// 无网络loading页面
			} else {
				ToastUtil.show(this, R.string.cricle_manage_networkerror);
				if (moreTextView.getVisibility() == View.GONE) {
					moreTextView.setText(R.string.mores);
					moreTextView.setVisibility(View.VISIBLE);
				}
			}
			return;
		}
		if (moreTextView.getVisibility() == View.VISIBLE) {
			moreTextView.setVisibility(View.GONE);
		}
		// Set before sending so a second scroll trigger returns early; handleDynamicResponse or
		// onHttpError clears it.
		requesting = true;
		if (postAdapter != null) {
			if (postAdapter.getCount() == 0) {
				loadDynamicsBefore("0");
			} else {
				String lastId = getLastId();
				loadDynamicsBefore(lastId);
			}
		}
	}

	/**
	 * Rows are WrestleShortPlayerBean pairs, so the cursor is the last row's right entry
	 * createTime when non-empty, else its left entry's. Example: with 7 entries loaded, the last
	 * row holds only entry 7 on the left, so its createTime is returned. No adapter or no data
	 * gives "0", which loadDynamicsBefore treats as the first page.
	 */
	public String getLastId() {
		if (postAdapter == null) {
			return "0";
		} else {
			List<BaseListData> dataList = postAdapter.getDatas();
			if (dataList == null) {
				return "0";
			} else if (dataList.size() == 0) {
				return "0";
			} else {
				WrestleShortPlayerBean bean = (WrestleShortPlayerBean) dataList.get(dataList.size() - 1);
				WrestleDynamicBean left = bean.getLeftDynamic();
				if (bean.getRightDynamic() != null) {
					String s = bean.getRightDynamic().getCreateTime();
					if (s != null && s.length() > 0) {
						return s;
					}
				}
				return left.getCreateTime();
			}
		}
	}

	/**
	 * Handles each list reply: isRefreshing chooses replacement (type 0, also ending the pull
	 * animation) over append (type 1); pullRefreshing is cleared either way.
	 */
	public void getNewEssencePostListDataTo(HttpResponse res, String data) {
		pullRefreshing = false;
		if (isRefreshing) {
			if (listLoadingView.loadingShown) {
				listLoadingView.goneLoading();// 若列表loading显示则隐藏
			}
			postListView.onRefreshComplete();
			handleDynamicResponse(res, 0);
			isRefreshing = false;
		} else {
			listLoadingView.goneLoading();// 列表loading view
			handleDynamicResponse(res, 1);
		}
	}

	/**
	 * Packs entries two per row in order, with the odd last entry left alone. Example: 5 entries
	 * give size 2 and mod 1, so rows are (0,1), (2,3) and (4,null). An empty list yields no rows
	 * and never reads list.get(0).
	 */
	private static List<WrestleShortPlayerBean> toShortPlayerBeans(List<WrestleDynamicBean> list) {
		List<WrestleShortPlayerBean> newslist = new ArrayList<WrestleShortPlayerBean>();
		int size = list.size() / 2;
		int mod = list.size() % 2;
		for (int i = 0; i < size; i++) {
			WrestleShortPlayerBean wrestleShortPlayerBean = new WrestleShortPlayerBean();
			wrestleShortPlayerBean.setLeftDynamic(list.get(i * 2));
			wrestleShortPlayerBean.setRightDynamic(list.get(i * 2 + 1));
			wrestleShortPlayerBean.setType(1);
			// Type 2 is used when the signed-in user's id equals the userId of the list's first
			// entry; otherwise the row keeps type 1.
			if (UserManager.getInstance().getUserId().equals(list.get(0).getUserId()))
				wrestleShortPlayerBean.setType(2);
			wrestleShortPlayerBean.setViewType(92);
			newslist.add(wrestleShortPlayerBean);
		}
		if (mod == 1) {
			WrestleShortPlayerBean wrestleShortPlayerBean = new WrestleShortPlayerBean();
			wrestleShortPlayerBean.setLeftDynamic(list.get(size * 2));
			wrestleShortPlayerBean.setRightDynamic(null);
			wrestleShortPlayerBean.setType(1);
			if (UserManager.getInstance().getUserId().equals(list.get(0).getUserId()))
				wrestleShortPlayerBean.setType(2);
			wrestleShortPlayerBean.setViewType(92);
			newslist.add(wrestleShortPlayerBean);
		}
		return newslist;
	}

	/**
	 * 处理接口请求回来的动态数据
	 * 
	 */
	private void handleDynamicResponse(HttpResponse request, int type) {
		// 获取帖子数据
		ServerResponse serverResponse = (ServerResponse) request.getResponse();

		// 单独处理个人中心数据
		String userDynamicCount = serverResponse.getBody().get("userDynamicCount").getAsString();
		// The body's userDynamicCount is put into the title on every list reply, before the
		// entries are parsed.
		titleText.setText(userDynamicCount);
		titleText.setVisibility(View.VISIBLE);
		// Gson reads the body's "dynamic" array into WrestleDynamicBean objects via a TypeToken
		// for the generic list type.
		List<WrestleDynamicBean> dynamics = new Gson().fromJson(serverResponse.getBody().get("dynamic"),
				new TypeToken<ArrayList<WrestleDynamicBean>>() {
				}.getType());
		List<WrestleShortPlayerBean> newslist = toShortPlayerBeans(dynamics);

		// Cleared here so loadMore can send again.
		requesting = false;// 请求完成
		// An empty first page clears old rows, shows the no-data state and detaches the footer.
		if (pageIndex == 1 && newslist.isEmpty()) {
			postAdapter.clear();// 没有数据
			listLoadingView.showNoData();// 暂无数据loading view
			postListView.onRefreshComplete();
			footerRemoved = true;
			postListView.getRefreshableView().removeFooterView(footerView);
		} else {
			if (!newslist.isEmpty()) {
				// Replacing a list whose footer had been detached re-attaches it, so paging can
				// run again after a refresh.
				if (type == 0) {
					postAdapter.clear();
					postAdapter.setDatas(newslist);
					if (footerRemoved) {
						footerRemoved = false;
						postListView.getRefreshableView().addFooterView(footerView);
					}
				} else {
					postAdapter.addDatas(newslist);
				}
				// Advances only on non-empty pages, so an empty later page leaves pageIndex above
				// 1.
				pageIndex++;
			}
			// The last-page test counts rows: 8 entries make 4 rows, fewer than 5, so noMoreData
			// is set and the footer detached; 10 entries make 5 rows and more may follow.
			if (newslist.isEmpty() || newslist.size() < pageSize) {
				noMoreData = true;// 最后一页或无数据
				if (postAdapter.getCount() != 0) {
					moreTextView.setVisibility(View.VISIBLE);
					moreTextView.setText("");
					postListView.onRefreshComplete();
					footerRemoved = true;
					postListView.getRefreshableView().removeFooterView(footerView);
				}
			}
			// Re-arms the scroll trigger after every reply; once noMoreData is set, loadMore just
			// clears it again.
			canLoadMore = true;// 可以加载更多
			postAdapter.notifyDataSetChanged();
		}
	}


	private User currentUser;
	String userId;
	private boolean isSelf;
	private int relationType;

	/**
	 * Sets up the follow area and chat button for how the signed-in user relates to userId.
	 */
	private void updateRelation() {
		// 根据与该用户的关系设置聊天按钮
		currentUser = UserManager.getInstance().getUser();
		// The current user is read on each call, so calling again after login picks up the new
		// account.
		isSelf = TextUtils.equals(userId, String.valueOf(currentUser.userId()));
		try {
			// A userId that Long.valueOf cannot parse jumps to the catch, skipping both the
			// visibility and the chat setup.
			relationType = ImUtils.getRelation(Long.valueOf(userId));

			if (isSelf) {
				focusLayout.setVisibility(View.GONE);
			} else {
				focusLayout.setVisibility(View.VISIBLE);
			}

			// Relation 2 binds private chat and relation 3 binds friend chat; any other value
			// leaves the chat button as it was. Both ask for login first.
			if (relationType == 2) {
				chatButton.setText("");
				chatButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!LoginState.isLoggedIn()) {
							goLogin(true);
						} else {
							try {
								// From-type 3 closes this screen instead of opening a new chat.
								if (fromType == 3) {
									finish();
								} else {
									ImUtils.startPrivateChat(WrestlePersonActivity.this, Long.valueOf(userId));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}

			if (relationType == 3) {
				chatButton.setText("");
				chatButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!LoginState.isLoggedIn()) {
							goLogin(true);
						} else {
							try {
								ImUtils.startFriendChat(WrestlePersonActivity.this, Long.valueOf(userId));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void searchResultSuccess(GCTVStarBean widgetList) {

	}

	@Override
	public void onHttpResponse(HttpResponse _request) {
		super.onHttpResponse(_request);
		// Replies are matched by request id; ids not listed fall through with nothing done here.
		switch (_request.getRequestId()) {
		// The body's "state" decides in saveRecomentCirclesSuccess whether to switch to the
		// followed look.
		case 10005: {
			ServerResponse serverResponse = (ServerResponse) _request.getResponse();
			saveRecomentCirclesSuccess(serverResponse);
			return;
		}
		case 16005: {
			// Stamps the refresh time before the list is updated, so the pull header's label
			// reflects this reply.
			lastRefreshMillis = "" + System.currentTimeMillis();
			getNewEssencePostListDataTo(_request, "" + new Date().getTime());
		}
			break;
		case 16006: {
			allLoadingView.goneLoading();
			String actionId = (String) _request.getResponse();
			// An actionId of "1" reloads the first page in replace mode.
			if ("1".equals(actionId)) {
				isRefreshing = true;
				pageIndex = 1;
				loadDynamicsBefore("");
			}
		}
			break;
		// Profile reply from requestPersonInfo; hiding the page loader here ends the initial
		// loading screen.
		case 120001:
			allLoadingView.goneLoading();// 页面loading消失
			getStarInfoSuccess(_request);
			break;

		}
	}

	@Override
	public void onHttpError(HttpResponse _request) {
		// Any error hides the full-page loader, so a failed request never leaves it spinning.
		allLoadingView.goneLoading();
		switch (_request.getRequestId()) {
		// A failed profile request ends any pull animation and detaches the footer.
		case 120001:
			postListView.onRefreshComplete();
			postListView.getRefreshableView().removeFooterView(footerView);
			break;
		case 16005:// 动态列表失败：结束刷新，允许再次加载
			requesting = false;
			pullRefreshing = false;
			isRefreshing = false;
			canLoadMore = true;
			postListView.onRefreshComplete();
			break;
		}
	}

	/**
	 * Forwards the boolean to DragTopLayout.setTouchMode.
	 */
	public void onEvent(Boolean event) {
		dragTopLayout.setTouchMode(event);
	}

	private NewPersonalCenterInfo personInfo;

	/**
	 * Fills the header from NewPersonalCenterInfo, sets the follow state, hides the page loader
	 * and loads the avatar and blurred background.
	 */
	public void getStarInfoSuccess(HttpResponse _request) {
		personInfo = (NewPersonalCenterInfo) _request.getResponse();
		fansText.setText(personInfo.getFollowers() + "");
		noticeText.setText(personInfo.getFollowing() + "");
		circleNameText.setText(personInfo.getNickname());
		gctvTitleText.setText(personInfo.getNickname());
		String desc = personInfo.getSignature();
		if (desc == null || desc.length() == 0) {
			desc = "该用户很懒，还没有留下签名~";
		}
		descText.setText(desc);

		// "1" means the viewer already follows this user; onClick reads it to choose follow or
		// unfollow.
		fansState = "" + personInfo.getIsFans();
		if ("1".equals(fansState)) {
			followButton.setImageResource(R.drawable.gctv_yiguanzhu_selector);
			followTextView.setText("");
		} else {
			followButton.setImageResource(R.drawable.gctv_guanzhu_selector);
			followTextView.setText("");
		}

		dragTopLayout.setRefreshing(false);

		allLoadingView.goneLoading();// 主页面数据加载完成，隐藏loading view
		ActivityUtils.onContentLoaded(this);

		headImgUrl = personInfo.getHead_img();
		// Empty and .gif avatar URLs get the default image; others load as a circle, cached in
		// memory and on disk.
		if (!StringUtils.isEmpty(headImgUrl) && !headImgUrl.endsWith(".gif")) {
			final DisplayImageOptions headOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
					.build();
			ImageLoader.getInstance().displayImage(headImgUrl, headImage, headOptions);
		} else {
			headImage.setImageResource(R.drawable.news_default_img_c);
		}



		// The background is a blur of the avatar: a hit in PhotoUtils' disk cache is decoded and
		// blurred at once; otherwise the bitmap loads off the main thread and is blurred in
		// onPostExecute, or the default background is used when loading returns null.
		final String head_img = personInfo.getHead_img();
		ImageLoader.getInstance().loadImage(head_img, options, null);
		File file = PhotoUtils.getInstance().getDiskCache().get(head_img);
		if (file != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			backgroundImage.setImageBitmap(BitmapUtils.blur(bitmap, context));
		} else {
			new ZSAsyncTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					return BitmapUtils.loadBitmap(head_img);
				}

				@Override
				protected void onPostExecute(Object result) {
					Bitmap bitmap = (Bitmap) result;
					if (bitmap != null) {
						backgroundImage.setImageBitmap(BitmapUtils.blur(bitmap, context));
					} else {
						backgroundImage.setImageResource(R.drawable.gctv_star_bg);
					}
				}

			}.execute();
		}
	}

	/**
	 * Request code for the login screen started by goLogin; onActivityResult matches it.
	 */
	public static final int request_code = 10000;

	/**
	 * Disk-only options, used to prefetch the avatar for the blurred background.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(false).build();

	/**
	 * A state of 1 switches both follow controls to the followed look; other states only make
	 * followButton clickable again.
	 */
	public void saveRecomentCirclesSuccess(ServerResponse serverResponse) {
		followButton.setClickable(true);
		int state = serverResponse.getBody().get("state").getAsInt();
		if (state == 1) {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			followButton.setImageResource(R.drawable.gctv_yiguanzhu_selector);
			followTextView.setText("");
			followed = true;
		}
	}

	/**
	 * Id 120001 routes the reply to getStarInfoSuccess; the parameters include the local relation
	 * for userId.
	 */
	final void requestPersonInfo() {// 获取个人信息
		PersonInfoRequest request = new PersonInfoRequest(120001, this);
		try {
			request.setParams("", ImUtils.getRelation(Long.parseLong(userId)),
					Long.parseLong(userId), 0, 0L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// doRequest runs after the try block, whether or not setParams succeeded.
		HttpManager.getInstance().doRequest(request);
	}

	/**
	 * "0" until the profile arrives, then taken from isFans, and flipped by the follow and
	 * unfollow replies.
	 */
	String fansState = "0";

	/**
	 * Id 2018 with "add"; the reply lands in the live.net onHttpResponse overload.
	 */
	public void doFollow(String userId) {
		FollowRequest request = new FollowRequest(2018, this);
		request.setParams(UserManager.getInstance().getUserId(), userId, "add");
		RequestManager2.getInstance().sendRequest(context, request);
	}

	/**
	 * Id 2019 with "del"; handled in the same overload as 2018.
	 */
	public void doCancleFollow(String userId) {
		FollowRequest request = new FollowRequest(2019, this);
		request.setParams(UserManager.getInstance().getUserId(), userId, "del");
		RequestManager2.getInstance().sendRequest(context, request);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens a half-screen DialogPlus with a new JSClick, then calls a_2.b with the event key.
		case R.id.circle_index_search_imgBtn:
			JSClick jsClick = new JSClick();
			DialogPlusManager.getInstance().show(this,
					DialogPlus.ScreenType.HALF, jsClick);
			a_2.b(this, "circle_search_click");
			break;
		// Not signed in means login first; otherwise the current fansState picks unfollow ("1") or
		// follow.
		case R.id.btn_detail_guanzhu:
		case R.id.btn_gctv_index_follow:
			if (!LoginState.isLoggedIn()) {
				goLogin(true);
			} else {
				if ("1".equals(fansState)) {
					doCancleFollow(userId);
				} else {
					doFollow(userId);
				}
			}
			break;
		}
	}

	/**
	 * The Only_Login extra carries isCallBack; starting for a result lets onActivityResult refresh
	 * after login.
	 */
	public void goLogin(boolean isCallBack) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("Only_Login", isCallBack);
		startActivityForResult(intent, request_code);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Hides the follow controls on each resume when the page belongs to the signed-in user,
		// for example after logging in as that user.
		if (TextUtils.equals(UserManager.getInstance().getUserId(), userId)) {
			followButton.setVisibility(View.INVISIBLE);
			focusLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back goes through onBackPressClick so the slide-out animation is used.
		onBackPressClick(null);
	}

	@Override
	public void onBackPressClick(View v) {
		finish();
		// Called after finish() so the exit uses the right_in/right_out animations.
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from login refreshes the profile and relation whatever the result code, since
		// the viewer may now be signed in.
		switch (requestCode) {
		case request_code:
			requestPersonInfo();
			updateRelation();
			break;
		}
	}
	

	/**
	 * 关注、取消关注的回调
	 */
	@Override
	public void onHttpResponse(com.veldania.souyue.live.net.HttpResponse baseRequst) {
		// Updates fansState so the next click does the opposite action, and switches both follow
		// controls to match.
		int requestId = baseRequst.getRequestId();
		switch (requestId) {
		case 2018:
			fansState = "1";
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			followButton.setImageResource(R.drawable.gctv_yiguanzhu_selector);
			followTextView.setText("");
			break;
		case 2019:
			fansState = "0";
			Toast.makeText(this, "取消关注成功", Toast.LENGTH_SHORT).show();
			followButton.setImageResource(R.drawable.gctv_guanzhu_selector);
			followTextView.setText("");
			break;
		}
	}

	/**
	 * Follow and unfollow errors are ignored: fansState and the buttons stay as they were.
	 */
	@Override
	public void onHttpError(com.veldania.souyue.live.net.HttpResponse baseRequst) {

	}
}
