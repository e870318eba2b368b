/*
 * Keeps its own copy of BaseListData items and draws each row by the item's view type.
 * getItemViewType maps that type to its index in VIEW_TYPES and falls back to 0, so unlisted types
 * share the title row's type. All rows are built in code, and clicks go to the ListManager set
 * through setListManager, which ListManager.bindAdapter calls. Every mutator notifies the list
 * after the change.
 */
package com.veldania.souyue.adapter.baselistadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.souyue.module.listmodule.BaseListData;
import com.veldania.souyue.module.listmodule.CrouselItemBean;
import com.veldania.souyue.utils.DensityUtils;
import com.veldania.souyue.wrestle.bean.WrestleDynamicBean;
import com.veldania.souyue.wrestle.bean.WrestleShortPlayerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多类型列表：按条目的展示类型选行（20为焦点图轮播，92为一行两条动态，其余显示标题）
 */
public class BaseListAdapter extends BaseAdapter {

    /** 支持的展示类型，下标即行类型 */
    private static final int[] VIEW_TYPES = {0, 20, 92};

    protected final Context context;
    private final List<BaseListData> datas = new ArrayList<BaseListData>();
    /**
     * Null until setListManager is called. Click handlers check for null at click time, so rows
     * bound earlier use a manager set later.
     */
    protected ListManager listManager;

    public BaseListAdapter(Context context, List<BaseListData> datas) {
        this.context = context;
        // A null list gives an empty adapter. Otherwise the items are copied, so the caller's list
        // is left unchanged.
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
        // Returns the internal list itself; changing it directly skips notifyDataSetChanged.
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
        // View type 20 maps to 1 and 92 maps to 2; 0 or any unlisted type, such as 7, maps to 0.
        int viewType = getItem(position).getViewType();
        for (int i = 0; i < VIEW_TYPES.length; i++) {
            if (VIEW_TYPES[i] == viewType) return i;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListData item = getItem(position);
        // Carousel and dynamic rows are rebuilt on every call and ignore convertView. The casts
        // require type-20 items to be CrouselItemBean and type-92 items to be
        // WrestleShortPlayerBean.
        if (item.getViewType() == 20) {
            return carouselRow((CrouselItemBean) item);
        }
        if (item.getViewType() == 92) {
            return dynamicRow((WrestleShortPlayerBean) item);
        }
        // Only a TextView convertView is reused, and only title rows here are plain TextViews; the
        // other rows are LinearLayouts.
        TextView row = convertView instanceof TextView ? (TextView) convertView : textRow(Color.BLACK, 0);
        row.setText(item.getTitle());
        return row;
    }

    private TextView textRow(int textColor, int background) {
        TextView text = new TextView(context);
        // 12dp of padding on all sides, converted to pixels for this device.
        int pad = DensityUtils.dip2px(context, 12);
        text.setPadding(pad, pad, pad, pad);
        text.setTextSize(16);
        text.setTextColor(textColor);
        // A background of 0 is fully transparent.
        text.setBackgroundColor(background);
        return text;
    }

    /** 焦点图轮播：每个焦点条目一格，点击打开该条目 */
    private View carouselRow(CrouselItemBean item) {
        LinearLayout row = new LinearLayout(context);
        // Each focus item gets one cell with width 0 and weight 1, so cells split the row evenly;
        // three items each get a third.
        for (final BaseListData focus : item.getFocus()) {
            TextView cell = textRow(Color.WHITE, Color.rgb(0x3f, 0x7f, 0xbf));
            cell.setGravity(Gravity.CENTER);
            cell.setText(focus.getTitle());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own focus item, so a cell opens the item it
                    // shows.
                    if (listManager != null) {
                        listManager.open(focus);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            // These margins are raw pixels, not dp.
            params.setMargins(2, 2, 2, 2);
            row.addView(cell, params);
        }
        return row;
    }

    /** 一行两条动态（右边可空）：点击打开该动态，自己的动态（type 2）长按交给行的操作 */
    private View dynamicRow(WrestleShortPlayerBean item) {
        LinearLayout row = new LinearLayout(context);
        // Both cells are always added, even when a dynamic is null, so a lone left item still
        // takes half the row.
        for (final WrestleDynamicBean dynamic : new WrestleDynamicBean[]{item.getLeftDynamic(), item.getRightDynamic()}) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(4, 4, 4, 4);
            row.addView(cell, params);
            if (dynamic == null) {
                continue;
            }
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setBackgroundColor(Color.LTGRAY);
            cell.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 120)));
            // universal-image-loader loads the cover in the background with its global default
            // options.
            ImageLoader.getInstance().displayImage(dynamic.getImage(), cover);
            TextView title = textRow(Color.BLACK, 0);
            title.setText(dynamic.getTitle());
            cell.addView(title);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listManager != null) {
                        listManager.open(dynamic);
                    }
                }
            });
            // The type is read from the row item, not from each dynamic, so both cells of a row
            // share it. Returning true consumes the long press, so no click follows it.
            if (item.getType() == 2) {
                cell.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listManager != null) {
                            listManager.action(dynamic.getId());
                        }
                        return true;
                    }
                });
            }
        }
        return row;
    }
}
