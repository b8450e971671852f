/*
 * Adapts a list of ExperienceItem objects to single TextView rows. Rows are reused through
 * convertView, so the padding is set only when a TextView is first made, while the text is
 * replaced on every call. The activity serves as the context for new views, and the context for
 * sizes and strings.
 */
package com.torbedor.iReader.account.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.ExperienceItem;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.List;

/** The categories behind the "other" circle: one row each, name and number of books. */
final class TypeDetailAdapter extends BaseAdapter {
    private final Activity activity;
    private final Context context;
    private final List<ExperienceItem> items;

    TypeDetailAdapter(Activity activity, Context context, List<ExperienceItem> items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id matches its item only while the list stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes that every recycled view came from this adapter as a TextView.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = new TextView(activity);
            int padding = ScreenUtil.dipToPixel(context, 12);
            text.setPadding(padding, padding, padding, padding);
        }
        ExperienceItem item = items.get(position);
        // The row reads the name, two spaces, the value, then the exp_ben string appended directly
        // after the number.
        text.setText(item.typeName + "  " + item.typeValue + context.getString(R.string.exp_ben));
        return text;
    }
}
