/*
 * Drives a series detail screen through a LiveSeriesView. loadData sends list requests whose ids
 * come back to onHttpResponse: 10027 for the first load, 10028 for pull-to-refresh and 10029 for
 * the next page. focusSeries sends a follow-toggle request with id 10030. List responses refresh
 * the series header through showSeriesInfo and then either replace the adapter's data (10027,
 * 10028) or append to it (10029). The focused flag tracks the follow button, set from both the
 * header data and the follow responses, and loadingMore is cleared whenever a page request ends.
 */
package live.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.uil.g_2;
import com.google.gson.JsonObject;
import com.veldania.souyue.live.R;
import com.veldania.souyue.live.model.BaseDelegatedMod;
import com.veldania.souyue.live.model.ForecastInfo;
import com.veldania.souyue.live.model.LiveListInfo;
import com.veldania.souyue.live.model.LiveSerieInfo;
import com.veldania.souyue.live.model.LiveSeries;
import com.veldania.souyue.live.model.LiveSeriesFocusInfo;
import com.veldania.souyue.live.model.LiveStatInfo;
import com.veldania.souyue.live.net.HttpCallback;
import com.veldania.souyue.live.net.HttpResponse;
import com.veldania.souyue.live.net.req.LiveSeriesFocusReq;
import com.veldania.souyue.live.net.req.LiveSeriesListReq;
import com.veldania.souyue.live.net.resp.LiveSeriesListResp;
import com.veldania.souyue.live.utils.LiveToast;
import com.veldania.souyue.live.utils.NetworkUtils;
import com.veldania.souyue.live.utils.SkinUtils;
import com.veldania.souyue.live.views.LiveDialog;
import com.veldania.souyue.live.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import adapter.LiveSeriesListAdapter;
import iview.LiveSeriesView;

public final class LiveSeriesPresenter implements HttpCallback {

    private Context context;
    private LiveSeriesView view;
    /**
     * Holds only the most recent page received, not every row shown. loadData(10029) reads its
     * last item to find the paging key.
     */
    private List<BaseDelegatedMod> seriesList;
    /**
     * Number of rows requested per page, for first loads and further pages alike.
     */
    private int pageSize = 10;
    private String seriesTitle;
    private long serieId;

    /**
     * Matches the follow button: true after status 1, false after status 0.
     */
    private boolean focused = false;
    private LiveDialog dialog;
    private LiveSeriesListAdapter listAdapter;

    /**
     * Taken from the latest list response and read by the view through hasMore().
     */
    private boolean hasMore;
    private boolean loadingMore = false;
    private PullToRefreshListView listView;
    /**
     * Corner radius passed to the series image views, converted to float at use.
     */
    private double cornerRadius = 2.5;

    /**
     * The series id, adapter and list view are read once from the view here. With a null view,
     * serieId stays 0 and the other two stay null.
     */
    public LiveSeriesPresenter(final Context context, LiveSeriesView liveSeriesView) {
        this.context = context;
        this.view = liveSeriesView;
        if (view != null) {
            serieId = view.getLiveSerieId();
            listAdapter = view.getListViewAdapter();
            listView = view.getListView();
        }
    }

    /**
     * 接口请求数据
     *
     * @param netFlag OnHttpCallback返回码
     */
    public final void loadData(int netFlag) {
        switch (netFlag) {
            case 10028:
            // A first load and a refresh both ask for the first page, with a null sort key.
            case 10027: {
                LiveSeriesListReq request = new LiveSeriesListReq(netFlag, this);
                request.setParams(pageSize, null, serieId);
                RequestManager2.getInstance().sendRequest(context, request);
            }
                break;
            //加载更多sort url 使用Sort排序
            case 10029: {
                LiveSeriesListReq request = new LiveSeriesListReq(netFlag, this);
                // The key stays null when no page has arrived yet, or when the last item is not
                // one of the four types below; the request is then sent with a null key.
                JsonObject sortUrlObj = null;
                if (seriesList != null && seriesList.size() > 0) {
                    // Only these four model types carry a sort key, so each is matched by
                    // instanceof and cast to read it.
                    BaseDelegatedMod mod = seriesList.get(seriesList.size() - 1);
                    if (mod instanceof LiveListInfo) {
                        sortUrlObj = ((LiveListInfo) mod).getSortInfo();
                    } else if (mod instanceof LiveStatInfo) {
                        sortUrlObj = ((LiveStatInfo) mod).getSortInfo();
                    } else if (mod instanceof LiveSeries) {
                        sortUrlObj = ((LiveSeries) mod).getSortInfo();
                    } else if (mod instanceof ForecastInfo) {
                        sortUrlObj = ((ForecastInfo) mod).getSortInfo();
                    }
                }
                request.setParams(pageSize, sortUrlObj, serieId);
                RequestManager2.getInstance().sendRequest(context, request);
            }
                break;
            default:
                break;
        }

    }

