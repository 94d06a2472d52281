/*
 * Popup that steps through a list of bookmarks. For each bookmark it shows the reader's current
 * chapter and page next to the bookmark's chapter and page, plus the bookmark's formatted time and
 * area. The host must call setController and setBookMarks before init, because init reads the
 * entry at showPosition. Two buttons move showPosition back and forth; each move rebuilds both
 * progress lines through buildReadingString and updates the time line. getShowPosition tells the
 * host which bookmark is selected.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;

import java.util.ArrayList;

public class QDCloudReadingDialogView extends RelativeLayout
                                   implements View.OnClickListener
{
    private TextView txvBookMarkNext;
    private TextView txvBookMarkPre;
    private TextView txvUpdateAreaId;
    private TextView txvBookmarkLocalProcess;
    private TextView txvBookmarkNetProcess;
    /**
     * Index into bookMarks of the entry on screen. It starts at 0, and onClick keeps it between 0
     * and size - 1.
     */
    private int showPosition;
    private ArrayList<QDBookMarkItem> bookMarks;

    private QDBaseController mController;

    public QDCloudReadingDialogView(Context context)
    {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.bookmark_popup, null);
        // The field txvBookMarkNext holds the view with id txvBookMarkPre, and txvBookMarkPre
        // holds the view with id txvBookMarkNext. onClick branches on these layout ids, not on the
        // field names.
        txvBookMarkNext = (TextView) view.findViewById(R.id.txvBookMarkPre);
        txvBookMarkPre = (TextView) view.findViewById(R.id.txvBookMarkNext);
        txvBookmarkLocalProcess = (TextView) view.findViewById(R.id.bookmark_local_process);
        txvBookmarkNetProcess = (TextView) view.findViewById(R.id.bookmark_net_process);
        txvUpdateAreaId = (TextView) view.findViewById(R.id.update_laiyuan);
        txvBookMarkNext.setOnClickListener(this);
        txvBookMarkPre.setOnClickListener(this);
        addView(view);
    }

    /**
     * Shows the bookmark at showPosition. With exactly one bookmark both buttons are hidden.
     * Otherwise both are shown and the field txvBookMarkNext starts disabled, which matches
     * onClick's state for index 0.
     */
    public void init()
    {
        QDBookMarkItem bookMarkItem = bookMarks.get(showPosition);
        if (bookMarkItem != null) {
            buildReadingString(bookMarkItem);
            String update = QDStringUtil.fixTime01(bookMarkItem.HostTime);
            update += "  " + bookMarkItem.Area;
            txvUpdateAreaId.setText(update);
        }

        if (bookMarks != null && bookMarks.size() == 1) {
            txvBookMarkPre.setVisibility(View.GONE);
            txvBookMarkNext.setVisibility(View.GONE);
        } else {
            txvBookMarkPre.setVisibility(View.VISIBLE);
            txvBookMarkNext.setVisibility(View.VISIBLE);
            txvBookMarkNext.setEnabled(false);
        }
    }

    /**
     * Builds two labels. The first is the reader's own position: chapter name plus page
     * (index+1)/count, so page index 2 of 10 gives (3/10). The second is the bookmark's chapter
     * name, with a page suffix added only when the bookmark's Position equals the controller's
     * chapter id. That page is found by scanning for the one whose start-to-end range holds
     * Position2. Does nothing if no controller is set.
     */
    private void buildReadingString(QDBookMarkItem bookMarkItem) {
        if (mController == null) return;
        String currentStr = (mController.getCurrentPageIndex() + 1)+ "/" + mController.getPageListCount();
        // Stays empty when the chapter name is null, so the local line is blank instead of showing
        // a bare page count.
        String bookmarkLocalStr = "";
        if (mController.getChapterName() != null) {
            bookmarkLocalStr = mController.getChapterName() + "(" +  currentStr + ")";
        }

        txvBookmarkLocalProcess.setText(bookmarkLocalStr);
        String bookmarkNetStr = bookMarkItem.ChapterName;
        if (bookMarkItem.Position == mController.getChapterId()) {
            int pageCount = mController.getPageListCount();
            for (int i = 0; i < pageCount; i++) {
                if(mController.getPageList() != null) {
                    QDRichPageItem pager = (QDRichPageItem) mController.getPageList().get(i);
                    if (pager != null) {
                        // The range includes the start but not the end, so a Position2 equal to a
                        // page's end counts toward the next page.
                        if (bookMarkItem.Position2 >= pager.getStartPos() && bookMarkItem.Position2 < pager.getEndPos()) {
                            currentStr = "(" + (i + 1) + "/" + pageCount + ")";
                            bookmarkNetStr += currentStr;
                        }
                    }
                }
            }
        }

        txvBookmarkNetProcess.setText(bookmarkNetStr);
    }

    @Override
    public void onClick(View getView)
    {
        int viewId = getView.getId();

        // Steps forward and clamps at the last index, so extra clicks at the end show the same
        // bookmark again.
        if (viewId == R.id.txvBookMarkNext) {
            showPosition++;
            if (showPosition > bookMarks.size() - 1) {
                showPosition = bookMarks.size() - 1;
            }
            QDBookMarkItem bookMarkItem = bookMarks.get(showPosition);
            buildReadingString(bookMarkItem);
            txvUpdateAreaId.setText(QDStringUtil.fixTime01(bookMarkItem.HostTime) + "  " + bookMarkItem.Area);
            // At index 0 the view with id txvBookMarkPre, which steps back, is disabled. At the
            // last index the view with id txvBookMarkNext, which steps forward, is disabled.
            // Between them both are enabled. For a one-item list the first branch wins.
            if (showPosition == 0) {
                txvBookMarkPre.setEnabled(true);
                txvBookMarkNext.setEnabled(false);
            } else if (showPosition == bookMarks.size() - 1) {
                txvBookMarkPre.setEnabled(false);
                txvBookMarkNext.setEnabled(true);
            } else {
                txvBookMarkPre.setEnabled(true);
                txvBookMarkNext.setEnabled(true);
            }
        } else if (viewId == R.id.txvBookMarkPre)
        {
            // Steps back and clamps at 0, then rebuilds the labels and sets button states the same
            // way as the forward branch.
            showPosition--;
            if (showPosition < 0) {
                showPosition = 0;
            }
            QDBookMarkItem bookMarkItem = bookMarks.get(showPosition);
            buildReadingString(bookMarkItem);
            txvUpdateAreaId.setText(QDStringUtil.fixTime01(bookMarkItem.HostTime) + "  " + bookMarkItem.Area);
            if (showPosition == 0) {
                txvBookMarkPre.setEnabled(true);
                txvBookMarkNext.setEnabled(false);
            } else if (showPosition == bookMarks.size() - 1) {
                txvBookMarkPre.setEnabled(false);
                txvBookMarkNext.setEnabled(true);
            } else {
                txvBookMarkPre.setEnabled(true);
                txvBookMarkNext.setEnabled(true);
            }
        }
    }

    public void setController(QDBaseController controller) {
        this.mController = controller;
    }

    public void setBookMarks(ArrayList<QDBookMarkItem> bookMarks) {
        this.bookMarks = bookMarks;
    }

    public int getShowPosition() {
        return showPosition;
    }
}
