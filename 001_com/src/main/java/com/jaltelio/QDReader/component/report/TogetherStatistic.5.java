package com.jaltelio.QDReader.component.report;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that each send one tracking event through CmfuTracker. Each helper builds its
 * key/value arguments from literals and its own parameters and sends them in one call. No state is
 * kept between calls.
 */
public class TogetherStatistic {

    /**
     * Every Show and Exposure helper in this class has the same guard. When isNeedCheckShow is
     * true it returns before building any argument, so the event is sent only when the caller
     * passes false. Reversing this test in one helper would make it report on the opposite calls
     * from its siblings.
     */
    public static void statisticBookDetailRedBeanShow(boolean isNeedCheckShow, long bookId) {
        if (isNeedCheckShow) {
            return;
        }
        // "" + bookId turns the long into its decimal text, e.g. 10086 becomes "10086" and -1
        // becomes "-1". Nothing checks the value, so 0 or a negative id is reported as is.
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        // Event names use hx_E_ for exposures, hx_A_ for clicks and hx_P_ for page shows. The same
        // letters appear as event_type values in statisticBottomhubClick and the policy events.
        // Each Show/Click pair differs only in that letter, e.g. hx_E_detail_redbean and
        // hx_A_detail_redbean.
        CmfuTracker.CmfuTracker("hx_E_detail_redbean", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailRedBeanClick(long bookId) {
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_redbean", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailGiftShow(boolean isNeedCheckShow,long bookId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_E_detail_gift", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailGiftClick(long bookId) {
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_gift", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailFansShow(boolean isNeedCheckShow,long bookId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_E_detail_fans", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailFansClick(long bookId) {
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_fans", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailCommentWriteClick(long bookId) {
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_writecomment", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailAllComment(long bookId) {
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_comment_allcomments", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailBookListClick(long traceId, long id, int bookCategoryId) {
        CmfuTrackerArgsItem idArg = new CmfuTrackerArgsItem("booklistid", "" + id);
        // The rankid key is filled with bookCategoryId; a category id of 21 is sent as "21".
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category", "RC");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BL");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        // extend1 carries traceId as decimal text in this event. In the medal events it carries
        // rankName, and in statisticBookDetailMoreDescriptionClick it carries the expanded flag,
        // so its meaning depends on the event name.
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);

        CmfuTracker.CmfuTracker("hx_A_detail_booklist", false, idArg, rankIdArg, categoryArg, pageNameArg, category1Arg, extend1Arg);
    }

    /**
     * The click above sends category "RC" with category1 "BL". This exposure sends only category
     * "BL" and no category1 key.
     */
    public static void statisticBookDetailBookListExposure(boolean isNeedCheckShow, long traceId, long bookListId, int bookCategoryId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem idArg = new CmfuTrackerArgsItem("booklistid", "" + bookListId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category", "BL");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);

        CmfuTracker.CmfuTracker("hx_E_detail_booklist", false, idArg, rankIdArg, categoryArg, pageNameArg, extend1Arg);
    }

    public static void statisticBookDetailAllBookListClick(long bookId) {
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_allbooklist", false, bookIdArg, pageNameArg);
    }

    public static void statisticBookDetailRoleItemShow(boolean isNeedCheckShow, long bookId, int bookCategoryId, String roleId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "R");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        // roleId is passed through unchanged, so a null or empty value reaches the tracker as
        // given.
        CmfuTrackerArgsItem roleIdArg = new CmfuTrackerArgsItem("roleid", roleId);

        CmfuTracker.CmfuTracker("hx_E_detail_role", false, category1Arg, pageNameArg, bookIdArg, rankIdArg, roleIdArg);
    }

    public static void statisticBookDetailRoleItemClick(long bookId, int bookCategoryId, String roleId) {
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "R");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem roleIdArg = new CmfuTrackerArgsItem("roleid", roleId);

        CmfuTracker.CmfuTracker("hx_A_detail_role", false, category1Arg, pageNameArg, bookIdArg, rankIdArg, roleIdArg);
    }

    public static void statisticBookDetailSimilarClick(long bookId, int bookCategoryId, long traceId) {
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category1", "B");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);
        // algr_id is looked up from IntelligenceProvider by bookId at the moment of the call, with
        // "" as the second argument. The click and the exposure each report whatever is stored for
        // that book when they fire; no value is captured in advance.
        CmfuTrackerArgsItem algrIdArg = new CmfuTrackerArgsItem("algr_id", IntelligenceProvider.getInstance().get(bookId, ""));

        CmfuTracker.CmfuTracker("hx_A_detail_similar", false, bookIdArg, categoryArg, rankIdArg, pageNameArg, extend1Arg, algrIdArg);
    }

    public static void statisticBookDetailSimilarExposure(boolean isNeedCheckShow,long bookId, int bookCategoryId, long traceId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem categoryArg = new CmfuTrackerArgsItem("category1", "B");
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);
        // Same per-call lookup as the click. If the stored value changes between exposure and
        // click, the two events carry different algr_id values.
        CmfuTrackerArgsItem algrIdArg = new CmfuTrackerArgsItem("algr_id", IntelligenceProvider.getInstance().get(bookId, ""));

        CmfuTracker.CmfuTracker("hx_E_detail_similar", false, bookIdArg, rankIdArg, categoryArg, pageNameArg, extend1Arg, algrIdArg);
    }

