/*
 * Connects a BaseListAdapter and its ListView to the screen. bindAdapter registers this manager
 * with the adapter and handles taps on title rows. open wraps an item in a BaseInvoke, passes it
 * to the InvokeCallback and then to DetailNavigator.openDetail, and action forwards an id to the
 * OnItemActionListener. Both callbacks are optional and are read when used.
 */
package com.veldania.souyue.adapter.baselistadapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veldania.souyue.module.listmodule.BaseInvoke;
import com.veldania.souyue.module.listmodule.BaseListData;
import com.veldania.souyue.ui.CommenListView;
import com.veldania.souyue.utils.DetailNavigator;

import listeners.OnItemActionListener;

/**
 * 列表行与界面之间的联系：打开点击的条目，把行的操作交给界面
 */
public class ListManager {

    private final Context context;
    private CommenListView.InvokeCallback invokeCallback;
    private OnItemActionListener onItemActionListener;

    public ListManager(Context context) {
        this.context = context;
    }

    /** 标题行的点击打开对应条目（轮播与动态行由格子自己打开）；不设置列表的Adapter */
    public void bindAdapter(final BaseListAdapter adapter, final ListView listView) {
        adapter.setListManager(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so they are subtracted; with one header,
                // a tap at position 3 is item 2. Header and footer taps fail the bounds check.
                int index = position - listView.getHeaderViewsCount();
                // Only type index 0, the title rows, opens here; carousel and dynamic cells handle
                // their own clicks.
                if (index >= 0 && index < adapter.getCount() && adapter.getItemViewType(index) == 0) {
                    open(adapter.getItem(index));
                }
            }
        });
    }

    public void setInvokeCallback(CommenListView.InvokeCallback invokeCallback) {
        this.invokeCallback = invokeCallback;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    /** 行的操作：把条目的id交给界面 */
    public void action(Object id) {
        if (onItemActionListener != null) {
            onItemActionListener.onAction(id);
        }
    }

    /** 生成条目的BaseInvoke，交给调用者标记后打开 */
    public void open(BaseListData item) {
        BaseInvoke invoke = new BaseInvoke(item);
        if (invokeCallback != null) {
            // The callback runs before openDetail, so any change it makes to the invoke is seen by
            // the navigator.
            invokeCallback.onInvoke(invoke);
        }
        DetailNavigator.openDetail(context, invoke);
    }
}
