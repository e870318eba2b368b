/*
 * Backs a list of series-detail rows with one owned list of BaseDelegatedMod items, each shown as
 * an image, a title and an info line. Callers replace the rows with setData or append to them with
 * addData. Neither call notifies the list, so the caller must refresh the view, for example with
 * notifyDataSetChanged. getView reuses row views, and info builds the info line from the item's
 * concrete type.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.uil.g_2;
import com.facebook.drawee.view.ZSImageView;
import com.veldania.souyue.R;
import com.veldania.souyue.live.model.BaseDelegatedMod;
import com.veldania.souyue.live.model.ForecastInfo;
import com.veldania.souyue.live.model.LiveListInfo;
import com.veldania.souyue.live.model.LiveSeries;
import com.veldania.souyue.live.model.LiveStatInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 系列详情的列表：直播、正在直播、子系列和预告，每行是图片、标题和一行说明
 */
public class LiveSeriesListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The elements are copied into this list, so later changes to the caller's list do not reach
     * the adapter.
     */
    private final List<BaseDelegatedMod> data = new ArrayList<BaseDelegatedMod>();

    public LiveSeriesListAdapter(Context context) {
        this.context = context;
    }

    /** 换成这些行 */
    public void setData(List<BaseDelegatedMod> list) {
        data.clear();
        data.addAll(list);
    }

    /** 在后面加上这些行 */
    public void addData(List<BaseDelegatedMod> list) {
        data.addAll(list);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BaseDelegatedMod getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the position and changes after setData
        // or addData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled row is offered. A reused row gets its image,
        // title and info set again below, so no text from its previous item stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.series_list_item, parent, false);
        }
        BaseDelegatedMod mod = getItem(position);
        ((ZSImageView) convertView.findViewById(R.id.series_item_image)).a(mod.getImage(),
                g_2.b(context, R.drawable.live_gray_holder_shape));
        ((TextView) convertView.findViewById(R.id.series_item_title)).setText(mod.getTitle());
        ((TextView) convertView.findViewById(R.id.series_item_info)).setText(info(mod));
        return convertView;
    }

    /**
     * Types are tested in order: LiveStatInfo, LiveSeries, ForecastInfo. Any other item must be a
     * LiveListInfo, because it is cast without a check.
     */
    private String info(BaseDelegatedMod mod) {
        if (mod instanceof LiveStatInfo) {
            return "直播中 · " + context.getString(R.string.series_join, ((LiveStatInfo) mod).getWatchCount());
        } else if (mod instanceof LiveSeries) {
            return "系列 · " + context.getString(R.string.series_count, ((LiveSeries) mod).getLiveNum());
        } else if (mod instanceof ForecastInfo) {
            // The begin time is read as epoch milliseconds and shown as month-day and 24-hour time
            // in the device's default time zone. A new formatter is built on each call.
            return "预告 · " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
                    .format(new Date(((ForecastInfo) mod).getBeginTime())) + " 开播";
        }
        return "直播 · " + context.getString(R.string.series_join, ((LiveListInfo) mod).getWatchCount());
    }
}
