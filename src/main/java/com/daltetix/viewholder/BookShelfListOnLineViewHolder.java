/*
 * Binds a list-style bookshelf row, which has three text lines and a smaller cover. Its flow
 * matches the grid cell: bindView fills the texts and cover, then applies edit mode, the top or
 * recommend flag and the update dot. It differs in a few ways: finished books show a fixed
 * finished string as the second line, only IsTop 1 counts as top, and the more icon is the gray
 * one.
 */
package com.daltetix.viewholder;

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
import com.daltetix.ui.ReadXCheckBox;
import com.daltetix.util.BookShelfUtil;
import com.belveren.util.BookUtil;

public class BookShelfListOnLineViewHolder extends BookShelfBaseRecyclerViewHolder {
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private ImageView rightImg;
    private ImageView bookCover;
    private View updateIcon;
    private View topView;
    private View recommendView;
    private ReadXCheckBox checkBox;


    /**
     * Covers are requested at 60x80 dp converted to pixels, with the default cover as placeholder
     * and error image.
     */
    private GlideImageLoaderConfig mGlideConfig = new GlideImageLoaderConfig.Builder()
            .setSize(new GlideImageLoaderConfig.OverrideSize(CommonUtil.dip2px(ApplicationContext.getInstance(), 60), CommonUtil.dip2px(ApplicationContext.getInstance(), 80)))
            .setPlaceHolderResId(R.drawable.defaultcover)
            .setErrorResId(R.drawable.defaultcover)
            .setAsBitmap(true)
            .build();



    public BookShelfListOnLineViewHolder(View itemView) {
        super(itemView);
        bookCover = itemView.findViewById(R.id.book_cover_iv);
        recommendView = itemView.findViewById(R.id.book_recommend_flag);
        topView = itemView.findViewById(R.id.book_top_flag);
        textView1 = itemView.findViewById(R.id.text1);
        textView2 = itemView.findViewById(R.id.text2);
        textView3 = itemView.findViewById(R.id.text3);
        updateIcon = itemView.findViewById(R.id.updateIcon);
        rightImg = itemView.findViewById(R.id.right_iv);
        checkBox = (ReadXCheckBox) itemView.findViewById(R.id.checkBox);
    }

    @Override
    public void bindView() {
        // This runs before the BookItem null check, so even a row left unbound has its checkbox
        // disabled.
        checkBox.setEnabled(false);
        // Like the grid cell, a row without a BookItem is left unbound.
        BookItem bookItem = mItem.getBookItem();
        if (bookItem == null) {
            return;
        }
        mView.setTag(position);
        rightImg.setTag(position);
        String text1 = BookShelfUtil.getText1(bookItem);
        // When isBookEnd reports the status as finished, the finished resource string replaces the
        // getText2 result.
        String text2 = BookUtil.isBookEnd(bookItem.BookStatus) ? context.getResources().getString(R.string.yiwanben) : BookShelfUtil.getText2(context, bookItem);
        String text3 = BookShelfUtil.getText3(context, bookItem);
        textView1.setText(text1);
        textView2.setText(text2);
        textView3.setText(text3);
        // The order matters: showIsEdit wires the listeners and visibility before the flags and
        // check state are set.
        showIsEdit(bookItem);
        setTopIconImg(mItem, bookItem);
        setUpdateIcon(bookItem);
        checkBox.setCheck(mItem.isChecked());
        GlideImageLoader.loadUrl(bookCover, BookApi.getCoverImageUrl(bookItem.QDBookId), mGlideConfig, null);

    }

    private void showIsEdit(BookItem bookItem) {
        // Edit mode hides the more button and drops the long-click listener; otherwise offline
        // books still hide the more button.
        if (isEdit) {
            checkBox.setVisibility(View.VISIBLE);
            rightImg.setVisibility(View.GONE);
            mView.setOnLongClickListener(null);
        } else {
            checkBox.setVisibility(View.GONE);
            rightImg.setVisibility(bookItem.isOffline() ? View.GONE : View.VISIBLE);
            mView.setOnLongClickListener(onLongClickListener);
            rightImg.setOnClickListener(onClickListener);
            rightImg.setTag(position);
            DrawableUtil.setImageRes(rightImg, R.drawable.ic_icon_bookrack_more_gray);
        }
        checkBox.setCheckAnimation(mItem.isChecked());
        mView.setOnClickListener(onClickListener);
    }

    private void setTopIconImg(BookShelfItem item, BookItem bookItem) { // 置顶状态显示
        // Unlike the grid cell, an IsTop of 100 does not show the top flag here; it falls through
        // to the preload check.
        if (bookItem.IsTop == 1) {
            topView.setVisibility(View.VISIBLE);
            recommendView.setVisibility(View.GONE);
        } else {
            if (item.isPreloadBook()) {
                topView.setVisibility(View.GONE);
                recommendView.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.GONE);
                recommendView.setVisibility(View.GONE);
            }
        }
    }

    private void setUpdateIcon(BookItem bookItem) {
        // For example, LastReadTime 5 and LastChapterTime 9 show the dot, while equal values hide
        // it.
        if (bookItem.LastReadTime < bookItem.LastChapterTime) {
            updateIcon.setVisibility(View.VISIBLE);
        } else {
            updateIcon.setVisibility(View.GONE);
        }
    }
}
