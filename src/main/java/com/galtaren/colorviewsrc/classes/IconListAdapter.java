/*
 * Binds IconListItem rows into a list. Each row is inflated once from the given layout, then
 * reused, and its icon and text are rewritten for the item at that position.
 */
package com.galtaren.colorviewsrc.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.colorviewsrc.R;

import java.util.List;

/** Shows each IconListItem's icon and text in the given row layout. Item ids stay equal to positions. */
public class IconListAdapter extends ArrayAdapter<IconListItem> {
    private final int layout;

    public IconListAdapter(Context context, int layout, List<IconListItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the right layout, so only its views are refilled. The layout
        // must hold iconlist_icon and iconlist_text, or the calls below throw.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        IconListItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.iconlist_icon)).setImageResource(item.getIcon());
        ((TextView) row.findViewById(R.id.iconlist_text)).setText(item.getText());
        return row;
    }
}
