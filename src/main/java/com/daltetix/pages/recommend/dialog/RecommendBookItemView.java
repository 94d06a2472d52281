/*
 * Shows one recommended book as a tile: the layout is inflated into the view itself, the cover is
 * loaded by book id, the name is drawn bold, and an exposure statistic is sent each time data is
 * set. The bound bean is kept so RecommendBooksView can read its book id when claiming.
 */
package com.daltetix.pages.recommend.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.http.model.readrecommend.RecommendBookItemBean;

public class RecommendBookItemView extends RelativeLayout {
    private ImageView bookCover;
    private TextView bookName;
    private RecommendBookItemBean mData;
    // Cover clicks currently trigger no action
    View.OnClickListener mOnClickListener = (view) -> {
        switch (view.getId()) {
            case R.id.iv_book_cover:
                break;
            default:
                break;
        }
    };

    public RecommendBookItemView(Context context) {
        super(context);
        initView();
    }

    public RecommendBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_book_item, this, true);
        bookCover = findViewById(R.id.iv_book_cover);
        bookName = findViewById(R.id.tv_book_name);
        bookCover.setOnClickListener(mOnClickListener);
        setTextBold(bookName, true);
    }

    /**
     * Uses fake bold on the text paint instead of a bold typeface; any failure is swallowed so
     * view setup continues.
     */
    public void setTextBold(TextView textview, boolean bold) {
        if (textview != null) {
            try {
                Paint paint = textview.getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(bold);
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * readingBookId is reported alongside the shown book's id in the exposure statistic. With null
     * data the previous cover and name stay visible, but getData then returns null.
     */
    public void setData(RecommendBookItemBean data, long readingBookId) {
        mReadingBookId = readingBookId;
        mData = data;
        if (mData != null) {
            // The default cover serves as both the placeholder and the error image.
            GlideLoaderUtil.load(bookCover, BookApi.getCoverImageUrl(mData.bookId), R.drawable.defaultcover, R.drawable.defaultcover);
            bookName.setText(mData.bookName);
            TogetherStatistic.statisticRecommendDialogBookExposure(mReadingBookId + "", mData.bookId + "", "reader", mData.intelliRecomInfoStr);
        }
    }

    public RecommendBookItemBean getData() {
        return mData;
    }

    private long mReadingBookId;

}
