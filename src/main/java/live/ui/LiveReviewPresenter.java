/*
 * Shows one user's list of recorded broadcasts for a LiveReviewActivity, backed by an inner
 * BaseAdapter. Network results arrive through the HttpCallback methods, matched by request id. Id
 * 10017 replaces the rows shown (refresh) and 10018 appends a further page, and each result tells
 * the activity which state to display. Long-pressing a row opens a one-item delete menu, but only
 * when the signed-in user owns the list, and tapping a row opens playback. getAdapter must run
 * before any response arrives or any row is touched, since those paths use the adapter field
 * directly.
 */
package live.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.souyue.live.R;
import com.veldania.souyue.live.activity.LiveReViewPlayActivity;
import com.veldania.souyue.live.activity.LiveReviewActivity;
import com.veldania.souyue.live.model.LiveReviewInfo;
import com.veldania.souyue.live.model.LiveSortInfo;
import com.veldania.souyue.live.model.MySelfInfo;
import com.veldania.souyue.live.net.BaseResponse;
import com.veldania.souyue.live.net.HttpCallback;
import com.veldania.souyue.live.net.HttpResponse;
import com.veldania.souyue.live.net.req.LiveReviewDeleteReq;
import com.veldania.souyue.live.net.req.LiveReviewListReq;
import com.veldania.souyue.live.net.resp.LiveMyReviewListResp;
import com.veldania.souyue.live.utils.ScreenUtils;
import com.veldania.souyue.live.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import widget.DialogItemsAdapter;

public final class LiveReviewPresenter implements HttpCallback {
	/**
	 * Holds the list from the latest response. It is null before any response, which is why the
	 * adapter constructor substitutes an empty list.
	 */
	private List<LiveReviewInfo> reviewList;
	private ReviewAdapter adapter;
	/**
	 * Row index saved when the menu opens, so the delete listener removes that row. It stays -1
	 * until showItemMenu runs for an owned list.
	 */
	private int selectedPosition=-1;
	/**
	 * Kept so the delete listener, created before the dialog exists, can dismiss it afterwards.
	 */
	private AlertDialog dialog;
	private LiveReviewActivity activity;

	public LiveReviewPresenter(LiveReviewActivity activity) {
		this.activity=activity;
	}

	/**
	 * 控制器加载回看列表
	 */
	public final void loadReviewList(int netFlag,String userId,LiveSortInfo info) {
		// netFlag comes back as the response's request id, so only 10017 (replace) or 10018
		// (append) is handled. For paging, info is the last row's sort position from
		// getLastSortInfo.
		LiveReviewListReq request = new LiveReviewListReq(netFlag, this);
		request.setParams(userId, info);
		RequestManager2.getInstance().sendRequest(activity, request);
	}

