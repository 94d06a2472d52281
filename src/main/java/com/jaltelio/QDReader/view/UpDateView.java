/*
 * Shows a paged list of updated books from which the user selects entries and adds them to the
 * shelf in one request. initViews binds the inner list and its buttons, then requests page 1
 * through BookListApi2 with pageIndex and pageSize. parseBooks appends each response's books to
 * one shared list, and bindScrollListener hides the button bar for an empty list, ends load-more
 * after a short page and hands the list to the adapter. reset goes back to page 1 and reloads,
 * loadMore requests the next page, and the selection lives in the adapter's selectedIds.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.UpDateActivity;
import com.jaltelio.QDReader.adapter.UpdateBookAdapter;
import com.jaltelio.QDReader.components.api.BookListApi2;
import com.jaltelio.QDReader.components.book.BookManager3;
import com.jaltelio.QDReader.components.entity.book.UpdateBook;
import com.jaltelio.QDReader.core.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpDateView extends QDRefreshRecyclerView {

    /**
     * Books requested per page; a page with fewer is treated as the last one.
     */
    private int pageSize = 20;
    private LayoutInflater inflater;
    private View contentView;
    String selectAllLabel;
    /**
     * One-based; page 1 also triggers the refresh spinner.
     */
    int pageIndex = 1;
    /**
     * Size of the most recently parsed Books array.
     */
    private int receivedCount = 0;
    private ArrayList<UpdateBook> books;
    UpdateBookAdapter adapter;
    UpDateActivity updateActivity;
    QDRefreshRecyclerView listView;
    TextView chooseAllView;
    private TextView cancelView;
    private LinearLayout buttonBar;

    public UpDateView(Context context) {
        super(context);
        // The context must be an UpDateActivity, otherwise this cast throws ClassCastException.
        this.updateActivity = (UpDateActivity) context;
        setRefreshEnable(false);
    }

    public UpDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.updateActivity = (UpDateActivity) context;
        setRefreshEnable(false);
    }

    public UpDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.updateActivity = (UpDateActivity) context;
        setRefreshEnable(false);
    }

    @Override
    protected View createRecyclerView(Context context) {
        // Inflated on the first call; later calls return the same view.
        if (contentView == null) {
            inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(R.layout.update_view, null);
        }
        return contentView;
    }

    /**
     * Must run before the other methods, since bindViews assigns listView, buttonBar and the two
     * labels they use.
     */
    public void initViews() {
        bindViews();
        setRefreshingSuper(false);
    }

    final void bindScrollListener() {
        setRefreshing(false);
        setRefreshEnable(false);
        listView.setRefreshEnable(false);
        // A page shorter than pageSize means there is nothing more to load. receivedCount is
        // updated by every parsed response, so an empty page sets it to 0.
        if (receivedCount < pageSize) {
            listView.setLoadMoreComplete(true);
        }
        selectAllLabel = getResources().getString(R.string.quanxuan);
        // The select and cancel bar is shown only when at least one book is loaded.
        if (books != null && books.size() > 0) {
            buttonBar.setVisibility(View.VISIBLE);
        } else {
            buttonBar.setVisibility(View.GONE);
        }
        // Created once; later pages reuse it and receive the whole accumulated list with the
        // current pageIndex.
        if (adapter == null) {
            adapter = new UpdateBookAdapter(updateActivity, UpDateView.this);
            listView.setAdapter(adapter);
        }
        adapter.setData(books, pageIndex);
        adapter.refresh();
    }

    private void setRefreshingSuper(boolean isLoadMore) {
        // The refresh spinner is shown only for the first page.
        if (pageIndex == 1) {
            setRefreshing(true);
        }
        // The second argument is true for a first-page load and false for load-more.
        BookListApi2.getUpdateBooks(updateActivity, !isLoadMore, new UpdateBooksCallback(this), pageIndex, pageSize);
    }

    private void parseBooks(JSONObject json) {
        if (json != null) {
            JSONObject data = json.optJSONObject("Data");
            if (data != null) {
                JSONArray arrays = data.optJSONArray("Books");
                if (books != null) {
                    if (pageSize == 1) {
                        books.clear();
                    }
                }
                // Counts every array entry, including ones that are not objects and are skipped
                // below.
                receivedCount = arrays != null ? arrays.length() : 0;
                if (arrays != null && arrays.length() > 0) {
                    if (books == null) {
                        books = new ArrayList<UpdateBook>();
                    }
                    receivedCount = arrays.length();
                    for (int i = 0; i < arrays.length(); i++) {
                        JSONObject array = arrays.optJSONObject(i);
                        if (array != null) {
                            UpdateBook book = new UpdateBook();
                            book.bookId = array.optLong("BookId");
                            book.bookName = array.optString("BookName");
                            book.author = String.format(updateActivity.getString(R.string.format_zhu), array.optString("AuthorName"));
                            long ChapterUpdateTime;
                            String lastChapterName;
                            // The later of the VIP and regular update times wins: VIP 1700 against
                            // regular 1600 picks the VIP chapter name, while a tie or missing VIP
                            // fields (optLong gives 0) picks the regular one.
                            if (array.optLong("LastVipChapterUpdateTime") > array.optLong("LastChapterUpdateTime")) {
                                ChapterUpdateTime = array.optLong("LastVipChapterUpdateTime");
                                lastChapterName = array.optString("LastVipUpdateChapterName");
                            } else {
                                ChapterUpdateTime = array.optLong("LastChapterUpdateTime");
                                lastChapterName = array.optString("LastUpdateChapterName");
                            }
                            // Shown as the formatted time, a space, then the chapter name.
                            book.updateInfo = StringUtil.formatTime(ChapterUpdateTime) + " " + lastChapterName;
                            books.add(book);
                        }
                    }
                }
            }
        }
    }

    private void bindViews() {
        listView = (QDRefreshRecyclerView) contentView.findViewById(R.id.autobuy_listview);
        buttonBar = (LinearLayout) contentView.findViewById(R.id.update_button_parent);
        chooseAllView = (TextView) contentView.findViewById(R.id.autobuy_choose_all);
        cancelView = (TextView) contentView.findViewById(R.id.autobuy_cancel);
        listView.setEmptyView(updateActivity.getString(R.string.zanwushuji), 0, false);
        chooseAllView.setOnClickListener(new ChooseAllClickListener(this));
        cancelView.setOnClickListener(new CancelClickListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setLoadMoreComplete(false);
        listView.setLoadMoreListener(new LoadMoreListener2(this));
    }

    /**
     * Clears the loaded books and the selection and reopens load-more before requesting page 1
     * again.
     */
    final void reset() {
        pageIndex = 1;
        receivedCount = 0;
        if (books != null) {
            books.clear();
        }
        if (adapter != null) {
            adapter.refresh();
            adapter.selectedIds.clear();
        }
        listView.setLoadMoreComplete(false);
        setRefreshingSuper(false);
    }

    final void loadMore() {
        // The page number advances before the request is sent.
        ++pageIndex;
        setRefreshingSuper(true);
    }

    /**
     * Marks every adapter item and rebuilds selectedIds from scratch, so each id appears once.
     */
    final void selectAll() {
        adapter.selectedIds.clear();
        for (int i = 0; i < adapter.getItems().size(); ++i) {
            UpdateBook book = (UpdateBook) adapter.getItems().get(i);
            book.selected = true;
            adapter.selectedIds.add(book.bookId);
         }
        adapter.refresh();
    }

    /**
     * Unmarks every item and leaves selectedIds empty.
     */
    final void deselectAll() {
        for (int i = 0; i < adapter.getItems().size(); ++i) {
            UpdateBook book = (UpdateBook) adapter.getItems().get(i);
            book.selected = false;
            adapter.selectedIds.add(book.bookId);
         }
        adapter.selectedIds.clear();
        adapter.refresh();
     }

    final void batchAddToShelf() {
        // Sends the selected ids as one comma-separated string.
        BookManager3.getInstance().addToShelf(updateActivity, joinIds(adapter.selectedIds), new BatchShelfCallback(this));
     }

    /**
     * [12, 34, 56] becomes "12,34,56"; an empty list gives an empty string.
     */
    private String joinIds(ArrayList<Long> list) {
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            ids.append(list.get(i));
            if (i != list.size() - 1) {
                ids.append(",");
            }
        }
        return ids.toString();
    }

    /**
     * Disabled and enabled states use two different text color resources.
     */
    public void setCancelEnabled(boolean enabled) {
        cancelView.setEnabled(enabled);
        if (!enabled) {
            cancelView.setTextColor(updateActivity.getResources().getColor(R.color.showbook_color_cccccc));
        } else {
            cancelView.setTextColor(updateActivity.getResources().getColor(R.color.interaction_btn_txt_db4b56));
        }
    }

    public void setChooseText(String label) {
        chooseAllView.setText(label);
    }
}
