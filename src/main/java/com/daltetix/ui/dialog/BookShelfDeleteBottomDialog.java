/*
 * Bottom-anchored confirmation dialog for removing the selected bookshelf entries, where each
 * entry is either one book or a group of books. On each show it counts single books and groups to
 * pick the prompt text. The first button deletes every book behind the selection, clears each
 * book's page cache and chapter manager, and shows a toast; only on success does it also call
 * onRefreshUI. Both buttons then report an index through ClickBtnCallBack.onClickBtn and dismiss.
 * The selection can be swapped with refreshSelectBookItems before the next show.
 */
package com.daltetix.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDCategoryManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.daltetix.R;

import java.util.ArrayList;

/**
 * 书架上删除书籍的弹出选择框
 */

public class BookShelfDeleteBottomDialog extends EcyBaseDialog
{

    /**
     * The constructor replaces this initial empty list with the caller's list, which is held by
     * reference, so later changes the caller makes to that list are seen here.
     */
    private ArrayList<BookShelfItem> mSelectBookItems=new ArrayList<BookShelfItem>();//选择的book列表
    /**
     * Filled by refreshView on each show: single-book entries count here, group entries in
     * mSelectFileBooks, and null entries count toward neither.
     */
    private int mSelectBook;//选择的书籍数量
    private int mSelectFileBooks;//选择的文件夹数量
    /**
     * Group category ids gathered by deleteCateroy; created lazily there and only ever appended
     * to.
     */
    private ArrayList<Integer> mCategoryIds;
    private TextView firstBtnTxv;
    private TextView contentTxv;
    private TextView secondBtnTxv;

    public BookShelfDeleteBottomDialog(Context context, ArrayList<BookShelfItem> select, ClickBtnCallBack clickBtnCallBack) {
        super(context, clickBtnCallBack);
        mSelectBookItems=select;
    }


    /**
     * Shared by both buttons and told apart by view id: index 0 means delete was confirmed, 1
     * means cancelled.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.firstBtnTxv:
                    // Deletion runs first, so its toast and any onRefreshUI call happen before
                    // onClickBtn(0) and before the dialog closes.
                    deleteBooks();
                    if(mClickBtnCallBack!=null)
                    {
                        mClickBtnCallBack.onClickBtn(0);
                    }
                    dismiss();
                    break;
                case R.id.secondBtnTxv:
                {
                    if(mClickBtnCallBack!=null)
                    {
                        mClickBtnCallBack.onClickBtn(1);
                    }
                    dismiss();
                }break;

            }
        }
    };

    @Override
    public void show() {
        prepareBeforeShow();
        // refreshView writes into contentTxv, which is assigned only in getView, so the view must
        // already be built when this runs.
        refreshView();
        mDialog.setGravity(Gravity.BOTTOM);
        mDialog.show();
    }

    /**
     * 刷新选择的book列表
     * @param books
     */
    public void refreshSelectBookItems(ArrayList<BookShelfItem> books )
    {
        // Takes effect on the next show, because the counts and prompt text are computed only in
        // refreshView.
        mSelectBookItems=books;
    }

    /**
     * 刷新view
     */
    private void refreshView()
    {
        // Counts are zeroed first so a second show does not add to the earlier totals. Example:
        // two single books and one group give mSelectBook 2 and mSelectFileBooks 1, so the
        // combined string is formatted with 2 and 1.
        mSelectBook=0;
        mSelectFileBooks=0;
        if(mSelectBookItems!=null)
        {
            for(BookShelfItem bookShelfItem:mSelectBookItems)
            {
                if(bookShelfItem!=null)
                {
                    if(bookShelfItem.isSingleBook())
                    {
                        mSelectBook++;
                    }else
                    {
                        mSelectFileBooks++;
                    }
                }
            }
        }
        // With no groups, only the book count goes into the prompt. With groups, the string
        // depends on whether any single books are also selected.
        if(mSelectFileBooks==0)
        {
            String bookName="";
            if(mSelectBookItems.size()!=0)
            {
                BookItem bookItem=mSelectBookItems.get(0).getBookItem();
                bookName=bookItem.BookName;
            }
            contentTxv.setText(String.format(mContext.getString(R.string.delete_books_ecy),mSelectBook));
        }else
        {
            if(mSelectBook==0)
            {
                contentTxv.setText(String.format(mContext.getString(R.string.select_groups),mSelectFileBooks));
            }else
            {
                contentTxv.setText(String.format(mContext.getString(R.string.select_books_and_groups),mSelectBook,mSelectFileBooks));
            }
        }

    }

