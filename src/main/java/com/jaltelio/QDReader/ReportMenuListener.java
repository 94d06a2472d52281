package com.jaltelio.QDReader;

import com.jaltelio.QDReader.view.ActionMenuDialog;

/** The more menu of someone else's book list: its one item reports the list. */
class ReportMenuListener implements ActionMenuDialog.OnItemClickListener {
    private final RecomBookListDetailActivity activity;

    ReportMenuListener(RecomBookListDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        if (!activity.isLogin()) {
            activity.Login();
        } else {
            activity.openBookListReport(activity.bookListId);
        }
    }
}
