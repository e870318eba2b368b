/*
 * List adapter for a dialog menu whose items are string resource ids. Each row inflates
 * dialog_item and shows the looked-up string in text_item, so the ids must name string resources.
 */
package widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldania.souyue.R;

/**
 * 对话框菜单：每个字符串资源一行
 */
public class DialogItemsAdapter extends BaseAdapter {

    private final Context context;
    private final int[] items;

    public DialogItemsAdapter(Context context, int[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer, not the text it names.
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise inflates a new one without attaching
        // it to the parent.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.dialog_item, parent, false);
        ((TextView) row.findViewById(R.id.text_item)).setText(items[position]);
        return row;
    }
}