    /**
     * 删除书
     */
    private void deleteBooks()
    {
        // Flattens the selection into two parallel lists: a single book adds its own ids, and a
        // group adds the ids of every book inside it.
        ArrayList<Long> bookIds = new ArrayList<Long>();
        ArrayList<Long> qdbookIds = new ArrayList<Long>();
        for (int i = 0; i < mSelectBookItems.size(); i++) {
            BookShelfItem item = mSelectBookItems.get(i);
            if (item.isSingleBook()) {
                BookItem book=item.getBookItem();
                bookIds.add(item.getBookItem().BookId);
                qdbookIds.add(book.QDBookId);
            } else {
                for (int j = 0; j < item.getBookItems().size(); j++) {
                    BookItem book=item.getBookItems().get(j);
                    bookIds.add(book.BookId);
                    qdbookIds.add(book.QDBookId);
                }
            }

        }
        // The success toast and onRefreshUI happen only when the book manager reports success. On
        // failure a failure toast shows and the shelf UI is not told to refresh.
        boolean result = deleteBook(bookIds,qdbookIds);
        if (result) {
            QDToast.showAtCenter(mContext,mContext.getString(R.string.delete_success),Toast.LENGTH_SHORT);
            if (mClickBtnCallBack != null) {
                mClickBtnCallBack.onRefreshUI();
            }
        } else {
            QDToast.showAtCenter(mContext,mContext.getString(R.string.delete_fail),Toast.LENGTH_SHORT);
        }
    }

    /**
     * 删除目录
     */
    private void deleteCateroy(){
        // Unlike deleteBooks, the books inside a group are not deleted here. Their CategoryId is
        // set to 0 in memory, and the group's category, read from its first book, is queued for
        // deletion.
        ArrayList<Long> bookIds = new ArrayList<Long>();
        ArrayList<Long> qdbookIds = new ArrayList<Long>();
        if(mCategoryIds==null)
        {
            mCategoryIds=new ArrayList<Integer>();
        }
        for (int i = 0; i < mSelectBookItems.size(); i++) {
            BookShelfItem item = mSelectBookItems.get(i);
            if (item.isSingleBook()) {
                bookIds.add(item.getBookItem().BookId);
                qdbookIds.add(item.getBookItem().QDBookId);
            } else {
                int categoryId=item.getBookItems().get(0).CategoryId;
                mCategoryIds.add(categoryId);
                for (BookItem book : item.getBookItems())
                {
                    book.CategoryId=0;
                }
            }
        }
        boolean result = deleteBook(bookIds,qdbookIds);
        // Categories are deleted whether or not the book deletion succeeded, and every id held in
        // mCategoryIds is processed.
        for (Integer categoryId:mCategoryIds) {
            QDCategoryManager.getInstance().DeleteCategory(categoryId);
        }
        if (result) {
            QDToast.showAtCenter(mContext,mContext.getString(R.string.delete_success),Toast.LENGTH_SHORT);
            if (mClickBtnCallBack != null) {
                mClickBtnCallBack.onRefreshUI();
            }
        } else {
            QDToast.showAtCenter(mContext,mContext.getString(R.string.delete_fail),Toast.LENGTH_SHORT);
        }

    }


    private boolean deleteBook(ArrayList<Long> bookIds,ArrayList<Long> qdbookIds)
    {
        // Cache cleanup depends on the manager's result: on failure no page cache or chapter
        // manager is touched, and the same result is returned.
        boolean isSuccess=QDBookManager.getInstance().DeleteBook(bookIds);
        if(isSuccess)
        {
            for (int i=0;i<qdbookIds.size();i++)
            {
                // QDBookId, not BookId, keys the page cache and the chapter managers, which is why
                // a second id list is kept.
                QDRichPageCache.getInstance().clearPageCache(qdbookIds.get(i), QDRichPageType.PAGE_TYPE_ALL);
                QDChapterManager.removeInstance(qdbookIds.get(i));
            }

        }
        return isSuccess;
    }


    @Override
    protected View getView() {
        // Both button ids go to the same listener. The labels come from R.string.shanchu and
        // R.string.quxiao.
        mView = mInflater.inflate(R.layout.bookshelf_bottom_dialog, null);
        mView.findViewById(R.id.firstBtnTxv).setOnClickListener(onClickListener);
        mView.findViewById(R.id.secondBtnTxv).setOnClickListener(onClickListener);
        contentTxv=(TextView)mView.findViewById(R.id.contentTxv);
        firstBtnTxv=(TextView)mView.findViewById(R.id.firstBtnTxv);
        secondBtnTxv=(TextView)mView.findViewById(R.id.secondBtnTxv);
        firstBtnTxv.setText(mContext.getString(R.string.shanchu));
        secondBtnTxv.setText(mContext.getString(R.string.quxiao));
        return mView;
    }


}
