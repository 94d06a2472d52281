package com.daltetix.pages.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark list of the reader's directory: with no bookmarks only the empty view shows (no footer); once
 * bookmarks are loaded, one row each (the chapter name on the first of each chapter) and the footer; a tap on
 * a row hands the book, chapter and reading place of that bookmark on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderBookmarkViewTest {

    @Test
    public void emptyViewAloneThenRowsWithFooterAndTapOpensThePlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReaderBookmarkView view = new ReaderBookmarkView(activity, 42L);
        activity.setContentView(view);
        List<long[]> opened = new ArrayList<>();
        view.setOnBookmarkItemClickListener((bookId, data) -> opened.add(new long[]{bookId, data[0], data[1]}));
        RecyclerView list = view.findViewById(R.id.lstMark);
        BookmarkAdapter adapter = (BookmarkAdapter) list.getAdapter();

        layout(list);
        assertEquals(1, adapter.getItemCount());
        TextView empty = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(activity.getString(R.string.bookmark_empty), empty.getText().toString());

        // As a load does: the view's own list is refilled, marked and handed back to the adapter.
        List<BookmarkBean> marks = adapter.getData();
        marks.add(bean(5, 100));
        marks.add(bean(5, 300));
        marks.add(bean(6, 0));
        adapter.handleData(marks);
        adapter.setNewData(marks);
        layout(list);

        assertEquals(4, adapter.getItemCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tv_chapter_name).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_chapter_name).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_chapter_name).getVisibility());

        list.getChildAt(1).performClick();
        assertEquals(1, opened.size());
        assertArrayEquals(new long[]{42L, 5L, 300L}, opened.get(0));
    }

    private static BookmarkBean bean(long chapterId, long place) {
        BookmarkBean bean = new BookmarkBean();
        bean.setChapterId(chapterId);
        bean.setReadingLocation(place);
        bean.setChapterName("chapter " + chapterId);
        bean.setFirstLineString("line at " + place);
        return bean;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }
}
