/*
 * Formats comment counts and reply text, picks fan-level and top-three badge drawables, and cuts a
 * chapter paragraph's text out of the reader's page cache for paragraph comments. The methods are
 * independent and keep no state.
 */
package com.daltetix.util;

import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.daltetix.R;

import java.util.List;

public class CommentUtil {
    /**
     * Counts below 1 show nothing and counts above 9999 are capped, so 10000 shows 9999+ while
     * 9999 shows in full.
     */
    public static String getStarString(Context context ,int count) {
        if (count < 1) {
            return "";
        }
        if (count > 9999) {
            return "9999+";
        }
        return String.valueOf(count);
    }

    public static String getReplyString(Context context, int count) {
        // With no replies, the reply label resource is shown instead of a zero.
        if (count < 1) {
            return context.getString(R.string.reply);
        }
        if (count > 9999) {
            return "9999+";
        }
        return String.valueOf(count);
    }

    /**
     * Returns null when paraItem is null, when the chapter is not in the cache, or when its
     * content is null. Paragraph number -1 yields the first page's chapter name, or an empty
     * string when there are no pages.
     */
    public static String getSelectStringForParagraphComment(long chapterId, long bookId, QDParaItem paraItem) {
        String select = null;
        if (paraItem != null) {

            QDRichPageCacheItem pageCacheItem = QDRichPageCache.getInstance().get(bookId, chapterId);
            if (pageCacheItem != null) {
                if (paraItem.getParaNo() == -1) {
                    if (pageCacheItem.getPageItems() != null && pageCacheItem.getPageItems().size() > 0) {
                        List<QDRichPageItem> pageItemList = pageCacheItem.getPageItems();
                        QDRichPageItem pageItem = pageItemList.get(0);
                        return pageItem.getChapterName();
                    }
                    return "";
                }
                String contentOriginStr = pageCacheItem.getOriginChapterConent();
                if (contentOriginStr != null) {
                    int start = paraItem.getParaStartIndex();
                    // The indexes are offsets into the cached original chapter text. Start 3 and
                    // end 8 give the five characters at 3 to 7; a start greater than end makes
                    // substring throw.
                    int end = paraItem.getParaEndIndex();
                    // The slice is taken only when start >= 0 and end <= length. A paragraph
                    // may start at index 0 or end at the content length.
                    if (start >= 0 && end <= contentOriginStr.length()) {
                        select = contentOriginStr.substring(start, end);

                    }
                    // This runs even when the range check failed, so it can receive the initial
                    // null.
                    select = QDStringUtil.filterHeadAndEndWhiteSpace(select);
                }
            }
        }
        return select;
    }

    public static String getCommentContent(String content, String toAuthorName) {
        if (TextUtils.isEmpty(toAuthorName)) {
            return content;
        } else {
            // A non-empty target name adds a reply prefix and a full-width colon, so name A and
            // text hi give 回复@A：hi.
            String result = "回复@" + toAuthorName + "：" + content;
            return result;
        }
    }
    public static int getFansIconRes(int fansLevel) {
        // Levels 1 to 11 each map to their own badge; any other level, including 0, gets the
        // transparent drawable rather than 0.
        int iconResId = R.drawable.transparent;
        switch (fansLevel) {
            case 1:
                iconResId = R.drawable.fanslevel_1;
                break;
            case 2:
                iconResId = R.drawable.fanslevel_2;
                break;
            case 3:
                iconResId = R.drawable.fanslevel_3;
                break;
            case 4:
                iconResId = R.drawable.fanslevel_4;
                break;
            case 5:
                iconResId = R.drawable.fanslevel_5;
                break;
            case 6:
                iconResId = R.drawable.fanslevel_6;
                break;
            case 7:
                iconResId = R.drawable.fanslevel_7;
                break;
            case 8:
                iconResId = R.drawable.fanslevel_8;
                break;
            case 9:
                iconResId = R.drawable.fanslevel_9;
                break;
            case 10:
                iconResId = R.drawable.fanslevel_10;
                break;
            case 11:
                iconResId = R.drawable.fanslevel_11;
                break;
        }
        return iconResId;
    }

    public static int getTop3FanRes(int ranking) {
        // Only ranks 1 to 3 have a badge; every other rank gets the transparent drawable.
        switch (ranking) {
            case 1:
                return R.drawable.ic_icon_top_first;
            case 2:
                return R.drawable.ic_icon_top_second;
            case 3:
                return R.drawable.ic_icon_top_third;
            default:
                return R.drawable.transparent;
        }
    }

    public static boolean isAuthor(int isAuthor) {
       // Only the value 1 counts as true; any other value, such as 2, is false.
       return isAuthor == 1;
    }

    public static boolean isStar(int isStar) {
       return isStar == 1;
    }
}
