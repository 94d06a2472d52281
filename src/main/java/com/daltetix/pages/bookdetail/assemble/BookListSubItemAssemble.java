/*
 * Binds one book-list entry into a reused row: name, counts, owner, recommendation text, up to
 * three cover images with optional night masks, and click handlers. assembleData fills the views
 * and then calls processRecommendOverMaxLines. That method waits for layout through post() and, if
 * the recommendation runs past two lines, cuts it to fit two lines with a trailing ellipsis and
 * shows the expand hint. Tapping the text restores the full string, flips the view's selected
 * state and runs the same check again, so the selected state alone records whether the text is
 * expanded.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookList2Info;
import com.daltetix.util.Navigator;
import com.daltetix.view.support.QDAppCompatImageView;

import java.util.ArrayList;
import java.util.List;

public class BookListSubItemAssemble extends BaseViewAssemble {

    private LinearLayout mView;
    /**
     * When false, the list header is never shown; when true, only the row at position 0 shows it.
     */
    private boolean mShowHeader = true;
    /**
     * Used as an effectively unlimited max-lines value so the full text can lay out before it is
     * measured.
     */
    private static int kRecommendInfiniteLines = 10000;
    private int kRecommendMaxLineCount = 2;

    public BookListSubItemAssemble(Context context) {
        super(context);
    }

    public BookListSubItemAssemble(Context context, boolean showHeader) {
        super(context);
        mShowHeader = showHeader;
    }

    public void assembleData(LinearLayout itemView, BookList2Info.BookList2Item item, int position, long parentBookId) {
        mView = itemView;
        itemView.setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.fl_book_list_header).setVisibility(mShowHeader && position == 0 ? View.VISIBLE : View.GONE);
        setText(itemView, R.id.tv_booklist_name, item.bookListName);
        setText(itemView, R.id.tv_all_count, String.format(mContext.getString(R.string.book_count), item.bookCount));
        setText(itemView, R.id.tv_collection_count, item.collectCount + mContext.getString(R.string.collection_num));
        setText(itemView, R.id.tv_author_name, item.ownerName);
        setText(itemView, R.id.tv_book_list_desc, item.recommend);

        // Slots fill from the right: the first cover id goes to iv_cover3, the second to
        // iv_cover2, the third to iv_cover1, and nightMasks uses the same order so index i pairs a
        // cover with its mask.
        List<QDAppCompatImageView> covers = new ArrayList<QDAppCompatImageView>() {{
            add((QDAppCompatImageView) itemView.findViewById(R.id.iv_cover3));
            add((QDAppCompatImageView) itemView.findViewById(R.id.iv_cover2));
            add((QDAppCompatImageView) itemView.findViewById(R.id.iv_cover1));
        }};
        List<FrameLayout> nightMasks = new ArrayList<FrameLayout>() {{
            add((FrameLayout) itemView.findViewById(R.id.fl_cover3_night_mask));
            add((FrameLayout) itemView.findViewById(R.id.fl_cover2_night_mask));
            add((FrameLayout) itemView.findViewById(R.id.fl_cover1_night_mask));
        }};
        boolean isDarkMode = QDReaderUserSetting.getInstance().getSettingIsNight() != 0;
        // Caps at three slots: with one id only iv_cover3 and its mask are touched by this call,
        // and with five ids the last two are ignored.
        int coverSize = Math.min(3, item.coverBookIdList.size());
        for (int i = 0; i < coverSize; i++) {
            String pic = BookApi.getCoverImageUrl(item.coverBookIdList.get(i));
            GlideLoaderUtil.load(covers.get(i), pic);
            nightMasks.get(i).setVisibility(isDarkMode ? View.VISIBLE : View.GONE);
        }
        itemView.setOnClickListener(v -> {
            Navigator.to(mContext, String.format("/booklist/%1$s?keyword=%2$s", "" + item.id, ""));
            TogetherStatistic.statisticBookDetailBookListClick(parentBookId, item.id, position);
        });
        processRecommendOverMaxLines(itemView, item, position);

        TextView bookListDesc = itemView.findViewById(R.id.tv_book_list_desc);
        bookListDesc.setOnClickListener(v -> {
            TextView v2 = (TextView) v;
            // Lifting the line limit and restoring the full string must come before the re-check,
            // or the truncated text from the previous pass would be the one measured.
            v2.setMaxLines(kRecommendInfiniteLines);
            setText(itemView, R.id.tv_book_list_desc, item.recommend);
            boolean isExpand = v2.isSelected();
            if (!isExpand) {
                v2.setSelected(true);
            } else {
                v2.setSelected(false);
            }
            processRecommendOverMaxLines(itemView, item, position);
        });
    }

    private void processRecommendOverMaxLines(LinearLayout itemView, BookList2Info.BookList2Item item, int position) {
        TextView bookListDesc = itemView.findViewById(R.id.tv_book_list_desc);
        bookListDesc.post(() -> {
            int lineCount = bookListDesc.getLineCount();
            try {
                if (!bookListDesc.isSelected() && lineCount > kRecommendMaxLineCount) {
                    // getLineEnd(1) is the character offset where the second line ends, and two
                    // more characters are dropped to make room for the ellipsis; an end of 40
                    // keeps 38 characters plus " ...  ", and an end of 2 or less keeps the whole
                    // span.
                    int end = bookListDesc.getLayout().getLineEnd(1);
                    String descAppendStr = item.recommend.substring(0, end - 2 > 0 ? end - 2 : end) + " ...  ";
                    bookListDesc.setMaxLines(kRecommendMaxLineCount);
                    bookListDesc.setText(descAppendStr);
                    itemView.findViewById(R.id.tv_book_list_desc_expand).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.tv_book_list_desc_expand).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
