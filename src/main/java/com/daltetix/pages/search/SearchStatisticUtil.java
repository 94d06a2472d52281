/*
 * Reports exposures and clicks of search items to TogetherStatistic, picking the call by an
 * item-type code. Exposures are deduplicated through one static set shared by all callers, so each
 * item is reported once until clear() empties it, which SearchActivity does in onDestroy. Clicks
 * are not deduplicated.
 */
package com.daltetix.pages.search;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.pages.search.bean.SearchItem;
import com.daltetix.pages.search.bean.SearchItems;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class SearchStatisticUtil {

    /**
     * Remembers items whose exposure has already been reported. Matching uses SearchItem's equals
     * and hashCode.
     */
    private static HashSet<SearchItem> mSet = new LinkedHashSet<>();

    public static void statisticExposure(SearchItem searchItem, int position, int itemType, String extra, String keyword) {
        AppMethodBeat.i(71456);
        // Each early return still calls AppMethodBeat.o, so every trace entry is paired with an
        // exit.
        if (searchItem == null) {
            AppMethodBeat.o(71456);
            return;
        }
        // An item seen before is skipped. Otherwise it is recorded before reporting, so a repeat
        // call with the same item sends nothing.
        if (mSet.contains(searchItem)) {
            AppMethodBeat.o(71456);
            return;
        } else mSet.add(searchItem);
        statisticExposureByType(searchItem, position, itemType, extra, keyword);
        AppMethodBeat.o(71456);
    }


    public static void clear() {
        AppMethodBeat.i(71457);
        mSet.clear();
        AppMethodBeat.o(71457);
    }

    private static void statisticExposureByType(SearchItem searchItem, int position, int itemType, String extra, String keyword) {
        AppMethodBeat.i(71458);
        // 0/1: books, 2: authors, 3: tags, 4: book lists
        switch (itemType) {
            case 0:
            case 1:
                TogetherStatistic.statisticBookExposure(searchItem.mId, keyword, searchItem.mPageIndex, position, extra);
                break;
            case 2:
                TogetherStatistic.statisticAuthorExposure(searchItem.mAuthorId, keyword, searchItem.mPageIndex, position);
                break;
            case 3:
                // A tag item sends one exposure with book id 0, then one more for each entry in
                // its mBookList. Two books give three calls in all.
                TogetherStatistic.statisticTagExposure(searchItem.mTagId, keyword, searchItem.mPageIndex, position, 0L);
                for (SearchItems.BookList bookList : searchItem.mBookList) {
                    TogetherStatistic.statisticTagExposure(searchItem.mTagId, keyword, searchItem.mPageIndex, position, bookList.mBookId);
                }
                break;
            case 4:
                TogetherStatistic.statisticBookListExposure(searchItem.mBookListId, keyword, searchItem.mPageIndex, position);
                break;
        }
        AppMethodBeat.o(71458);

    }

    public static void statisticClickByType(SearchItem searchItem, int position, int itemType, String extra, String keyword) {
        AppMethodBeat.i(71459);
        if (searchItem == null) {
            AppMethodBeat.o(71459);
            return;
        }
        // Type 3, tags, has no click case, so tag clicks send nothing from here, and unknown types
        // are ignored in both methods.
        switch (itemType) {
            case 0:
            case 1:
                TogetherStatistic.statisticBookClick(searchItem.mId, keyword, searchItem.mPageIndex, position, extra);
                break;
            case 2:
                TogetherStatistic.statisticAuthorClick(searchItem.mAuthorId, keyword, searchItem.mPageIndex, position);
                break;
            case 4:
                TogetherStatistic.statisticBookListClick(searchItem.mBookListId, keyword, searchItem.mPageIndex, position);
                break;
        }
        AppMethodBeat.o(71459);
    }
}
