/*
 * Handles the edit-mode panel of QDRecomBookListMineActivity, where only the centre button acts.
 * It picks the list view that matches the pager's current page and refuses with a toast when
 * nothing is picked. Otherwise it asks for confirmation before deleting and leaving edit mode.
 */
package com.jaltelio.QDReader;

import android.content.DialogInterface;
import android.view.View;

import com.welvitec.app.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.view.QDRecomBookListMineView;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.widget.OnSuspendPanelClickListener;

/**
 * The bottom panel of "my book lists" in edit mode: its middle button deletes the lists picked on
 * the page shown (made lists are deleted, collected ones uncollected), after the reader confirms.
 */
class SuspendPanelClickHandler implements OnSuspendPanelClickListener {
    private final QDRecomBookListMineActivity activity;

    SuspendPanelClickHandler(QDRecomBookListMineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick(View view) {
    }

    @Override
    public void onCenterClick(View view) {
        // Pager index 1 means the favourite lists. Any other index, including 0, uses the creator
        // lists.
        final QDRecomBookListMineView page = activity.viewPager.getCurrentItem() == 1
                ? activity.favoriteListView : activity.creatorListView;
        // A page that has not been created yet counts as having nothing picked.
        if (page == null || page.getSelectedNum() == 0) {
            QDToast.show(activity, activity.getString(R.string.booklist_delete_none), QDToast.LENGTH_SHORT);
            return;
        }
        ConfirmDialog.show(activity, null, activity.getString(R.string.booklist_delete_confirm),
                activity.getString(R.string.queding), activity.getString(R.string.quxiao_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deletion runs only on confirm. The dialog closes first, then the picked
                        // lists are removed, then edit mode ends.
                        page.deleteSelected();
                        activity.exitEditMode();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog and keeps the current picks.
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onRightClick(View view) {
    }
}
