/*
 * Coordinates the book detail page's sections: it holds one sub-assemble per section and, on each
 * assembleData call, finds that section's LinearLayout container inside the scroll view and hands
 * it the bean. Data arrives in two passes. A first-screen pass binds the header, intro, catalog
 * and tags-and-description sections, and either pass rebinds author, roles, comment writing,
 * comments, book lists and similar books. The last scroll view passed is kept for later background
 * alpha changes, and resume and exposure reporting are forwarded to sub-assembles.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookDetailBean;

public class BookDetailAssemble extends BaseViewAssemble {

    /**
     * Each field holds the bean from the latest pass of its kind; a pass never clears the other
     * field.
     */
    public BookDetailBean mFirstScreenBookDetailBean;
    public BookDetailBean mSecondScreenBookDetailBean;

    /**
     * view
     */
    private NestedScrollView mView;

    /**
     * sub assemble
     */
    private BookEmptyHeaderAssemble mHeaderAssemble = new BookEmptyHeaderAssemble(mContext);
    private BookInfoAssemble mBookInfoAssemble = new BookInfoAssemble(mContext);
    private BookCatalogAssemble mBookCatalogAssemble = new BookCatalogAssemble(mContext);
    private BookTagsAndDescAssemble mTagsAndDescAssemble = new BookTagsAndDescAssemble(mContext);
    private BookAuthorAssemble mAuthorAssemble = new BookAuthorAssemble(mContext);
    public BookRoleAssemble mRoleAssemble = new BookRoleAssemble(mContext);
    private BookCommentAssemble mCommentAssemble = new BookCommentAssemble(mContext);
    private BookCommentWriteAssemble mCommentWriteAssemble = new BookCommentWriteAssemble(mContext);
    private BookListAssemble mBookListAssemble = new BookListAssemble(mContext);
    private BookSimilarAssemble mSimilarAssemble = new BookSimilarAssemble(mContext);

    public BookDetailAssemble(Context context) {
        super(context);
    }

    /**
     * Only the comment-writing section receives resume.
     */
    public void onResume() {
        mCommentWriteAssemble.onResume();
    }

    /**
     * Precondition: view is non-null and each looked-up id resolves to a LinearLayout, or the cast
     * or call throws. A second-screen call leaves the first four sections as they were.
     */
    public void assembleData(NestedScrollView view, BookDetailBean bookDetailBean, boolean firstScreen) {
        mView = view;
        if (firstScreen) {
            mFirstScreenBookDetailBean = bookDetailBean;
            mHeaderAssemble.assembleData((LinearLayout) mView.findViewById(R.id.root_book_detail_header), bookDetailBean);
            mBookInfoAssemble.assembleData((LinearLayout) mView.findViewById(R.id.root_book_detail_intro), bookDetailBean);
            mBookCatalogAssemble.assembleData((LinearLayout) mView.findViewById(R.id.root_book_detail_catalog), bookDetailBean);
            mTagsAndDescAssemble.assembleData((LinearLayout) mView.findViewById(R.id.root_book_detail_tags_and_desc), bookDetailBean);
        } else {
            mSecondScreenBookDetailBean = bookDetailBean;
        }

        // Runs for both passes, so these sections always show the bean from the most recent call.
        mAuthorAssemble.assembleData((LinearLayout) mView.findViewById(R.id.root_book_detail_author), bookDetailBean);
        mRoleAssemble.assembleData((LinearLayout) mView.findViewById(R.id.root_book_detail_role), bookDetailBean);
        mCommentWriteAssemble.assembleData((LinearLayout) mView.findViewById(R.id.comment_write), bookDetailBean);
        mCommentAssemble.assembleData((LinearLayout) mView.findViewById(R.id.fl_comment_container), bookDetailBean);
        mBookListAssemble.assembleData((LinearLayout) mView.findViewById(R.id.fl_book_list_container), bookDetailBean);
        mSimilarAssemble.assembleData((LinearLayout) mView.findViewById(R.id.ll_book_similar_container), bookDetailBean);
    }

    /**
     * Nothing happens without a view or background; mutate() gives this view its own drawable
     * state so the alpha is not shared with other views using the same drawable.
     */
    private void _changeSubviewBackgroundAlpha(View subview, int alpha) {
        if (subview == null) {
            return;
        }

        Drawable drawable = subview.getBackground();
        if (drawable == null) {
            return;
        }
        drawable.mutate();
        drawable.setAlpha(alpha);
    }

    /**
     * change背景alpha
     *
     * @param alpha alpha
     */
    public void changeBackgroundAlpha(int alpha) {
        // Before the first assembleData there is no view, so this is a no-op. Alpha follows
        // Drawable.setAlpha, 0 transparent to 255 opaque.
        if (mView == null) {
            return;
        }
        _changeSubviewBackgroundAlpha(mView.findViewById(R.id.ll_intro_bg), alpha);
        _changeSubviewBackgroundAlpha(mView.findViewById(R.id.root_book_detail_others), alpha);
    }

    /**
     * 曝光统计
     *
     * @param rect rect
     */
    public void collectionBi(Rect rect) {
        // Six sections receive the rect; header, catalog, comment and comment-write get no
        // exposure call here.
        mBookInfoAssemble.collectionBi(rect);
        mAuthorAssemble.collectionBi(rect);
        mSimilarAssemble.collectionBi(rect);
        mBookListAssemble.collectionBi(rect);
        mTagsAndDescAssemble.collectionBi(rect);
        mRoleAssemble.collectionBi(rect);
    }
}
