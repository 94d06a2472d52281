/*
 * Shows three RecommendBookItemView tiles fed from a list that is walked in a circle, and claims
 * the three books on screen. setDataList resets the cursor and fills the tiles, and each
 * resetItemData call shows the next three. receiveBooks sends the three ids joined by commas,
 * DES-encrypted and Base64-encoded, to the receive endpoint. On success each book is added to the
 * bookshelf and the callback hears success; on a network or business error it hears failure, and a
 * business error also shows the server's message.
 */
package com.daltetix.pages.recommend.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.util.DESUtils;
import com.jaltelio.QDReader.framework.core.encrypt.Base64;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.http.model.BookService;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.readrecommend.RecommendBookItemBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendBooksView extends RelativeLayout {
    private RecommendBookItemView recommendBookItemView1;
    private RecommendBookItemView recommendBookItemView2;
    private RecommendBookItemView recommendBookItemView3;
    /**
     * Tiles in order book1 to book3; resetItemData's loop of three and addBookShelf both rely on
     * this order and count.
     */
    private List<RecommendBookItemView> mItemList = new ArrayList<>();
    private List<RecommendBookItemBean> mDataList;
    private long mBookId;
    /**
     * Position of the next item to show; it persists between calls so each switch continues where
     * the last one stopped.
     */
    private int index = 0;
    private BookRecommendDialog.OnReceiveBookCallback mCallback;

    public RecommendBooksView(Context context) {
        super(context);
        initView();
    }

    public RecommendBooksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_books, this, true);
        recommendBookItemView1 = findViewById(R.id.book1);
        recommendBookItemView2 = findViewById(R.id.book2);
        recommendBookItemView3 = findViewById(R.id.book3);
        mItemList.add(recommendBookItemView1);
        mItemList.add(recommendBookItemView2);
        mItemList.add(recommendBookItemView3);
    }

    public void setDataList(List<RecommendBookItemBean> dataList, long bookId) {
        mBookId = bookId;
        index = 0;
        mDataList = dataList;
        resetItemData();
    }

    /**
     * Fills the three tiles from index onward, wrapping at the end. With 5 items and index 3 it
     * shows items 3, 4, 0 and leaves index at 1; with 2 items from index 0 it shows 0, 1, 0. A
     * null or empty list leaves the tiles unchanged.
     */
    public void resetItemData() {
        if (mDataList != null && mDataList.size() > 0) {
            for (int i = 0; i < 3; i++) {
                checkIndex();
                mItemList.get(i).setData(mDataList.get(index), mBookId);
                index++;
            }
        }
    }

    /**
     * Runs before every read, resetting index to 0 once it passes the last position, so the get
     * call never goes out of range.
     */
    private void checkIndex() {
        if (index > mDataList.size() - 1) {
            index = 0;
        }
    }

    /**
     * Encrypts the id string with DES under the app's key, then Base64-encodes it so it can be
     * sent as a text parameter.
     */
    private String encodeBookIds(String bookIds) {
        return Base64.encode(DESUtils.encryptDES(bookIds.getBytes(), QDAppInfo.getEncryptKey(), "utf-8"));
    }

    /**
     * Reads the bean of each tile, so all three must have data set first. One receive statistic is
     * sent per book before the request starts.
     */
    public void receiveBooks() {
        if (mItemList != null) {
            String bookIds = recommendBookItemView1.getData().bookId + "," + recommendBookItemView2.getData().bookId + "," + recommendBookItemView3.getData().bookId;
            TogetherStatistic.statisticRecommendDialogReceiveClick(mBookId + "", recommendBookItemView1.getData().bookId, "reader");
            TogetherStatistic.statisticRecommendDialogReceiveClick(mBookId + "", recommendBookItemView2.getData().bookId, "reader");
            TogetherStatistic.statisticRecommendDialogReceiveClick(mBookId + "", recommendBookItemView3.getData().bookId, "reader");
            RetrofitManager.getInstance().getService(BookService.class).receiveBook(encodeBookIds(bookIds)).subscribe(new ReadxSubscriber<Object>() {

                @Override
                protected void onSuccess(Object data) {
                    // Bookshelf additions are started but not awaited before the dialog is told of
                    // success.
                    addBookShelf();
                    if (mCallback != null) {
                        mCallback.success();
                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    if (mCallback != null) {
                        mCallback.fail();
                    }
                }

                @Override
                protected void onBizError(HttpResult<Object> result) {
                    super.onBizError(result);
                    QDToast.showAtCenter(getContext(), result.msg, Toast.LENGTH_SHORT);
                    if (mCallback != null) {
                        mCallback.fail();
                    }
                }
            });
        }
    }

    public void setCallback(BookRecommendDialog.OnReceiveBookCallback callback) {
        mCallback = callback;
    }

    /**
     * Sends one independent AddBook request per tile; results are ignored and errors go only to
     * the superclass handler.
     */
    private void addBookShelf() {
        for (int i = 0; i < mItemList.size(); i++) {
            QDBookManager.getInstance().AddBook(mItemList.get(i).getData().bookId).subscribe(new SimpleSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean isAdd) {
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                }
            });
        }
    }

}
