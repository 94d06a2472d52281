/*
 * Binds a grid-style bookshelf cell from the BookItem held by the base holder's BookShelfItem.
 * bindView sets the title and read-status text and loads the cover. It then toggles the edit
 * checkbox or more button, the top or recommend flag, and the update dot. The row and the more
 * button are tagged with the position so that the shared click listener can tell which row was
 * clicked.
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

public class BookShelfGridOnlineViewHolder extends BookShelfBaseRecyclerViewHolder {
    private TextView textView1;
    private TextView textView2;
    private ImageView rightImg;
    private ImageView bookCover;
    private View updateIcon;
    private ReadXCheckBox checkBox;
    private View topView;
    private View recommendView;

    /**
     * Each holder builds its own config: covers are requested at 102x136 dp converted to pixels,
     * with the default cover used both while loading and on error.
     */
    private GlideImageLoaderConfig mGlideConfig = new GlideImageLoaderConfig.Builder()
            .setSize(new GlideImageLoaderConfig.OverrideSize(CommonUtil.dip2px(ApplicationContext.getInstance(), 102), CommonUtil.dip2px(ApplicationContext.getInstance(), 136)))
            .setPlaceHolderResId(R.drawable.defaultcover)
            .setErrorResId(R.drawable.defaultcover)
            .setAsBitmap(true)
            .build();

    public BookShelfGridOnlineViewHolder(View itemView) {
        super(itemView);
        bookCover = itemView.findViewById(R.id.book_cover_iv);
        recommendView = itemView.findViewById(R.id.book_recommend_flag);
        topView = itemView.findViewById(R.id.book_top_flag);
        textView1 = itemView.findViewById(R.id.text1);
        textView2 = itemView.findViewById(R.id.text2);
        updateIcon = itemView.findViewById(R.id.updateIcon);
        rightImg = itemView.findViewById(R.id.right_iv);
        checkBox = (ReadXCheckBox) itemView.findViewById(R.id.checkBox);
    }

    @Override
    public void bindView() {
        BookItem bookItem = mItem.getBookItem();
        // With no BookItem, the method returns early and the views keep whatever the previous bind
        // left in them.
        if (bookItem == null)
            return;
        // The checkbox only displays state; it is disabled so it does not handle touches itself.
        checkBox.setEnabled(false);
        mView.setTag(position);
        rightImg.setTag(position);
        String text1 = BookShelfUtil.getText1(bookItem);
        String text2 = BookShelfUtil.getReadStatus(context, bookItem);
        textView1.setText(text1);
        textView2.setText(text2);
        showIsEdit(bookItem);
        setTopIconImg(mItem, bookItem);
        setUpdateIcon(bookItem);
        // The checked state is set directly here, and showIsEdit has already applied it through
        // setCheckAnimation.
        checkBox.setCheck(mItem.isChecked());
        GlideImageLoader.loadUrl(bookCover, BookApi.getCoverImageUrl(bookItem.QDBookId), mGlideConfig, null);
    }


    private void showIsEdit(BookItem bookItem) {
        // In edit mode the row gets no long-click listener, and the more button is hidden in
        // favour of the checkbox.
        if (isEdit) {
            checkBox.setVisibility(View.VISIBLE);
            rightImg.setVisibility(View.GONE);
            mView.setOnLongClickListener(null);
        } else {
            checkBox.setVisibility(View.GONE);
            // Offline books hide the more button even outside edit mode.
            rightImg.setVisibility(bookItem.isOffline() ? View.GONE : View.VISIBLE);
            mView.setOnLongClickListener(onLongClickListener);
            rightImg.setOnClickListener(onClickListener);
            rightImg.setTag(position);
            DrawableUtil.setImageRes(rightImg, R.drawable.ic_icon_bookrack_more_white);
        }
        checkBox.setCheckAnimation(mItem.isChecked());
        // Row clicks go to the shared listener in both modes, which reads the position from the
        // tag.
        mView.setOnClickListener(onClickListener);
    }

    private void setTopIconImg(BookShelfItem item, BookItem bookItem) {
        // An IsTop of 1 or 100 shows the top flag. For example, IsTop 100 shows top and hides
        // recommend, while IsTop 0 on a preload book shows only the recommend flag.
        if (bookItem.IsTop != 1 && bookItem.IsTop != 100) {
            if (item.isPreloadBook()) {
                topView.setVisibility(View.GONE);
                recommendView.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.GONE);
                recommendView.setVisibility(View.GONE);
            }
        } else {
            topView.setVisibility(View.VISIBLE);
            recommendView.setVisibility(View.GONE);
        }
    }

    private void setUpdateIcon(BookItem bookItem) {
        // The dot shows only when the last chapter is newer than the last read; equal times hide
        // it.
        if (bookItem.LastReadTime < bookItem.LastChapterTime) {
            updateIcon.setVisibility(View.VISIBLE);
        } else {
            updateIcon.setVisibility(View.GONE);
        }
    }

}