    public static void statisticBookDetailCatalogClick(long bookId, int bookCategoryId) {
        CmfuTrackerArgsItem bookIdArg = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArg = new CmfuTrackerArgsItem("rankid", "" + bookCategoryId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BT");

        CmfuTracker.CmfuTracker("hx_A_detail_catalog", false, bookIdArg, rankIdArg, pageNameArg, category1Arg);
    }

    public static void statisticBookDetailAuthorNameClick(long bookId, long authorId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem categoryArgs = new CmfuTrackerArgsItem("category1", "A");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem uIdArgs = new CmfuTrackerArgsItem("authorid", "" + authorId);

        CmfuTracker.CmfuTracker("hx_A_detail_authorname", false, pageArgs, categoryArgs, bookIdArgs, uIdArgs);
    }

    public static void statisticBookDetailAuthorClick(long bookId, long authorId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem categoryArgs = new CmfuTrackerArgsItem("category1", "A");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem uIdArgs = new CmfuTrackerArgsItem("authorid", "" + authorId);

        CmfuTracker.CmfuTracker("hx_A_detail_writer", false, pageArgs, categoryArgs, bookIdArgs, uIdArgs);
    }

    /**
     * Here rankid takes the caller's rankId directly instead of a category id. It is converted to
     * text the same way, e.g. 3 becomes "3".
     */
    public static void statisticBookDetailAuthorSubBookClick(long bookId, int rankId, long traceId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem categoryArgs = new CmfuTrackerArgsItem("category1", "B");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArgs = new CmfuTrackerArgsItem("rankid", "" + rankId);
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);

        CmfuTracker.CmfuTracker("hx_A_detail_writer_book", false, pageArgs, categoryArgs, bookIdArgs, rankIdArgs, extend1Arg);
    }

    public static void statisticBookDetailAuthorSubBookShow(boolean isNeedCheckShow, long bookId, int rankId, long traceId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem categoryArgs = new CmfuTrackerArgsItem("category1", "B");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem rankIdArgs = new CmfuTrackerArgsItem("rankid", "" + rankId);
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", "" + traceId);

        CmfuTracker.CmfuTracker("hx_E_detail_writer_book", false, pageArgs, categoryArgs, bookIdArgs, rankIdArgs, extend1Arg);
    }

    public static void statisticBookDetailWriteCommentClick(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_detail_comment_writecomment", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailCommentClick(long bookId, long commentId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem categoryArgs = new CmfuTrackerArgsItem("category1", "C");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem commentIdArgs = new CmfuTrackerArgsItem("commentid", "" + commentId);

        CmfuTracker.CmfuTracker("hx_A_detail_comment", false, pageArgs, categoryArgs, bookIdArgs, commentIdArgs);
    }

    public static void statisticBookDetailCommentLikeClick(long bookId, long commentId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem commentIdArgs = new CmfuTrackerArgsItem("commentid", "" + commentId);

        CmfuTracker.CmfuTracker("hx_A_detail_comment_thumbsupcomment", false, pageArgs, bookIdArgs, commentIdArgs);
    }

    public static void statisticBookDetailRankMedalShow(boolean isNeedCheckShow, long bookId, String rankName) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        // rankName is sent unchanged as extend1, including null or "".
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", rankName);

