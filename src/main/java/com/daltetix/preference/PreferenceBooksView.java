/*
 * Shows up to three recommended books in fixed item views. setDataList stores the list and image
 * URL and binds them in order. A click on any item adds every bound book to the shelf, opens the
 * clicked book's detail page and notifies the callback. addBookShelf collects the ids of items
 * that hold data and logs a receive event for each. It then adds the books one by one and shows a
 * single toast for the combined result.
 */
package com.daltetix.preference;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.R;
import com.daltetix.http.model.home.preference.PreferenceRecommendBookInfoBean;
import com.daltetix.util.Navigator;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import io.reactivex.Flowable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class PreferenceBooksView extends RelativeLayout {
    private PreferenceBookItemView preferenceBookItemView1;
    private PreferenceBookItemView preferenceBookItemView2;
    private PreferenceBookItemView preferenceBookItemView3;
    private List<PreferenceBookItemView> mItemList = new ArrayList<>();
    private Activity activity;
    private PreferenceBooksViewCallback mCallback;
    private List<PreferenceRecommendBookInfoBean> mDataList;
    //背景图Url
    private String mBgImageUrl;
    /**
     * Any item click adds all bound books, not only the clicked one. onchange runs even when the
     * clicked item holds no data.
     */
    View.OnClickListener onChildClickListener = view -> {
        if (view instanceof PreferenceBookItemView) {
            PreferenceBookItemView item = (PreferenceBookItemView) view;
            addBookShelf();
            if (item.getData() != null) {
                Navigator.openBookDetail(getContext(), item.getData().bookId);
                TogetherStatistic.statisticRecommendDialogBookClick("", item.getData().bookId + "", "preference", item.getData().intelliRecomInfoStr);
            }

            if (mCallback != null) {
                mCallback.onchange();
            }
        }
    };

    public PreferenceBooksView(Context context) {
        super(context);
        initView();
    }

    public PreferenceBooksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        activity = ReactUtils.getActivity(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.preference_books, this, true);
        preferenceBookItemView1 = (PreferenceBookItemView) findViewById(R.id.book1);
        preferenceBookItemView2 = (PreferenceBookItemView) findViewById(R.id.book2);
        preferenceBookItemView3 = (PreferenceBookItemView) findViewById(R.id.book3);
        // The list order, book1 to book3, is the order in which data entries are bound.
        mItemList.add(preferenceBookItemView1);
        mItemList.add(preferenceBookItemView2);
        mItemList.add(preferenceBookItemView3);

        for (PreferenceBookItemView item : mItemList) {
            item.setOnClickListener(onChildClickListener);
        }
    }

    public void setDataList(List<PreferenceRecommendBookInfoBean> data,String url) {
        this.mDataList = data;
        this.mBgImageUrl = url;
        resetItemData();
    }

    public void resetItemData() {
        // A null or empty list changes nothing. Items beyond the new list's size keep their old
        // data. For example, a two-book list after a three-book list leaves the third item
        // showing, and a click still adds that book.
        if (mDataList != null && mDataList.size() > 0) {
            // showCount is the smaller of the list size and 3. Five books bind the first three;
            // two books bind items 0 and 1.
            int showCount = mDataList.size() < 3 ? mDataList.size() : 3;
            for (int i = 0; i < showCount; i++) {
                mItemList.get(i).setData(mDataList.get(i),mBgImageUrl);
            }
        }
    }

    public void addBookShelf() {
        List<Long> bookIdList = new ArrayList<>();
        for (int i = 0; i < mItemList.size(); i++) {
            if (mItemList.get(i) != null&&mItemList.get(i).getData() != null) {
                bookIdList.add(mItemList.get(i).getData().bookId);
                TogetherStatistic.statisticRecommendDialogReceiveClick("",mItemList.get(i).getData().bookId,"preference");
            }
        }

        // flatMap starts an AddBook call for each id and merges the results. all() emits true only
        // if every emitted value is true, and it stops at the first false. An empty id list emits
        // true, so the success toast shows even when nothing was added.
        Flowable.fromIterable(bookIdList)
                .flatMap(new Function<Long, Flowable<Boolean>>() {
                    @Override
                    public Flowable<Boolean> apply(Long bookId) throws Exception {
                        return QDBookManager.getInstance().AddBook(bookId);
                    }
                })
                .all(new Predicate<Boolean>() {

                    @Override
                    public boolean test(Boolean added) throws Exception {
                        return added;
                    }
                })
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean allAdded) {
                        if (allAdded) {
                            HXToast.showShortToast("已加入书架");
                        } else {
                            HXToast.showShortToast("加入书架失败");
                        }
                    }

                    // An error from any AddBook stream ends the chain here with the failure toast.
                    @Override
                    public void onError(Throwable e) {
                        HXToast.showShortToast("加入书架失败");
                    }
                });
    }

    public void setCallback(PreferenceBooksViewCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Tells the owner that an item was clicked and its shelf and navigation actions have started.
     */
    public interface PreferenceBooksViewCallback {
        void onchange();
    }
}
