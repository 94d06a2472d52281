package com.jaltelio.QDReader.fragment;

import android.content.Intent;
import com.daltetix.pages.browserhistory.BrowserHistoryActivity;
import com.jaltelio.QDReader.view.ActionMenuDialog;

/**
 * The shelf's menu: 0 switches covers and rows, 2 opens the browsing history; 1 (managing the books) has
 * no page in this version.
 */
class MoreMenuItemClickListener implements ActionMenuDialog.OnItemClickListener {
    private final BookShelfFragment fragment;

    MoreMenuItemClickListener(BookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        if (position == 0) {
            fragment.toggleListType(new ListTypeChangeCallback() {
                @Override
                public void onChanged() {
                    fragment.setupList();
                }
            });
        } else if (position == 2) {
            fragment.startActivity(new Intent(fragment.getActivity(), BrowserHistoryActivity.class));
        }
    }
}