        CmfuTracker.CmfuTracker("hx_E_detail_medal", false, pageArgs, bookIdArgs, extend1Arg);
    }

    public static void statisticBookDetailRankMedalClick(long bookId, String rankName) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", rankName);

        CmfuTracker.CmfuTracker("hx_A_detail_medal", false, pageArgs, bookIdArgs, extend1Arg);
    }

    public static void statisticBookDetailBookTagShow(boolean isNeedCheckShow, long bookId, String tagId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        // tagId is sent unchanged; no conversion or empty check happens here.
        CmfuTrackerArgsItem tagIdArgs = new CmfuTrackerArgsItem("tagid", tagId);

        CmfuTracker.CmfuTracker("hx_E_detail_booktag", false, pageArgs, bookIdArgs, tagIdArgs);
    }

    public static void statisticBookDetailBookTagClick(long bookId, String tagId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTrackerArgsItem tagIdArgs = new CmfuTrackerArgsItem("tagid", tagId);

        CmfuTracker.CmfuTracker("hx_A_detail_booktag", false, pageArgs, bookIdArgs, tagIdArgs);
    }

    public static void statisticBookDetailMoreDescriptionClick(long bookId, boolean isExpanded) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        // Sends "1" when isExpanded is true and "0" when it is false. The string form is what is
        // sent, not a boolean.
        CmfuTrackerArgsItem extend1Arg = new CmfuTrackerArgsItem("extend1", (isExpanded ? "1" : "0"));

        CmfuTracker.CmfuTracker("hx_A_detail_moredescription", false, pageArgs, bookIdArgs, extend1Arg);
    }

    public static void statisticBookDetailTabInfoClick(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_detail_tab_info", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailTabInfoShow(boolean isNeedCheckShow, long bookId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTracker.CmfuTracker("hx_E_detail_tab_info", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailTabCommentClick(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_detail_tab_comment", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailTabCommentShow(boolean isNeedCheckShow, long bookId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_E_detail_tab_comment", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailTabRecommendClick(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_detail_tab_recommend", false, pageArgs, bookIdArgs);
    }

    public static void statisticBookDetailTabRecommendShow(boolean isNeedCheckShow, long bookId) {
        if (isNeedCheckShow) {
            return;
        }
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_E_detail_tab_recommend", false, pageArgs, bookIdArgs);
    }

    /**
     * From here on, several detail helpers take bookId as a String and pass it unchanged. Unlike
     * the long versions above, this class neither formats nor checks it, so null or non-numeric
     * text is forwarded as is.
     */
    public static void statisticBookDetailDownloadClick(String bookId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem page = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1 = new CmfuTrackerArgsItem("category1", "BT");

        CmfuTracker.CmfuTracker("hx_A_detail_bottom_download", false, bookIdArgs, page, category1);
    }

    public static void statisticBookDetailBottomAddtoShelfExposure(String bookId, String algrId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BT");
        // Here algr_id comes from the caller instead of the IntelligenceProvider lookup used by
        // the similar-book events. The value is sent unchanged, including null or "".
        CmfuTrackerArgsItem extendArg = new CmfuTrackerArgsItem("algr_id", algrId);

        CmfuTracker.CmfuTracker("hx_E_detail_bottom_addtoshelf", false, bookIdArgs, pageNameArg, category1Arg, extendArg);
    }

    public static void statisticBookDetailAddBookShelfClick(String bookId, String algrId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem uiNameArg = new CmfuTrackerArgsItem("uiname", "addtoshelf");
        CmfuTrackerArgsItem extendArg = new CmfuTrackerArgsItem("algr_id", algrId);

        CmfuTracker.CmfuTracker("hx_A_detail_bottom_addtoshelf", false, bookIdArgs, pageNameArg, category1Arg, uiNameArg, extendArg);
    }

    public static void statisticBookDetailReadExposure(String bookId, String algrId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem extendArg = new CmfuTrackerArgsItem("algr_id", algrId);

        CmfuTracker.CmfuTracker("hx_E_detail_bottom_read", false, bookIdArgs, pageNameArg, category1Arg, extendArg);
    }

    public static void statisticBookDetailReadClick(String bookId, String algrId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");
        CmfuTrackerArgsItem category1Arg = new CmfuTrackerArgsItem("category1", "BT");
        CmfuTrackerArgsItem extendArg = new CmfuTrackerArgsItem("algr_id", algrId);

        CmfuTracker.CmfuTracker("hx_A_detail_bottom_read", false, bookIdArgs, pageNameArg, category1Arg, extendArg);
    }

    public static void statisticBookDetailPullReadAction(String bookId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_pushtoread", false, bookIdArgs, pageNameArg);
    }

    public static void statisticBookDetailPullReadActionSuccess(String bookId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");

        CmfuTracker.CmfuTracker("hx_A_detail_pushtoread_success", false, bookIdArgs, pageNameArg);
    }

    public static void statisticBookDetailBookCoverClick(String bookId) {
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", bookId);
        CmfuTrackerArgsItem pageNameArg = new CmfuTrackerArgsItem("pagename", "detail");


        CmfuTracker.CmfuTracker("hx_A_detail_bookcover", false, bookIdArgs, pageNameArg);
    }
    /**
     * Reported with pagename "catalog" instead of "detail", even though it sits among the
     * detail-page helpers.
     */
    public static void statisticCatalogDetailReadClick(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "catalog");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);


        CmfuTracker.CmfuTracker("hx_A_catalog_detailread", false, pageArgs, bookIdArgs);
    }

    /**
     * Reward result page view. It is an hx_P_ page event with pagename "rewardget", and the four
     * helpers below send hx_A_ clicks under the same page name and bookId.
     */
    public static void statisticGrabVastRewardResultPageShow(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "rewardget");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);
        CmfuTracker.CmfuTracker("hx_P_rewardget", false, pageArgs, bookIdArgs);
    }

    public static void statisticGrabVastRewardResultPageBookCoverClick(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "rewardget");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);


        CmfuTracker.CmfuTracker("hx_A_rewardget_book", false, pageArgs, bookIdArgs);
    }

    public static void statisticGrabVastRewardResultPageAddToBookShelfButtonClick(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "rewardget");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);


        CmfuTracker.CmfuTracker("hx_A_rewardget_addtolibray", false, pageArgs, bookIdArgs);
    }

    public static void statisticGrabVastRewardResultPageHelpButtonClick(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "rewardget");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_rewardget_doc", false, pageArgs, bookIdArgs);
    }

    public static void statisticGrabVastRewardResultPageCloseButtonClick(long bookId) {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "rewardget");
        CmfuTrackerArgsItem bookIdArgs = new CmfuTrackerArgsItem("bookid", "" + bookId);

        CmfuTracker.CmfuTracker("hx_A_rewardget_close", false, pageArgs, bookIdArgs);
    }

    /**
     * Takes no arguments; only pagename "update" is sent. The three upgrade events differ only by
     * event name.
     */
    public static void statisticVersionUpgradeDialogExposure() {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "update");
        CmfuTracker.CmfuTracker("hx_P_update", false, pageArgs);
    }

    public static void statisticVersionUpgradeConfirmClick() {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "update");
        CmfuTracker.CmfuTracker("hx_A_update", false, pageArgs);
    }

    public static void statisticVersionUpgradeUpdateCancelClick() {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "update");
        CmfuTracker.CmfuTracker("hx_A_update_close", false, pageArgs);
    }

    /**
     * Unlike the detail events, this one and the policy events set event_type explicitly. Here it
     * is "A", matching the hx_A_ prefix.
     */
    public static void statisticBottomhubClick() {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "bottomhub");
        CmfuTrackerArgsItem typeArgs = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTracker.CmfuTracker("hx_A_bottomhub", false, pageArgs, typeArgs);
    }

    /**
     * Builds the argument list at run time instead of taking a fixed set. A field is added only
     * when TextUtils.isEmpty is false, that is, when it is neither null nor "". If all five are
     * empty the event is still sent, with no arguments. event itself is not checked and goes to
     * the tracker exactly as given. The list order is always event_type, pagename, pdt, pdid,
     * uiname, whatever order the parameters come in.
     */
    public static void statisticScreenshot(String event, String pageName, String eventType, String pdt, String pdid, String uiName) {
        List<CmfuTrackerArgsItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(eventType)) {
            list.add(new CmfuTrackerArgsItem("event_type", eventType));
        }
        if (!TextUtils.isEmpty(pageName)) {
            list.add(new CmfuTrackerArgsItem("pagename", pageName));
        }
        if (!TextUtils.isEmpty(pdt)) {
            list.add(new CmfuTrackerArgsItem("pdt", pdt));
        }
        if (!TextUtils.isEmpty(pdid)) {
            list.add(new CmfuTrackerArgsItem("pdid", pdid));
        }
        if (!TextUtils.isEmpty(uiName)) {
            list.add(new CmfuTrackerArgsItem("uiname", uiName));
        }
        CmfuTracker.CmfuTracker(event, false, list);
    }

    /**
     * event_type "P" matches the hx_P_ prefix. The allow and cancel helpers below use "A" and
     * differ from each other only by uiname and event name.
     */
    public static void statisticPolicy() {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "policy");
        CmfuTrackerArgsItem typeArgs = new CmfuTrackerArgsItem("event_type", "P");
        CmfuTracker.CmfuTracker("hx_P_policy", false, pageArgs, typeArgs);
    }

    public static void statisticPolicyAllow() {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "policy");
        CmfuTrackerArgsItem typeArgs = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem uiNameArgs = new CmfuTrackerArgsItem("uiname", "allow");
        CmfuTracker.CmfuTracker("hx_A_policy_allow", false, pageArgs, typeArgs, uiNameArgs);
    }

    public static void statisticPolicyCancel() {
        CmfuTrackerArgsItem pageArgs = new CmfuTrackerArgsItem("pagename", "policy");
        CmfuTrackerArgsItem typeArgs = new CmfuTrackerArgsItem("event_type", "A");
        CmfuTrackerArgsItem uiNameArgs = new CmfuTrackerArgsItem("uiname", "cancel");

        CmfuTracker.CmfuTracker("hx_A_policy_cancel", false, pageArgs, typeArgs, uiNameArgs);
    }
}