    /**
     * 点击系列详情关注按钮控制方法
     */
    public final void focusSeries(int foreshowStatus) {
        // The requested status is sent as given. The 10030 response then reports the status
        // actually stored, which drives the button.
        LiveSeriesFocusReq request = new LiveSeriesFocusReq(10030 , this);
        request.setParams(serieId, foreshowStatus);
        RequestManager2.getInstance().sendRequest(context, request);
    }

    public final boolean hasMore() {
        return hasMore;
    }

    public final boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Callers set this flag; a 10029 response or error resets it to false.
     */
    public final void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void onHttpResponse(HttpResponse request) {
        switch (request.getRequestId()) {

            case 10030:
                LiveSeriesFocusInfo info = (LiveSeriesFocusInfo) request.getResponse();
                // Status 0 shows the follow button as theme-filled with white text, and 1 shows it
                // as a theme outline with theme text. Each shows a toast. Any other value leaves
                // the button and the focused flag unchanged.
                int isFocused = info.getUserForeshowStatus();//用户关注状态
                if (view != null) {
                    if (isFocused == 0) {//取消关注
                        view.getIbFocus().setText("关 注");
                        view.getIbFocus().setTextColor(Color.WHITE);
                        view.getIbFocus().setBackgroundDrawable(SkinUtils.getRoundDrawable(
                                SkinUtils.getThemeColor(context), SkinUtils.getThemeColor(context), 10));
                        LiveToast.show(context, "取消关注成功");
                        focused = false;
                    } else if (isFocused == 1) {
                        view.getIbFocus().setText("已关注");
                        view.getIbFocus().setTextColor(SkinUtils.getThemeColor(context));
                        view.getIbFocus().setBackgroundDrawable(SkinUtils.getRoundDrawable(Color.TRANSPARENT, SkinUtils.getThemeColor(context), 10));
                        LiveToast.show(context, "关注成功");
                        focused = true;
                    }
                }
                break;
            // 系列详情页刷新，获取第一页数据
            case 10028:
            case 10027:
            // 系列详情页加载更多
            case 10029:
                // All three list ids share this parsing. seriesList is replaced by the new page
                // even when paging.
                LiveSeriesListResp resp = (LiveSeriesListResp) request.getResponse();
                seriesList = resp.getLiveList();
                hasMore = resp.isHasMore();

                List<BaseDelegatedMod> liveList = seriesList;
                LiveSerieInfo liveSerieInfo = resp.getLiveSerieInfo();
                switch (request.getRequestId()) {
                    case 10027:
                        if (!hasMore) {
                            view.setFootDone();
                        }
                        // Content is shown when the list exists and either has rows or the header
                        // has a thumbnail. For example, an empty list with a thumbnail still shows
                        // the header, while a null list shows the empty state.
                        if (liveList != null && (liveList.size() > 0 || liveSerieInfo.getLiveThumb() != null)) {
                            showSeriesInfo(liveSerieInfo);
                            refreshList(liveList);
                            view.setLoadDone();
                        } else {
                            view.showEmptyData();
                        }
                        break;
                    case 10028:
                        if (!hasMore) {
                            view.setFootDone();
                        }
                        // A refresh always redraws the header and replaces the rows; refreshList
                        // turns a null list into an empty one.
                        showSeriesInfo(liveSerieInfo);
                        refreshList(liveList);
                        if (listView != null) {
                            listView.onRefreshComplete();
                        }
                        break;
                    case 10029:
                        if (!hasMore) {
                            view.setFootDone();
                        }
                        // After a page, the footer is set to done whenever the view exists,
                        // whatever hasMore says.
                        if (view != null) {
                            view.setFootDone();
                        }

                        loadingMore = false;
                        // Only a non-empty page is appended to the adapter's rows.
                        if (liveList != null && liveList.size() > 0) {
                            listAdapter.addData(liveList);
                        }
                        break;
                    default:
                        break;
                }
                // The adapter is notified after each of the three list cases.
                listAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }
    
    /**
     * 显示系列详情
     */
    private void showSeriesInfo(LiveSerieInfo liveSerieInfo) {
        // Does nothing without header data or a view. It applies the same button styling as the
        // follow response, but without a toast, and then makes the button visible.
        if (liveSerieInfo != null && view != null) {
            this.seriesTitle = liveSerieInfo.getTitle();
            int isFocused = liveSerieInfo.getUserForeshowStatus();//用户关注状态
            if (isFocused == 0) {
                view.getIbFocus().setText("关 注");
                view.getIbFocus().setTextColor(Color.WHITE);
                view.getIbFocus().setBackgroundDrawable(SkinUtils.getRoundDrawable(
                        SkinUtils.getThemeColor(context), SkinUtils.getThemeColor(context), 10));
                this.focused = false;
            } else if (isFocused == 1) {
                view.getIbFocus().setText("已关注");
                view.getIbFocus().setTextColor(SkinUtils.getThemeColor(context));
                view.getIbFocus().setBackgroundDrawable(SkinUtils.getRoundDrawable(Color.TRANSPARENT, SkinUtils.getThemeColor(context), 10));
                this.focused = true;
            }
            view.getIbFocus().setVisibility(View.VISIBLE);

            view.getSeriesTitle().setText(liveSerieInfo.getTitle());
            view.getSeriesTitle().setTextColor(SkinUtils.getThemeColor(context));
            view.getBgTitle().setText(liveSerieInfo.getTitle());

            // An empty or null description is replaced by a fixed placeholder text.
            if (!TextUtils.isEmpty(liveSerieInfo.getDescription())) {
                view.getDescribe().setText(liveSerieInfo.getDescription());
            } else {
                view.getDescribe().setText("该系列暂无描述信息");
            }
            // The live count and watch count are formatted into string resources.
            view.getCount().setText(context.getString(R.string.series_count, liveSerieInfo.getLiveNum()));
            view.getJoin().setText(context.getString(R.string.series_join, liveSerieInfo.getWatchCount()));

            view.getSeriesBg().a((float) cornerRadius);
            view.getSeriesBg().a(liveSerieInfo.getLiveThumb(), g_2.b(context, R.drawable.live_gray_holder_shape));

            view.getSeriesImgMask().a((float) cornerRadius);
            view.getSeriesImgMask().setImageResource(R.drawable.default_live_mask);
        }
    }

    public final boolean isFocused() {
        return focused;
    }

    @Override
    public void onHttpError(HttpResponse request) {
        switch (request.getRequestId()) {
            case 10027:
                if (listView != null) {
                    listView.onRefreshComplete();
                    view.showEmptyData();
                }
            case 10028:
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                break;
            // A failed page clears the loading flag so another page can be requested, and marks
            // the footer done.
            case 10029:
                if (view != null) {
                    view.setFootDone();
                }

                loadingMore = false;
                break;
            // Covers both follow and unfollow: a network-error toast is shown and the button state
            // is left unchanged.
            case 10030://取消关注和关注失败
                LiveToast.show(context, context.getString(R.string.network_error));
                break;
            default:
                break;
        }
    }

    /**
     * Guarantees the adapter receives a list, substituting an empty one for null.
     */
    private void refreshList(List<BaseDelegatedMod> list) {
        if (list == null)
            list = new ArrayList<BaseDelegatedMod>();

        listAdapter.setData(list);
    }

    /**
     * 控制器系列详情请求登录对话框的显示
     */
    public final void showLoginDialog() {
        // The dialog and its cancel handler are built only on the first call. The message and
        // confirm handler are set again on every call.
        if (dialog == null) {
            dialog = new LiveDialog(context, R.layout.live_dialog);
            Button cancel = (Button) dialog.findViewById(R.id.dialog_cancel);
            dialog.setCanceledOnTouchOutside(false);
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        TextView message = (TextView) dialog.findViewById(R.id.dialog_message_info);
        message.setText(context.getResources().getString(R.string.live_tourist_login_dialog));
        Button sure = (Button) dialog.findViewById(R.id.dialog_confirm);
        sure.setText(R.string.btn_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a network connection, confirm only closes the dialog; otherwise the host
                // app's login is started first.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    dialog.dismiss();
                    return;
                }
                LiveTokenHelper.login(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
