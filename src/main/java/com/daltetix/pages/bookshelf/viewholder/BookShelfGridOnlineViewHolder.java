/*
 * Binds one online book into a grid shelf cell. The constructor builds one cover-loading config
 * and looks up the child views once. Each bindView call then reads mItem, position and isEdit, and
 * uses them to fill the two texts, switch between the edit checkbox and the more button, pick the
 * pin or recommend flag, toggle the update dot and load the cover. The root view and the more
 * button both carry position as their tag, so the shared click listeners can tell which cell was
 * hit.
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

/**
 * 书架-网格化-线上书viewholder
 */
public class BookShelfGridOnlineViewHolder extends BookShelfBaseRecyclerViewHolder {
    private ImageView bookCover;
    private View topView, recommendView;
    private TextView textView1, textView2;
    private View updateIcon;
    private ImageView rightImg;
    private ReadXCheckBox checkBox;

    private GlideImageLoaderConfig mGlideConfig;

    public BookShelfGridOnlineViewHolder(View view) {
        super(view);
        // Covers are resized to 102x136 dp converted to pixels and reused for every bind. The
        // default cover serves as both placeholder and error image, so a failed load still shows a
        // cover.
        mGlideConfig = new GlideImageLoaderConfig.Builder()
                .setSize(new GlideImageLoaderConfig.OverrideSize(CommonUtil.dip2px(ApplicationContext.getInstance(), 102),
                        CommonUtil.dip2px(ApplicationContext.getInstance(), 136)))
                .setPlaceHolderResId(R.drawable.defaultcover)
                .setErrorResId(R.drawable.defaultcover)
                .setAsBitmap(true).build();
        bookCover = (ImageView) view.findViewById(R.id.book_cover_iv);
        recommendView =  view.findViewById(R.id.book_recommend_flag);
        topView =  view.findViewById(R.id.book_top_flag);
        textView1 = (TextView) view.findViewById(R.id.text1);
        textView2 = (TextView) view.findViewById(R.id.text2);
        updateIcon = view.findViewById(R.id.updateIcon);
        rightImg = (ImageView) view.findViewById(R.id.right_iv);
        checkBox = (ReadXCheckBox) view.findViewById(R.id.checkBox);
    }

    @Override
    public void bindView() {
        BookItem item = mItem.getBookItem();
        // A shelf entry without a BookItem is skipped entirely, so the cell keeps whatever an
        // earlier bind left in it.
        if (item == null) return;
        // The checkbox is disabled, so it only displays the selection state.
        checkBox.setEnabled(false);
        mView.setTag(position);
        rightImg.setTag(position);
        String text1 = BookShelfUtil.getText1(item);
        String text2 = BookShelfUtil.getReadStatus(context, item);
        textView1.setText(text1);
        textView2.setText(text2);

        showIsEdit(item);
        setTopIconImg(mItem, item);
        setUpdateIcon(item);
        checkBox.setCheck(mItem.isChecked());
        GlideImageLoader.loadUrl(bookCover, BookApi.getCoverImageUrl(item.QDBookId), mGlideConfig, null);
    }

    private void showIsEdit(BookItem item) {
        // In edit mode the checkbox replaces the more button and long press is removed. Outside
        // edit mode the more button gets the click listener, the position tag and the white icon.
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
            DrawableUtil.setImageRes(rightImg, R.drawable.ic_icon_bookrack_more_white);
        }
        checkBox.setCheckAnimation(mItem.isChecked());
        // The click listener is set in both branches, so tapping the cell reaches onClickListener
        // in either mode.
        mView.setOnClickListener(onClickListener);
    }

    private void setTopIconImg(BookShelfItem itemData, BookItem item) {
        // 1 and 100 both mark a pinned book
        if (item.IsTop == 1 || item.IsTop == 100) {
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
        // The dot shows only when the last chapter time is later than the last read time. For
        // example, read at 1000 and chapter at 1500 gives VISIBLE, while equal times hide the dot.
        updateIcon.setVisibility(item.LastReadTime < item.LastChapterTime ? View.VISIBLE : View.GONE);
    }
}