	/**
	 * Built once. Later list changes go through setReviews on this same instance rather than
	 * creating a new adapter.
	 */
	public final ReviewAdapter getAdapter() {
		if (adapter == null) {
			adapter = new ReviewAdapter(activity, reviewList);
		}
		return adapter;
	}
	  /**
	   * 返回回看列表最后一个item的排序对象
	   * 
	   * @return
	   */
	  public final LiveSortInfo getLastSortInfo() {
	    List<LiveReviewInfo> datas = adapter.getReviews();
	    // Returns null for an empty list. With three rows it returns the third row's sort info,
	    // which marks where the next page starts.
	    if (datas == null || datas.size() == 0){
	    	return null;
	    }
	    LiveReviewInfo last = datas.get(datas.size() - 1);
	    return last.getSortInfo();
	  }
	/**
	 * 回看删除Item弹出框
	 */
	public final void showItemMenu(final int position) {
		//如果是自己的回看可以删除
		if(Long.parseLong(MySelfInfo.getInstance().getId())==activity.getReviewUserId()){
			// getItem calls List.get, so position must lie inside the current list or an
			// IndexOutOfBoundsException is thrown.
			final LiveReviewInfo info = (LiveReviewInfo) adapter.getItem(position);
			selectedPosition = position;
			if (info != null) {
				int[] items = {R.string.live_review_detele };
				//删除回看
				AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
					// The menu has one entry, so any tap means delete. The row is removed from the
					// local list right after the request is sent. The request's id, 10021, reaches
					// the default branch of onHttpResponse.
					public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
						LiveReviewDeleteReq request = new LiveReviewDeleteReq(10021, LiveReviewPresenter.this);
						request.setParams(MySelfInfo.getInstance().getId(),
								info.getLiveId(), info.getForeshowId());
						RequestManager2.getInstance().sendRequest(activity, request);
						dialog.dismiss();
						//删除列表的回看Item
						adapter.getReviews().remove(selectedPosition);
						adapter.notifyDataSetChanged();
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				View dialogView = LayoutInflater.from(activity).inflate(R.layout.live_review_dialog, null);
				ListView itemsList = (ListView) dialogView.findViewById(R.id.dialog_items_list);
				itemsList.setAdapter(new DialogItemsAdapter(activity, items));
				itemsList.setOnItemClickListener(listener);
				// The dialog is shown first, and only then are its window width (236dp converted
				// to pixels) and content view set on the shown window.
				AlertDialog menuDialog = builder.create();
				menuDialog.setCanceledOnTouchOutside(true);
				if (!menuDialog.isShowing()) {
					menuDialog.show();
				}
				menuDialog.getWindow().setLayout(ScreenUtils.dp2px(activity, 236.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
				menuDialog.getWindow().setContentView(dialogView);
				dialog = menuDialog;
			}
		}
	}

	/**
	 * 回看界面：打开回看播放页
	 */
	public final void openPlayback(int position) {
		LiveReviewInfo info = (LiveReviewInfo) adapter.getItem(position);
		if (info != null) {
			LiveReViewPlayActivity.invoke(activity, info);
		}
	}

	/**
	 * 回看列表适配器
	 */
	public final class ReviewAdapter extends BaseAdapter {
		/**
		 * Used to inflate new rows in getView.
		 */
		Context context;
		private List<LiveReviewInfo> reviews;

		public final List<LiveReviewInfo> getReviews() {
			return reviews;
		}

		/**
		 * A null list is ignored, so the adapter always holds a list and getCount never sees null.
		 */
		public final void setReviews(List<LiveReviewInfo> reviews) {
			if(reviews != null){
				this.reviews = reviews;
			}
		}

		public ReviewAdapter(Context context, List<LiveReviewInfo> list) {
			this.context = context;
			this.reviews = list;
			if (reviews == null){
				reviews = new ArrayList<LiveReviewInfo>();
			}
		}

		public final int getCount() {
			return reviews.size();
		}

		public final Object getItem(int position) {
			return reviews.get(position);
		}

		/**
		 * The row id is simply the position.
		 */
		public final long getItemId(int position) {
			return position;
		}

		public final View getView(final int position, View convertView, ViewGroup parent) {
			ReviewViewHolder viewHolder;
			// Without a view to reuse, the holder inflates a new row and stores itself as the
			// row's tag. A reused view supplies its holder back through getTag.
			if (convertView == null) {
				viewHolder = new ReviewViewHolder(context, convertView);
			} else {
				viewHolder = (ReviewViewHolder) convertView.getTag();
			}

			LiveReviewInfo review = reviews.get(position);

			// 设置视频标题
			viewHolder.titleView.setText(review.getTitle());

			// 设置创建时间
			LiveSortInfo sortInfo = review.getSortInfo();
			// Without sort info the time is left empty, so a recycled row shows no previous time.
			if (sortInfo != null) {
				viewHolder.timeView.setText(TimeUtils.formatTime(sortInfo.getCreateTime()));
			} else {
				viewHolder.timeView.setText("");
			}
			
			// 设置观看人数
			viewHolder.viewerView.setText("" + review.getWatchCount());

			// 设置私密文字显示
			if (review.getIsPrivate() == 1){
				viewHolder.secretView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.secretView.setVisibility(View.GONE);
			}

			// Listeners capture this call's position and are reset on every bind, so recycled
			// views point to the right row. Returning true consumes the long press, so no click
			// follows it.
			viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View v) {
					showItemMenu(position);
					return true;
				}

			});
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					openPlayback(position);
				}

			});

			return viewHolder.itemView;
		}
	}

	/**
	 * Holds one inflated row and its four text views, kept in the row's tag so getView can reuse
	 * it.
	 */
	final class ReviewViewHolder {

		Context context;

		View itemView;

		TextView titleView;

		TextView timeView;

		TextView viewerView;
		
		TextView secretView;

		public ReviewViewHolder(Context context, View view) {

			this.context = context;
			// Whatever view is passed is replaced by a freshly inflated row, so each holder owns
			// its own row.
			view = LayoutInflater.from(context).inflate(R.layout.list_item_livereview_l, null);
			titleView = (TextView) view.findViewById(R.id.live_title);
			timeView = (TextView) view.findViewById(R.id.live_time);
			viewerView = (TextView) view.findViewById(R.id.live_viewer);
			secretView=(TextView)view.findViewById(R.id.tv_secret);
			itemView = view;
			view.setTag(this);

		}

	}

	/**
	 * 调用回看列表请求的结果
	 */
	@Override
	public void onHttpResponse(HttpResponse request) {
		switch (request.getRequestId()) {

		case 10017: {
			LiveMyReviewListResp resp = (LiveMyReviewListResp) request.getResponse();
			// The response list may be null. setReviews then keeps the old rows while reviewList
			// becomes null and the activity shows no data.
			reviewList = resp.getLiveList();
			
			adapter.setReviews(reviewList);
			adapter.notifyDataSetChanged();
			//显示界面
			activity.freshComplite();
			// The refresh is completed first. An empty or null result then shows the no-data state
			// and returns before loadMoreComplite.
			if(reviewList == null || reviewList.size() <=0){
				activity.showNoData();
				return;
			}
			activity.loadMoreComplite();
		}
			break;
		case 10018: {
			LiveMyReviewListResp resp = (LiveMyReviewListResp) request.getResponse();
			// Appends to the rows shown (reviewList is null when no refresh has set it); a page
			// without a list adds nothing.
			if (resp.getLiveList() != null) {
				// reviewList is pointed at the adapter's own list, so addAll changes the rows
				// displayed. For example, 10 shown plus a page of 10 gives 20.
				reviewList = adapter.getReviews();
				reviewList.addAll(resp.getLiveList());
			}
			
			adapter.notifyDataSetChanged();
			//显示界面
			activity.loadMoreComplite();
		}
			break;
		default:
			break;
		}

	}

	@Override
	public void onHttpError(HttpResponse request) {
		// On a refresh error (10017) the network error view is shown. On a load-more error (10018)
		// any list carried in the error body replaces the rows.
		BaseResponse response ;
		List<LiveReviewInfo> list;
		switch (request.getRequestId()) {
		// 刷新
		case 10017:
			activity.showNetError();
			break;
		// 加载更多
		case 10018:
			response = request.getResponse();
			if (response instanceof LiveMyReviewListResp) {
				list = ((LiveMyReviewListResp) response).getLiveList();
				if(list !=null && list.size() >0 ){
					reviewList = list;
					adapter.setReviews(reviewList);
					adapter.notifyDataSetChanged();
				}
				// If rows remain, either from the error body or from earlier loads, nothing more
				// happens; otherwise the no-data state is shown. A response that is not a list
				// response changes nothing.
				if(reviewList !=null && reviewList.size() >0){
					break;
				}
				activity.showNoData();
			}
			break;
		}

	}
}
