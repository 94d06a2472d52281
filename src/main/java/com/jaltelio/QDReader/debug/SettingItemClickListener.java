package com.jaltelio.QDReader.debug;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a stored setting opens the dialog that edits it. */
class SettingItemClickListener implements AdapterView.OnItemClickListener {
    private final DebugSettingListFragment fragment;

    SettingItemClickListener(DebugSettingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.showEditDialog(fragment.items.get(position));
    }
}
