/*
 * Fills the catalog entry row of a book detail page and opens the catalog when it is tapped. Books
 * with isPubFineLayout set only show the finished label. Other books show the newer of the latest
 * VIP and free chapters with its time, or the total chapter count once finished. When tapped,
 * fine-layout books first require a login and at least one downloaded chapter.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.util.apputils.StringUtil;

import java.util.ArrayList;

public class BookCatalogAssemble extends BaseViewAssemble {
    private LinearLayout mView;

    public BookCatalogAssemble(Context context) {
        super(context);
    }

    @Override
    public void assembleData(BookDetailBean data) {
        if (data == null || data.bookInfo == null) {
            // Uses INVISIBLE, so the row keeps its layout space, unlike the author section, which
            // uses GONE.
            mView.setVisibility(View.INVISIBLE);
            return;
        }
        mView.setVisibility(View.VISIBLE);
        boolean isEpub = data.bookInfo.isPubFineLayout != 0;
        if (isEpub) {
            String pubSatute = data.bookInfo.bookStatus;
            // bookStatus is compared with the localized finished string, so it must not be null.
            // For any other status, tv_update_time is left unchanged here.
            if (pubSatute.equals(mContext.getString(R.string.wanben))) {
                setText(mView, R.id.tv_update_time, mContext.getString(R.string.wanben));
            }
        } else {
            // Ties go to the VIP chapter. With VIP time 200 and free time 100, the VIP name is
            // shown and the time shown is 200.
            if (data.bookInfo.lastVipChapterTime >= data.bookInfo.lastChapterTime) {
                setText(mView, R.id.tv_new_chapter_name, data.bookInfo.lastVipChapterName);
            } else {
                setText(mView, R.id.tv_new_chapter_name, data.bookInfo.lastChapterName);
            }
            String updateTime = StringUtil.parseTime(Math.max(data.bookInfo.lastVipChapterTime, data.bookInfo.lastChapterTime));
            setText(mView, R.id.tv_update_time, updateTime);
            // A finished book overwrites both texts set just above with the total chapter count
            // and the finished label.
            if (data.bookInfo.bookStatus.equals(mContext.getString(R.string.wanben))) {
                setText(mView, R.id.tv_new_chapter_name, String.format(mContext.getString(R.string.total_chapter_count), data.bookInfo.totalChapterCount + ""));
                setText(mView, R.id.tv_update_time, mContext.getString(R.string.wanben));
            }
        }

        final long bookId = data.bookInfo.bookId;
        // Only a value of 1 disables the row, and a disabled row gets no click listener from this
        // call.
        mView.setEnabled(data.bookInfo.disableReadForBookDetail != 1);
        if (mView.isEnabled()) {
            mView.setOnClickListener(view -> {
                if (data.bookInfo.isPubFineLayout != 0) {
                    if (!QDUserManager.getInstance().isLogin()) {
                        // Without a login, the quick login screen opens and the click neither
                        // navigates nor reports.
                        Navigator.quickLogin(mView.getContext(), 99);
                        return;
                    }
                    ArrayList<EpubChapterItem> chapters = QDEpubChapterManager.getInstance(data.bookInfo.bookId).getChapters();
                    // The chapter list comes from the manager for this book id. A null or empty
                    // list, or one with no downloaded chapter, shows a toast instead of opening
                    // the catalog.
                    if (chapters == null || chapters.size() == 0 || checkChapterHrefNotExist(chapters)) {
                        QDToast.showAtCenter(mView.getContext(), R.string.text_epub_chapter_need_read, Toast.LENGTH_LONG);
                        return;
                    }
                }
                Navigator.to(mContext, String.format("/book/%1$d/catalog", data.bookInfo.bookId));
                TogetherStatistic.statisticBookDetailCatalogClick(bookId, 0);
            });
        }
    }

    @Override
    public void assembleData(LinearLayout parent, BookDetailBean data) {
        mView = parent;
        assembleData(data);
    }

    /**
     * Returns true when no chapter is downloaded, including for an empty list, and stops at the
     * first downloaded one. For download flags [false, true, false] it returns false.
     */
    private boolean checkChapterHrefNotExist(ArrayList<EpubChapterItem> chapters) {
        boolean needDownload = true;
        for (EpubChapterItem epubChapterItem : chapters) {
            if (epubChapterItem.isDownLoad) {
                needDownload = false;
                break;
            }
        }
        return needDownload;
    }
}
