/*
 * Sends search-result statistics to TogetherStatistic, choosing the book, author, tag or book-list
 * event by an integer search type. Exposure events pass through a static set, so each item is
 * reported once until clear() empties it. Click events are sent directly with no such check. The
 * type numbers map the same way for both kinds, except that type 3 (tags) exists only for
 * exposure.
 */
package com.belveren.search;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.gsonobject.SearchItems;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class SearchStatisticUtil {
    /**
     * Shared by all callers for the life of the process and grows until clear() is called. Whether
     * two items count as the same depends on SearchItem's equals and hashCode.
     */
    private static HashSet<SearchItem> mSet = new LinkedHashSet<>();

    /**
     * Returns without reporting when the item is null or already in the set. Otherwise the item is
     * recorded before the event is sent, so a repeat call for it is skipped.
     */
    public static void statisticExposure(SearchItem item,
                                         int itemPos,
                                         int searchType,
                                         String searchWord,
                                         String requestId) {
        if (item == null) return;
        if (mSet.contains(item)) return;
        mSet.add(item);
        statisticExposureByType(item, itemPos, searchType, searchWord, requestId);
    }

    public static void clear() {
        mSet.clear();
    }

    private static void statisticExposureByType(SearchItem item, int pos, int type, String key, String requestId) {
        switch (type) {
            // Types 0 and 1 both report a book exposure, and only these pass the search word.
            case 0:
            case 1:
                TogetherStatistic.statisticBookExposure(item.mId, requestId, item.mPageIndex, pos, key);
                break;

            case 2:
                TogetherStatistic.statisticAuthorExposure(item.mAuthorId, requestId, item.mPageIndex, pos);
                break;

            // Sends one event for the tag itself with book id 0L, then one per book in mBookList.
            // A tag item with two books gives three events, and mBookList must be non-null here.
            case 3:
                TogetherStatistic.statisticTagExposure(item.mTagId, requestId, item.mPageIndex, pos, 0L);
                for (SearchItems.BookList subItem : item.mBookList) {
                    TogetherStatistic.statisticTagExposure(item.mTagId, requestId, item.mPageIndex, pos, subItem.mBookId);
                }
                break;

            case 4:
                TogetherStatistic.statisticBookListExposure(item.mBookListId, requestId, item.mPageIndex, pos);
                break;

            default:
                break;
        }


    }

    /**
     * Has no case for type 3, so clicks on tag results send nothing, and unknown types also send
     * nothing.
     */
    public static void statisticClickByType(SearchItem item, int pos, int type, String key, String requestId) {
        if (item == null) return;
        switch (type) {
            case 0:
            case 1:
                TogetherStatistic.statisticBookClick(item.mId, requestId, item.mPageIndex, pos, key);
                break;

            case 2:
                TogetherStatistic.statisticAuthorClick(item.mAuthorId, requestId, item.mPageIndex, pos);
                break;

            case 4:
                TogetherStatistic.statisticBookListClick(item.mBookListId, requestId, item.mPageIndex, pos);
                break;
            default:
                break;
        }
    }
}
