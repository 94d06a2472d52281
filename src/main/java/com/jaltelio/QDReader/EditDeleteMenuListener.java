/*
 * Acts on the owner's more menu by position and reads the page's current list on each tap.
 * Deleting runs only after a confirm dialog, and that dialog's cancel button just closes it.
 */
package com.jaltelio.QDReader;

import android.content.DialogInterface;

import com.welvitec.app.R;
import com.jaltelio.QDReader.view.ActionMenuDialog;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;

/** The owner's more menu of a book list: 0 edits its name and brief, 1 deletes it once confirmed. */
class EditDeleteMenuListener implements ActionMenuDialog.OnItemClickListener {
    private final RecomBookListDetailActivity activity;

    EditDeleteMenuListener(RecomBookListDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // Both items need the loaded list, so a tap before it arrives does nothing.
        if (activity.bookList == null) {
            return;
        }
        // Any position other than 0 or 1 falls through and does nothing.
        if (position == 0) {
            // The edit screen opens with the list's current title and description filled in.
            activity.showEditBooklist(activity.bookListId, activity.bookList.title, activity.bookList.description);
        } else if (position == 1) {
            ConfirmDialog.show(activity, null, activity.getString(R.string.recombooklist_delete_confirm),
                    activity.getString(R.string.queding), activity.getString(R.string.quxiao_text),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes first, and then the list's deletion starts.
                            dialog.dismiss();
                            activity.deleteBookList();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }
}
