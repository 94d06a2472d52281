/*
 * Binds one online book into a list shelf row, following the same steps as the grid cell but with
 * three text lines. The constructor builds a smaller cover config and looks up the views once.
 * bindView then reads mItem, position and isEdit to fill the texts, switch between edit and normal
 * mode, set the pin or recommend flag and the update dot, and load the cover. The position is
 * stored as the tag on the row and on the more button so the shared listeners can locate the row.
 */
package com.daltetix.pages.bookshelf.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DrawableUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoader;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoaderConfig;
import com.daltetix.R;
import com.daltetix.pages.search.viewholder.BookShelfBaseRecyclerViewHolder;
import com.daltetix.ui.ReadXCheckBox;
import com.daltetix.util.BookShelfUtil;
import com.daltetix.util.BookUtil;

/**
 * 书架-列表化-线上书
 */

public class BookShelfListOnLineViewHolder extends BookShelfBaseRecyclerViewHolder {
    private ImageView bookCover;
    private View topView, recommendView;
    private TextView textView1, textView2, textView3;
    private View updateIcon;
    private ImageView rightImg;
    private ReadXCheckBox checkBox;

    private GlideImageLoaderConfig mGlideConfig;

    public BookShelfListOnLineViewHolder(View view) {
        super(view);
        // Covers are requested at 60x80 dp converted to pixels. The default cover serves as both
        // placeholder and error image.
        mGlideConfig = new GlideImageLoaderConfig.Builder()
                .setSize(new GlideImageLoaderConfig.OverrideSize(CommonUtil.dip2px(ApplicationContext.getInstance(), 60),
                        CommonUtil.dip2px(ApplicationContext.getInstance(), 80)))
                .setPlaceHolderResId(R.drawable.defaultcover)
                .setErrorResId(R.drawable.defaultcover)
                .setAsBitmap(true).build();
        bookCover = (ImageView) view.findViewById(R.id.book_cover_iv);
        recommendView =  view.findViewById(R.id.book_recommend_flag);
        topView =  view.findViewById(R.id.book_top_flag);
        textView1 = (TextView) view.findViewById(R.id.text1);
        textView2 = (TextView) view.findViewById(R.id.text2);
        textView3 = (TextView) view.findViewById(R.id.text3);
        updateIcon = view.findViewById(R.id.updateIcon);
        rightImg = (ImageView) view.findViewById(R.id.right_iv);
        checkBox = (ReadXCheckBox) view.findViewById(R.id.checkBox);
    }

    @Override
    public void bindView() {
        // The checkbox is disabled before the null check, so it stays display-only even for rows
        // that are not bound.
        checkBox.setEnabled(false);
        BookItem item = mItem.getBookItem();
        // Like the grid cell, a row without a BookItem is left unbound.
        if (item == null) return;
        mView.setTag(position);
        rightImg.setTag(position);
        String text1 = BookShelfUtil.getText1(item);
        // Finished books show the fixed yiwanben string resource on the second line in place of
        // BookShelfUtil.getText2.
        String text2 = BookUtil.isBookEnd(item.BookStatus) ? context.getResources().getString(R.string.yiwanben) : BookShelfUtil.getText2(context, item);
        // The third line always comes from BookShelfUtil.getText3, whether the book is finished or
        // not.
        String text3 = BookShelfUtil.getText3(context, item);
        textView1.setText(text1);
        textView2.setText(text2);
        textView3.setText(text3);

        showIsEdit(item);
        setTopIconImg(mItem, item);
        setUpdateIcon(item);
        checkBox.setCheck(mItem.isChecked());
        GlideImageLoader.loadUrl(bookCover, BookApi.getCoverImageUrl(item.QDBookId), mGlideConfig, null);
    }

    private void showIsEdit(BookItem item) {
        // Edit mode shows the checkbox, hides the more button and drops the long press. Normal
        // mode restores them, with the gray more icon.
        if (isEdit) {
            checkBox.setVisibility(View.VISIBLE);
            rightImg.setVisibility(View.GONE);
            mView.setOnLongClickListener(null);
        } else {
            checkBox.setVisibility(View.GONE);
            rightImg.setVisibility(View.VISIBLE);
            mView.setOnLongClickListener(onLongClickListener);
            rightImg.setOnClickListener(onClickListener);
            rightImg.setTag(position);
            DrawableUtil.setImageRes(rightImg, R.drawable.ic_icon_bookrack_more_gray);
        }
        checkBox.setCheckAnimation(mItem.isChecked());
        // The click listener is set in both modes, so every tap on the row reaches
        // onClickListener.
        mView.setOnClickListener(onClickListener);
    }

    private void setTopIconImg(BookShelfItem itemData, BookItem item) {
        // Only IsTop equal to 1 shows the pin flag in this row. Any other value goes on to the
        // preload check.
        if (item.IsTop == 1) {
            topView.setVisibility(View.VISIBLE);
            recommendView.setVisibility(View.GONE);
        } else if (itemData.isPreloadBook()) {
            topView.setVisibility(View.GONE);
            recommendView.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.GONE);
            recommendView.setVisibility(View.GONE);
        }
    }

    private void setUpdateIcon(BookItem item) {
        // The update dot shows when LastChapterTime is later than LastReadTime. For example, 1000
        // against 1500 shows it, and equal values hide it.
        updateIcon.setVisibility(item.LastReadTime < item.LastChapterTime ? View.VISIBLE : View.GONE);
    }
}
