package com.jaltelio.QDReader.adapter;

import android.app.Activity;

import com.welvitec.app.R;

/** The shelf's books one to a row, cover beside name and latest chapter. */
public class BookShelfListAdapter extends BookShelfGridAdapter {

    public BookShelfListAdapter(Activity activity, boolean editMode, boolean showCheckIn, boolean showGroups) {
        super(activity, editMode, showCheckIn);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.bookshelf_fragment_list_item;
    }
}
