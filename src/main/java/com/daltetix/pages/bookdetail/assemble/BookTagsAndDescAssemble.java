/*
 * Fills the book page's tag row and description block and reports tag exposure. assembleData
 * rebuilds the tags when the book has any, putting a theme-coloured yphw tag first when
 * bookInfo.isYphw is nonzero, then always calls assembleDesc. assembleDesc collapses the
 * description's line breaks and lays the text out unlimited. After layout it either clamps the
 * text to twenty lines with a tap-to-toggle listener or leaves it unlimited, and the view's
 * selected state records whether the user expanded it. collectionBi reports only the regular book
 * tags, found by the tags 101 onward.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.http.model.bookdetail.BookTag;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.util.Navigator;

import java.util.List;

public class BookTagsAndDescAssemble extends BaseViewAssemble {

    private LinearLayout mView;
    private BookDetailBean mBookDetailBean;
    /**
     * Effectively unlimited line count, set before measuring so getLineCount sees the full
     * description.
     */
    private static int kBookDescInfiniteLines = 10000;
    private static int kBookDescMaxLines = 20;

    BookTagsAndDescAssemble(Context context) {
        super(context);
    }

    public void assembleData(LinearLayout v, BookDetailBean bookDetailBean) {
        mView = v;
        assembleData(bookDetailBean);
    }

    /**
     * Requires mView set; a null bean makes the section INVISIBLE and returns before the
     * description is touched.
     */
    public void assembleData(BookDetailBean bookDetailBean) {
        if (bookDetailBean == null) {
            mView.setVisibility(View.INVISIBLE);
            return;
        }
        mView.setVisibility(View.VISIBLE);
        mBookDetailBean = bookDetailBean;
        // When the book has no tags the tag container is left as it was, not cleared.
        if (bookDetailBean.bookInfo != null && bookDetailBean.bookInfo.tag != null && bookDetailBean.bookInfo.tag.size() > 0) {
            FlexboxLayout tagsContainer = mView.findViewById(R.id.fl_book_tags);
            tagsContainer.removeAllViews();
            long bookId = mBookDetailBean.bookInfo.bookId;
            boolean isYphw = bookDetailBean.bookInfo.isYphw != 0;
            if (isYphw) {
                // The theme's primary1 string feeds both the icon tint and Color.parseColor, so it
                // must be a colour string parseColor accepts or the bind throws.
                String hongwen = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
                LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.btn_tag, null);
                // tag 100 is the yphw tag, book tags follow from 101
                item.setTag(100);
                item.findViewById(R.id.img_icon).setVisibility(View.VISIBLE);
                Bitmap bitmap = HxColorUtlis.getVectorBitmap(mContext, R.drawable.ic_yphw, hongwen);
                if (bitmap != null) {
                    ((ImageView) item.findViewById(R.id.img_icon)).setImageBitmap(bitmap);
                }
                setText(item, R.id.tv_tag_name, mContext.getString(R.string.hongwen));
                tagsContainer.addView(item);
                ((TextView) item.findViewById(R.id.tv_tag_name)).setTextColor(Color.parseColor(hongwen));
                item.setOnClickListener(v -> {
                    Navigator.to(mContext, "/rank/category?tagId=-1&rankId=Hot_Book&rankName=%e4%b8%80%e5%93%81%e7%ba%a2%e6%96%87%e6%a6%9c");
                    // This tag reports the tag id "0" and opens a fixed rank route instead of a
                    // tag page.
                    TogetherStatistic.statisticBookDetailBookTagClick(bookId, "0");
                });
            }

            List<BookTag> tags = mBookDetailBean.bookInfo.tag;
            for (int i = 0; i < tags.size(); i++) {
                final BookTag eachTag = tags.get(i);
                LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.btn_tag, null);
                item.setTag(i + 101);
                setText(item, R.id.tv_tag_name, eachTag.tagName);
                tagsContainer.addView(item);

                item.setOnClickListener(v -> {
                    // tagId is parsed as an int only on click, so a non-numeric tagId throws
                    // NumberFormatException when tapped.
                    Navigator.to(mContext, String.format("/tag/%1$s?source=%2$s", Integer.parseInt(eachTag.tagId), "detail"));
                    TogetherStatistic.statisticBookDetailBookTagClick(bookId, eachTag.tagId);
                });
            }
        }
        assembleDesc(bookDetailBean);
    }

    private void assembleDesc(BookDetailBean bookDetailBean) {
        if (bookDetailBean == null || bookDetailBean.bookInfo == null) return;
        final long bookId = bookDetailBean.bookInfo.bookId;
        // Carriage returns become newlines, so a "\r\n" pair turns into two newlines that the loop
        // below then collapses.
        String desc = bookDetailBean.bookInfo.description.replaceAll("\r", "\n");
        // One replaceAll pass only halves a run because matches do not overlap: four newlines
        // become two, then one, so the loop repeats until no blank line remains.
        while (desc.indexOf("\n\n") != -1) {
            desc = desc.replaceAll("\n\n", "\n");
        }
        TextView tvBookDesc = mView.findViewById(R.id.tv_book_desc);
        // Resetting to unlimited before setting the text lets the posted check measure the full
        // description instead of the previous clamp.
        tvBookDesc.setMaxLines(kBookDescInfiniteLines);
        setText(mView, R.id.tv_book_desc, desc);

        tvBookDesc.post(() -> {
            int lineCount = tvBookDesc.getLineCount();
            if (!tvBookDesc.isSelected() && lineCount > kBookDescMaxLines) {
                tvBookDesc.setMaxLines(kBookDescMaxLines);
                // The guard installs the listener once; later passes through assembleDesc,
                // including those started by the listener itself, keep the first one.
                if (!tvBookDesc.hasOnClickListeners()) {
                    tvBookDesc.setOnClickListener(v -> {
                        TextView v1 = (TextView) v;
                        boolean isExpand = v1.isSelected();
                        if (!isExpand) {
                            v1.setSelected(true);
                            TogetherStatistic.statisticBookDetailMoreDescriptionClick(bookId, true);
                        } else {
                            v1.setSelected(false);
                            TogetherStatistic.statisticBookDetailMoreDescriptionClick(bookId, false);
                        }
                        // Re-running re-measures under the new selected state: selected falls to
                        // the unlimited branch, and unselected is clamped to twenty lines again if
                        // it is longer.
                        assembleDesc(bookDetailBean);
                    });
                }
            } else {
                // Reached when the text fits in twenty lines or the user has expanded it.
                tvBookDesc.setMaxLines(kBookDescInfiniteLines);
            }
        });
    }

    public void collectionBi(Rect exposeRectF) {
        if (mView == null || mBookDetailBean == null || mBookDetailBean.bookInfo == null || mBookDetailBean.bookInfo.tag == null) {
            return;
        }
        if (!(mContext instanceof BookDetailActivity)) {
            return;
        }
        BookDetailActivity bookDetailActivity = (BookDetailActivity) mContext;
        long book_id = mBookDetailBean.bookInfo.bookId;
        Rect visibleRectF = new Rect();
        FlexboxLayout tagsContainer = mView.findViewById(R.id.fl_book_tags);
        boolean exposeVis = tagsContainer.getGlobalVisibleRect(visibleRectF);
        boolean intersects = Rect.intersects(exposeRectF, visibleRectF);
        if (exposeVis && intersects) {
            List<BookTag> tags = mBookDetailBean.bookInfo.tag;
            for (int i = 0; i < tags.size(); i++) {
                final BookTag eachTag = tags.get(i);
                LinearLayout exposeView = tagsContainer.findViewWithTag(i + 101);
                if (exposeView != null) {
                    // The once-checker key here is the BookTag object's hashCode, not the view's,
                    // and the yphw tag at 100 is never reported.
                    TogetherStatistic.statisticBookDetailBookTagShow(bookDetailActivity.mOnceChecker.check(tags.get(i).hashCode()), book_id, eachTag.tagId);
                }
            }
        }
    }
}
