package com.veldania.souyue.adapter.baselistadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.souyue.module.listmodule.BaseListData;
import com.veldania.souyue.module.listmodule.CrouselItemBean;
import com.veldania.souyue.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型列表：按条目的展示类型选行（20为焦点图轮播，其余显示标题）
 */
public class BaseListAdapter extends BaseAdapter {

    /** 支持的展示类型，下标即行类型 */
    private static final int[] VIEW_TYPES = {0, 20};

    protected final Context context;
    private final List<BaseListData> datas = new ArrayList<BaseListData>();
    protected ListManager listManager;

    public BaseListAdapter(Context context, List<BaseListData> datas) {
        this.context = context;
        if (datas != null) {
            this.datas.addAll(datas);
        }
    }

    public void setListManager(ListManager listManager) {
        this.listManager = listManager;
    }

    public void setDatas(List<? extends BaseListData> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addDatas(List<? extends BaseListData> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public List<BaseListData> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public BaseListData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES.length;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = getItem(position).getViewType();
        for (int i = 0; i < VIEW_TYPES.length; i++) {
            if (VIEW_TYPES[i] == viewType) return i;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListData item = getItem(position);
        if (item.getViewType() == 20) {
            return carouselRow((CrouselItemBean) item);
        }
        TextView row = convertView instanceof TextView ? (TextView) convertView : textRow(Color.BLACK, 0);
        row.setText(item.getTitle());
        return row;
    }

    private TextView textRow(int textColor, int background) {
        TextView text = new TextView(context);
        int pad = DensityUtils.dip2px(context, 12);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(16);
        text.setTextColor(textColor);
        text.setBackgroundColor(background);
        return text;
    }

    /** 焦点图轮播：每个焦点条目一格，点击打开该条目 */
    private View carouselRow(CrouselItemBean item) {
        LinearLayout row = new LinearLayout(context);
        for (final BaseListData focus : item.getFocus()) {
            TextView cell = textRow(Color.WHITE, Color.rgb(0x3f, 0x7f, 0xbf));
            cell.setGravity(Gravity.CENTER);
            cell.setText(focus.getTitle());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listManager != null) {
                        listManager.open(focus);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(2, 2, 2, 2);
            row.addView(cell, params);
        }
        return row;
    }
}
