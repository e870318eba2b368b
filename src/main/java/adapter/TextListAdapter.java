/*
 * Shows a list of objects supplied by the caller as text rows, inflated from a layout the caller
 * chooses, and reports taps on an optional delete view to a listener. The adapter neither removes
 * the item nor refreshes the list, so the listener's owner must change the list and call
 * notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.souyue.R;
import com.veldania.souyue.module.listmodule.HotSearchItemData;

import java.util.List;

/**
 * 文字列表：显示字符串或热搜标题；行里有删除按钮时点击它通知删除
 */
public class TextListAdapter extends BaseAdapter {

    public interface OnItemRemoveListener {
        void onItemRemove(int position);
    }

    private final Context context;
    /**
     * The caller's list is held by reference, not copied, so changes made to it appear on the next
     * refresh.
     */
    private final List<?> data;
    private final int layoutRes;
    private OnItemRemoveListener onItemRemoveListener;

    public TextListAdapter(Context context, List<?> data, int layoutRes) {
        this.context = context;
        this.data = data;
        this.layoutRes = layoutRes;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        onItemRemoveListener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The layout must contain a TextView with id item_text; the item_delete view is optional.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        Object item = data.get(position);
        // The text is toString() by default. For HotSearchItemData the title is used, and the
        // keyword only when the title is null, so an empty title still shows as empty.
        String text = item.toString();
        if (item instanceof HotSearchItemData) {
            HotSearchItemData hot = (HotSearchItemData) item;
            text = hot.getTitle() != null ? hot.getTitle() : hot.getKeyword();
        }
        ((TextView) row.findViewById(R.id.item_text)).setText(text);
        View delete = row.findViewById(R.id.item_delete);
        if (delete != null) {
            // A new listener is set on every bind and replaces the one left from the row's
            // previous position, so the reported position matches the item now shown.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the row was bound is
                    // still used.
                    if (onItemRemoveListener != null) {
                        onItemRemoveListener.onItemRemove(position);
                    }
                }
            });
        }
        return row;
    }
}
