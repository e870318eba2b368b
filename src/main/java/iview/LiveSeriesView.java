/*
 * Contract between the series detail screen and its controller. The controller reads the series id
 * and takes the list, the adapter already set on it, and the header widgets to fill. It then
 * reports back through the load-done, footer-done and empty-data callbacks.
 */
package iview;

import android.widget.TextView;

import com.facebook.drawee.view.ZSImageView;
import com.veldania.souyue.live.views.pulltorefresh.PullToRefreshListView;

import adapter.LiveSeriesListAdapter;

/**
 * 系列详情页给控制器的视图
 */
public interface LiveSeriesView {

    long getLiveSerieId();

    /** 已设给列表的适配器 */
    LiveSeriesListAdapter getListViewAdapter();

    PullToRefreshListView getListView();

    /** 关注按钮 */
    TextView getIbFocus();

    TextView getSeriesTitle();

    /** 封面上的标题 */
    TextView getBgTitle();

    TextView getDescribe();

    TextView getCount();

    TextView getJoin();

    ZSImageView getSeriesBg();

    ZSImageView getSeriesImgMask();

    /** 加载更多结束 */
    void setFootDone();

    /** 首次加载结束，显示内容 */
    void setLoadDone();

    void showEmptyData();
}
