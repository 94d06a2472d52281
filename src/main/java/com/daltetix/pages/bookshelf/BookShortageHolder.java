/*
 * Binds one row of a book list that holds a book count, one book's cover, title and description,
 * and a reading-time box with a styled button. The constructor looks up every child view once, and
 * bindView fills them on each bind. The book shown is picked by cycling through the list with the
 * row position. The reading-time box and the button style depend on the day/night setting and the
 * status value in the ReadTime data.
 */
package com.daltetix.pages.bookshelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.tencent.matrix.trace.core.AppMethodBeat;

public class BookShortageHolder extends RecyclerView.ViewHolder {

    public TextView bookNum;

    public View bookNumContainer;

    public ImageView bookCover;

    public TextView title;

    public TextView desc;

    public View readTimeView;

    public TextView readTimeNum;

    public TextView readTimeUnit;

    public View button;

    public TextView buttonTv;

    /**
     * Each child view is found once here so that every later bindView call can reuse it; an ID
     * missing from the inflated layout leaves that field null, and bindView would then fail on it.
     */
    public BookShortageHolder(View view) {
        super(view);
        AppMethodBeat.i(71265);
        bookNum = view.findViewById(R.id.book_num);
        bookNumContainer = view.findViewById(R.id.book_num_container);
        bookCover = view.findViewById(R.id.book_cover);
        title = view.findViewById(R.id.title);
        desc = view.findViewById(R.id.desc);

        readTimeView = view.findViewById(R.id.read_time);
        readTimeNum = view.findViewById(R.id.time_num);
        readTimeUnit = view.findViewById(R.id.time_unit);

        button = view.findViewById(R.id.btn);
        buttonTv = view.findViewById(R.id.btn_tv);
        AppMethodBeat.o(71265);
    }

    public void bindView(BookShortageItemList bookShortageItemList, int position, ReadTime readTime) {
        AppMethodBeat.i(71266);
        if (bookShortageItemList != null) {
            int total = bookShortageItemList.getBookList().size();
            // A per-user setting whose key is the user's guid followed by "NEVER_ENTER_BOOKSHORT";
            // it defaults to "true" when unset, so the count stays visible until the setting holds
            // something else.
            boolean neverEnterBookShort = "true".equals(QDConfig.getInstance().GetSetting(QDUserManager.getInstance().getYWGuid() + "NEVER_ENTER_BOOKSHORT", "true"));
            // The count text is only written while the flag is true; otherwise the whole container
            // is hidden just below, so any old text in it is never seen.
            if (neverEnterBookShort) {
                bookNum.setText(total + "本");
                // With an empty list the count text is hidden, while its container can still be
                // visible.
                bookNum.setVisibility(total < 1 ? View.GONE : View.VISIBLE);
            }
            bookNumContainer.setVisibility(neverEnterBookShort ? View.VISIBLE : View.GONE);

            // This guard keeps the modulo below from dividing by zero when the list is empty.
            if (total > 0) {
                // The position wraps around the list, so rows repeat books: with 3 books, position
                // 4 gives 4 % 3 = 1, the second book.
                BookShortageItem item = bookShortageItemList.getBookList().get(position % total);
                GlideLoaderUtil.load(bookCover, BookApi.getCoverImageUrl(item.getBookId()), R.drawable.defaultcover, R.drawable.defaultcover);
                title.setText(item.getBookName());
                desc.setText(item.getRecommendStr());
            }
        }
        // A setting value of 1 means night mode; any other value uses the day colours.
        int theme = QDReaderUserSetting.getInstance().getSettingIsNight();
        final boolean isNight = theme == 1;

        // If readTime or its data is null, only the time box is hidden; the button views keep
        // whatever a previous bind of this recycled row set.
        if (readTime != null && readTime.getData() != null) {
            readTimeView.setVisibility(View.VISIBLE);
            readTimeNum.setText("" + readTime.getData().getTotalMins());
            readTimeUnit.setText(readTimeUnit.getResources().getString(R.string.fenzhong));
            // Status 0 shows the total minutes in a formatted string, a highlight colour, another
            // typeface and a gradient background. Any other status shows the needed-time string in
            // plain colour with no background. Each branch sets text, colour, typeface and
            // background so that a recycled row never keeps the other branch's style.
            if (readTime.getData().getStatus() == 0) {
                buttonTv.setText(String.format(buttonTv.getResources().getString(R.string.read_time_amount), readTime.getData().getTotalMins()));
                buttonTv.setTextColor(buttonTv.getResources().getColor(isNight ? R.color.color6_night : R.color.color6));
                buttonTv.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
                button.setBackgroundResource(R.drawable.round_bg_18_ff98c2_to_ff6188);
            } else {
                buttonTv.setText(readTime.getData().getNeedTimeStr());
                buttonTv.setTextColor(buttonTv.getResources().getColor(isNight ? R.color.color2_night : R.color.color2));
                buttonTv.setTypeface(FontTypeUtil.getInstance().getTypeface());
                button.setBackground(null);
            }
        } else {
            readTimeView.setVisibility(View.GONE);
        }
        AppMethodBeat.o(71266);
    }
}
