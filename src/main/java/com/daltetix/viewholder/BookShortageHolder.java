/*
 * Binds the book-shortage card, which combines a rotating recommended book with the user's
 * read-time reward status. bindView takes the book list, a refresh counter that picks which book
 * to feature, and the read-time data. Each of these may be null: a null list leaves the book views
 * as they were, and null read-time data hides the read-time area. Night mode only changes the
 * button text colour.
 */
package com.daltetix.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.entity.BookShortageItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.entity.ReadTime;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.login.user.QDUserManager;

public class BookShortageHolder extends BaseRecyclerViewHolder {
    public TextView bookNum;
    public View bookNumContainer;
    public ImageView bookCover;
    public TextView title,desc;
    public View readTimeView;
    public TextView readTimeNum, readTimeUnit;
    public View button;
    public TextView buttonTv;

    public BookShortageHolder(View itemView) {
        super(itemView);
        bookNum = itemView.findViewById(R.id.book_num);
        bookNumContainer = itemView.findViewById(R.id.book_num_container);
        bookCover = itemView.findViewById(R.id.book_cover);
        title = itemView.findViewById(R.id.title);
        desc = itemView.findViewById(R.id.desc);
        readTimeView = itemView.findViewById(R.id.read_time);
        readTimeNum = itemView.findViewById(R.id.time_num);
        readTimeUnit = itemView.findViewById(R.id.time_unit);
        button = itemView.findViewById(R.id.btn);
        buttonTv = itemView.findViewById(R.id.btn_tv);
    }

    @SuppressLint("SetTextI18n")
    public void bindView(BookShortageItemList bookShortageItemList, int refereshNum, ReadTime readTime) {
        if (bookShortageItemList != null) {
            int bookNumValue = bookShortageItemList.getBookList().size();
            // The count is shown only while the per-user setting, keyed by the guid plus a fixed
            // suffix, reads "true"; it defaults to "true" when unset.
            boolean showBookNum = "true".equals(QDConfig.getInstance().GetSetting(QDUserManager.getInstance().getYWGuid() + "NEVER_ENTER_BOOKSHORT", "true"));
            if (showBookNum) {
                bookNum.setText(bookNumValue + "本");
                // An empty list hides the count text even while its container stays visible.
                bookNum.setVisibility(bookNumValue < 1 ? View.GONE : View.VISIBLE);
            }
            bookNumContainer.setVisibility(showBookNum ? View.VISIBLE : View.GONE);
            // This guard also keeps the modulo below from dividing by zero.
            if (bookNumValue > 0) {
                // The counter cycles through the list; with 5 books and refereshNum 7, the index
                // is 7 % 5 = 2.
                BookShortageItem book = (BookShortageItem) bookShortageItemList.getBookList().get(refereshNum % bookNumValue);
                GlideLoaderUtil.load(bookCover, BookApi.getCoverImageUrl(book.getBookId()), R.drawable.defaultcover, R.drawable.defaultcover);
                title.setText(book.getBookName());
                desc.setText(book.getRecommendStr());
            }
        }
        int mIsNight = QDReaderUserSetting.getInstance().getSettingIsNight();
        boolean night = false;
        // Only a setting value of 1 counts as night; any other value uses the day colours.
        if (mIsNight == 1) {
            night = true;
        }
        if (readTime == null || readTime.getData() == null) {
            readTimeView.setVisibility(View.GONE);
        } else {
            readTimeView.setVisibility(View.VISIBLE);
            // The total minutes are shown as plain text followed by the minutes unit string.
            readTimeNum.setText("" + readTime.getData().getTotalMins());
            readTimeUnit.setText(readTimeUnit.getResources().getString(R.string.fenzhong));
            if (readTime.getData().getStatus() == 0) {//未完成 显示 可得币数量
                // In this state the button text comes from formatting the amount into the resource
                // template, and it uses the SourceHan typeface on the pink gradient background.
                buttonTv.setText(String.format(buttonTv.getResources().getString(R.string.read_time_amount), readTime.getData().getTotalAmount()));
                buttonTv.setTextColor(buttonTv.getResources().getColor(night?R.color.color_text6_night:R.color.color_text6));
                buttonTv.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
                button.setBackgroundResource(R.drawable.round_bg_18_ff98c2_to_ff6188);
            } else {//完成 显示 还差**分钟领取
                buttonTv.setText(readTime.getData().getNeedTimeStr());
                buttonTv.setTextColor(buttonTv.getResources().getColor(night?R.color.color_text2_night:R.color.color_text2));
                buttonTv.setTypeface(FontTypeUtil.getInstance().getTypeface());
                // In the other state the background is removed and the regular typeface is used.
                button.setBackground(null);
            }
        }

    }
}
