/*
 * Adapts the fragment's items list to two-line Android list rows, with the key on the first line
 * and the value on the second. Every call reads the fragment's list directly, so changes to it
 * show once the list is redrawn.
 */
package com.jaltelio.QDReader.debug;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** Lists the stored settings, key over value. */
class SettingListAdapter extends BaseAdapter {
    private final DebugSettingListFragment fragment;

    SettingListAdapter(DebugSettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.items.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the order of items and not their keys.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused as it is, and only its two texts are replaced below.
            view = fragment.inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SettingItem item = fragment.items.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.key);
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.value);
        return view;
    }
}
