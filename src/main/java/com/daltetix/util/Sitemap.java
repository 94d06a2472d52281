/*
 * Route path templates for in-app pages, written as String.format patterns with positional
 * placeholders. A %1$s slot accepts any object, while a %1$d slot needs an integral number, and
 * passing a String there throws IllegalFormatConversionException. Formatting inserts arguments
 * verbatim with no URL encoding, so query values such as a keyword or tip go in unchanged.
 * Constants without placeholders are used as they stand.
 */
package com.daltetix.util;

/**
 * Description：app Sitemap
 */
@SuppressWarnings({"SpellCheckingInspection", "WeakerAccess"})
public class Sitemap {

    //图书详情页
    public static final String BOOK_DETAIL = "/book/%1$s";
    //图书目录页
    public static final String BOOK_CATALOGUE = "/book/%1$d/catalog";
    //图书评论页
    public static final String BOOK_COMMENT_LIST = "/book/%1$d/comments";
    //图书在书评推荐的评论列表页
    public static final String BOOK_COMMENT_LIST_IN_BOOKDETAIL = "/book/%1$d/comments?index=%2$d";

    //图书评论弹窗
    public static final String BOOK_COMMENT_SEND= "/modal/book/%1$d/comments/send";
    //图书章评列表
    public static final String CHAPTER_COMMENT_LIST = "/book/%1$s/%2$s/comment";
    //图书章评列表（带参数）
    public static final String CHAPTER_COMMENT_LIST_IN_BOOKDETAIL = "/book/%1$s/%2$s/comment?%3$s";

    //图书评论详情页
    public static final String BOOK_COMMENT_DETAIL = "/book/%1$d/comment/%2$d";

    //章评发布页
    public static final String CHAPTER_COMMENT_SEND= "/book/%1$d/%2$d/comments/send";


    //AppSitemap 星级打赏
    public static final String GIFT_WALL = "/book/%1$d/comments/giftwall";

    //阅读器
    public static final String BOOK_READ = "/book/%1$d/%2$d";

    //作者说详情
    public static final String AUTHOR_COMMENT_DETAIL = "/book/%1$s/%2$s/authorComment/%3$s";

    //作者主页
    public static final String AUTHOR_PAGE = "/author/%1$s";

    //书单详情
    public static final String BOOK_LIST = "/booklist/%1$s?keyword=%2$s";
    //书单广场
    public static final String BOOK_LIST_SQUARE = "/booklistSquare";

    //人物链接
    public static final String ROLE_DETAIL = "/role/%1$s";
    // Same role path as ROLE_DETAIL with a fixed showBook=1 query.
    public static final String ROLE_DETAIL_IN = "/role/%1$s?showBook=1";

    //人物链接软链
    public static final String PERSON = "/person/%1$s";

    //排行列表页
    public static final String RANK_DETAIL = "/rank/%1$s";

    //书单创建页
    public static final String CREATE_BOOK_LIST = "/booklist/create?bookId=%1$s";


    //兑换礼物页
    public static final String PAGE_EXCHANGE_GIFT = "/my/gift?id=%1$s&showMember=1";

    // Fixed path with a reader-tab query; it has no placeholders.
    public static final String DECORATE_READER_PAGE = "/decorate?tab=reader";

    //添加书籍到书单
    public static final String ADD_BOOK_LIST = "/booklist/%1$s/book/%2$s/add";

    //分类标签链接
    public static final String CATE_DETAIL = "/store?catName=%1$s";

    // The book id goes in a %d slot, so it must be an Integer or Long when formatted.
    public static final String FANS = "/book/%1$d/fanslevel";

    public static final String RANK = "/rank";

    public static final String COMMUNITY = "/community";

    public static final String STORE = "/store";

    // Root path, distinct from STORE's "/store".
    public static final String STORE1 = "/";

    //福利
    public static final String WELFARE = "/welfare";
    //福利任务
    public static final String WELFARE_TASK = "/welfare/task";

    //阅读偏好
    public static final String PREFERENCE = "/preference?source=native";

    // Same string as MY_MEMBERSHIP.
    public static final String MEMBER = "/my/membership";
    /**阅读时长*/
    public static final String READING_DURATION = "/my/readingDuration";

    public static final String NEW_MEMBER = "/my/newmembership";

    public static final String BOOKSHELF = "/bookshelf";
    public static final String TAGS = "/tags";
    //奖章显示
    public static final String MEDAL_SHOW = "/modal/medal?badgeName=%1$s&coverUrl=%2$s&tip=%3$s";

    public static final String MY = "/my";

    public static final String TEENAGER_MODE = "/teen-mode";
    public static final String MY_MEMBERSHIP = "/my/membership";
    public static final String MY_CREDITREAD = "/my/creditread";
    public static final String MY_UPGRADED_MEMBERSHIP = "/my/upgraded/membership";
    // Both slots are %s, so any value is accepted for the tag and the source.
    public static final String TAG_DETAIL = "/tag/%1$s?source=%2$s";

    // Its query holds percent-escapes, so it must be used as is: passing it through String.format
    // would read them as format specifiers and throw.
    public static final String TAG_YPHW = "/rank/category?tagId=-1&rankId=Hot_Book&rankName=%e4%b8%80%e5%93%81%e7%ba%a2%e6%96%87%e6%a6%9c";

}
