/*
 * Turns one chapter's raw text and its end-of-chapter extras into a single tagged string, then
 * cuts that string into laid-out reader pages. getChapterContentRichTextObj does the first step.
 * It cleans the text, adds a [PARA:n|S:s|E:e] hook after every paragraph and adds tagged blocks
 * for the end of the chapter: author words, comment count, group info, activity, member reminder
 * and recommendation. It also stores the paragraph-comment data and rebuilds paraItemList, and
 * layout reads both of these later. getContentPages then encodes the string with mCharsetStr, and
 * measureChapterContent walks it one paragraph at a time, picking a line kind from the tag it
 * finds, breaking text with the chosen Paint and closing a page when lines or height run out. Each
 * finished page then gets sentence items for speech and background rectangles, so the build step
 * must run before layout for hooks and comment counts to resolve.
 */
package com.jaltelio.QDReader.readerengine.loader;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookFriendGroupInfo;
import com.jaltelio.QDReader.component.entity.BookRecommendInfo;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterEndActivityItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountListEntry;
import com.jaltelio.QDReader.component.entity.author.AuthorContent;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookAuthorItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookParagraphItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookSentencesItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.span.QDAuthorHeadSpan;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.PagingHelper;
import com.jaltelio.QDReader.readerengine.utils.TextUtil;
import com.ixlefen.library.http.QDHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on the inherited mDrawStateManager, mCharsetStr, dip2px and initPagerLinePos. The fields
 * set here and in getChapterContentRichTextObj are per-chapter state, so one loader should lay out
 * the chapter it last built.
 */
public class QDContentLoader extends QDBaseContentLoader
{
    private static final String TAG = "QDContentLoader";
    /**
     * Stored on every page, used to look up the chapter manager for volume pages, and written out
     * as the payload of the recommendation block.
     */
    private long mBookId;
    private PagingHelper pagingHelper;
    /**
     * 真章节结尾标记
     */
    public static final String FilterRealChapterEnd = "[EndChapter]";

    /**
     * 处理所有被格式化后的文本中，图片的地址标志
     */
    public static final String FilterImgTag = "\\[\\[\\[([\\s\\S]+?)\\]\\]\\]";

    /**
     * 处理原始网络文本中，图片的地址标志
     */
    public static final String FilterOtherImgTag = "\\[img=([\\s\\S]+?)\\]";

    /**
     * 处理作者说大标题头像过滤
     */
    public static final String FilterAuthorTag = "\\[authorImg=([\\s\\S]+?)\\]";

    /**
     * 处理作者说，留言图片标签
     */
    public static final String FilterAuthorCommentImgTag = "\\[auhtorCommentImgTag=([\\s\\S]+?)\\]";
    /**
     * 处理作者说，留言数标签
     */
    public static final String FilterAuthorCommentNum = "\\[authorCommentNum=([\\s\\S]+?)\\]";

    /**
     * 章末评论
     */
    public static final String FilterChapterCommentTag = "\\[chapterCommentAuthorImg=([\\s\\S]+?)\\]";

    public static final String FilterChapterCommentCountTag = "\\[chapterCommentCountTag=([\\s\\S]+?)\\]";

    //章末红包
    public static final String FilterPasswordRedPacketTag = "\\[passwordRedPacketTag=([\\s\\S]+?)\\]";

    public static final String FilterBookGroupInfoTag = "\\[bookGroupInfoTag=([\\s\\S]+?)\\]";

    //追书必备
    public static final String FilterChapterEndBookRecommendTag = "\\[chapterEndBookRecommendTag=([\\s\\S]+?)\\]";

    //活动区
    public static final String FilterChapterActivityTag = "\\[chapterActivityTag=([\\s\\S]+?)\\]";

    //章末位活动区
    public static final String FilterChapterEndActivityTag = "\\[chapterEndActivityTag=([\\s\\S]+?)\\]";

    //会员过期提醒
    public static final String FilterChapterEndMemberRemindTag = "\\[chapterEndMemberRemindTag=([\\s\\S]+?)\\]";

    //匹配段落的Hook标签，标记每段的段号以及在源文本中的位置
    public static final String FilterParaHookTag = "\\[PARA:([\\-]?\\d+)\\|S:(\\d+)\\|E:(\\d+)\\]";

    //存放段落信息的数组
    private List<QDParaItem> paraItemList = new ArrayList<QDParaItem>();

    //存放段落修饰信息的集合类
    private ParagraphCommentCountListEntry paragraphCommentCountListEntry;

    /**
     * The PagingHelper shares the inherited draw-state manager, so both see the same size and font
     * settings.
     */
    public QDContentLoader(int width, int height, long bookId)
    {
        super(width, height);
        this.mBookId = bookId;
        this.pagingHelper = new PagingHelper(mDrawStateManager);
    }

    /**
     * Returns null when the builder is null or when anything throws, after logging it. When the
     * chapter manager reports a volume change for this chapter, every page index is shifted up by
     * one to leave room for a volume page.
     */
    @Override
    public Vector<QDRichPageItem> getContentPages(QDSpannableStringBuilder spannableStringBuilder, long chapterId, String chapterName, String chapterEndActivityUrl, ChapterContentItem chapterContentItem)
    {
        try
        {
            if (spannableStringBuilder != null)
            {
                boolean hasVolume = QDChapterManager.getInstance(mBookId, true).changeVolume(chapterId);
                return measureChapterContent(spannableStringBuilder.toString(), chapterId, chapterName, hasVolume, chapterEndActivityUrl, chapterContentItem);
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        return null;
    }

    /**
     * 测量章节正文，分页
     */
    private Vector<QDRichPageItem> measureChapterContent(String strContent, long chapterId, String chapterName, boolean hasVolumePage, String chapterEndActivityUrl, ChapterContentItem chapterContentItem) throws UnsupportedEncodingException
    {

        // Two counters run side by side. m, startPos and the page and line positions count bytes
        // of this encoding, while nChar and the line start and end indexes count chars of the
        // decoded text. Rewinds must therefore convert char counts back to bytes with the same
        // charset.
        byte[] byteArray = strContent.getBytes(mCharsetStr);
        int chapterContentSize = byteArray.length;//字节长度
        float contentPaddingTop = mDrawStateManager.getContentPaddingTop();//正文顶部留白
        float bottomMargin = mDrawStateManager.getContentPaddingBottom();
        // The bottom reserve grows by the height of any fixed ad strip for this chapter, which
        // depends on whether the chapter is VIP.
        bottomMargin += ImgStrategyManager.getInstance().getSolidADHight(chapterId, chapterContentItem.getChapterItem().IsVip);
        mDrawStateManager.getMarginHeight();
        int maxWidth = mDrawStateManager.getVisibleWidth();//正文允许的最大宽度
        int WidthAndHeight = mDrawStateManager.getHeight();//控件实际高度
        // A page is closed once it holds this many line items, even if height is left over.
        int maxlineCounts = mDrawStateManager.getLineCount();//计算得到一页能放多少行
        float lineHeight = mDrawStateManager.getLineHeight();//字符高度
        // Multiplied by lineHeight to give the gap before the first line of each body paragraph.
        float paragraphCount = mDrawStateManager.getParagraphHeight();//段距
        Vector<QDRichPageItem> pageList = new Vector<>();
        float interactionBarViewHeight = mDrawStateManager.getInteractionBarViewHeight();
        // Holds the unfinished text of a cut paragraph, up to its first stop mark. The next page
        // stores it so its speech text can skip what the previous page already read.
        String remainTopStr = "";        //因为排版造成的一段话不完整，剩下非整字符，当做头给下一段
        // Running offset over the whole chapter; unlike y it is not reset for each page, so each
        // line records both its page y and its chapter-wide scroll position.
        float scrollY = contentPaddingTop;
        // m is the byte cursor into byteArray, nChar the running char index, pagerIndex the
        // zero-based page count and paragraphNo the last paragraph number resolved from a hook.
        int m = 0, nChar = 0, pagerIndex = 0, paragraphNo = 0;//paragraphNo为段落编号

        int chapterCommentCount = 0;

        // These flags act as a mode that outlives one paragraph. A tag paragraph sets its flag and
        // clears the others, and untagged paragraphs after it keep that mode until another tag
        // changes it. For example, the author-head paragraph sets authorContentFlag, so the
        // comment paragraphs after it use the author paint and line height.
        int chapterCountFlag = 0;  //是否读到评论数标志的标识号
        int bookFriendFlag = 0;    //是否读到书友群标志的标识号
        int recommendFlag = 0;     //是否是读到追书必备的标识
        int memberRemindFlag = 0;  //是否读到会员过期提醒标志的标识号
        int activityFlag = 0;      //是否是读到活动区的标识
        int authorCommentFlag = 0; //作者点评
        int authorContentFlag = 0; //作者说正文
        int endChapterFlag = 0; //标记真章节结尾

        // Set from the previous text line's paragraph-end state. It decides whether the next body
        // line gets paragraph spacing and is marked as a paragraph start.
        boolean isParaStart = false;  //上一行是否为段尾，即本行是否为一个段落的开始
        // Byte offset that grows only with the bytes of emitted text lines; image and block lines
        // do not advance it.
        int startPos = 0;
        // Each pass builds one page. It ends when the byte cursor has consumed the whole encoded
        // chapter.
        while (m < chapterContentSize)
        {

            QDRichPageItem page = new QDRichPageItem();
            page.setChapterName(chapterName);
            page.setChapterId(chapterId);
            page.setBookId(mBookId);
            if (hasVolumePage)
            {
                page.setPageIndex(pagerIndex + 1);
            }
            else
            {
                page.setPageIndex(pagerIndex);
            }
            page.setStartIndex(nChar);
            page.setStartPos(m);
            page.setPageType(QDRichPageType.PAGE_TYPE_CONTENT);
            page.setPageCategory(QDPageCategory.PAGE_CATEGORY_QD);
            // The previous page's leftover is recorded on this page, then cleared so it only
            // carries over one page boundary.
            page.setRemainTopStr(remainTopStr);
            page.setHasVolumePage(hasVolumePage);


            // Speech paragraphs for this page; after layout each is split into sentences and then
            // emptied.
            ArrayList<QDBookParagraphItem> ParagraphItemList = new ArrayList<>();

            //本页行号
            int lineIndex = 0;
            //本页已排的文字行数
            int onerender = 0;
            remainTopStr = "";

            //标记是否满一页
            boolean headFinish = false;
            float y = contentPaddingTop;
            // Reads paragraphs until the bytes run out, the page holds more than maxlineCounts
            // lines, or a step sets headFinish because something does not fit.
            while (m < chapterContentSize && (page.getRichLineItems().size() <= maxlineCounts && !headFinish))
            {
                // Gets the bytes from m up to and including the next newline, capped at 2000
                // bytes, so a very long paragraph arrives in several reads.
                byte[] paragraph = readParagraphForward(byteArray, m, "");
                String strParagraph = new String(paragraph, mCharsetStr);
                int nBytesOfParagraph = paragraph.length;
                // The cursor moves past the whole paragraph first. Steps that cannot place it move
                // m back by the bytes still unplaced.
                m += nBytesOfParagraph;

                String paragraphEnd = "";

                // The line break is removed from the text but kept in paragraphEnd, which is later
                // used to test whether the paragraph had more than its terminator.
                if (strParagraph.contains("\r\n"))
                {
                    strParagraph = strParagraph.replaceAll("\r\n", "");
                    paragraphEnd = "\r\n";
                }
                else if (strParagraph.contains("\n"))
                {
                    paragraphEnd = "\n";
                    strParagraph = strParagraph.replaceAll("\n", "");
                }

                // 该段用hook识别时，获取段落信息
                QDParaItem curqdParaItem = checkParaHook(strParagraph, paragraphNo, paragraphCommentCountListEntry);
                if (curqdParaItem != null)
                {
                    paragraphNo = curqdParaItem.getParaNo();
                }

                // 将hook校验后的标签替换成""，否则显示在文本中
                strParagraph = strParagraph.replaceAll(FilterParaHookTag, "");

                // Bytes of the text with terminator and hook removed. The difference from
                // nBytesOfParagraph is what the rewind adds back. Example in UTF-8:
                // "abc[PARA:1|S:0|E:3]\n" is 20 bytes and this is 3, so the difference is 17.
                int paragraphOriginalSize = strParagraph.getBytes(mCharsetStr).length; //原始字节大小
                QDBookParagraphItem qdBookParagraphItem = new QDBookParagraphItem();


                //将各类标签替换为""后作为段落内容
                qdBookParagraphItem.setContent(strParagraph.replaceAll(FilterAuthorTag, "")
                        .replaceAll(FilterAuthorCommentImgTag, "")
                        .replaceAll(FilterChapterCommentTag, "")
                        .replaceAll(FilterChapterCommentCountTag, "")
                        .replaceAll(FilterPasswordRedPacketTag, "")
                        .replaceAll(FilterBookGroupInfoTag, "")
                        .replaceAll(FilterChapterEndBookRecommendTag, "")
                        .replaceAll(FilterChapterEndActivityTag, "")
                        .replaceAll(FilterChapterEndMemberRemindTag, "")
                        .replaceAll(FilterAuthorCommentNum, ""));
                qdBookParagraphItem.setBeginLine(lineIndex);

                qdBookParagraphItem.setNeedTTS(true);
                // len is the char length before any block tag is removed; branches that strip a
                // tag reset it to match.
                int len = strParagraph.length();
                int paraStartPos = m - nBytesOfParagraph;//该段开始点
                //正文的第一段为章节名
                boolean isRealParaStart = paraStartPos == 0 && len != 0;
                int remainLen;
                String remainStr;
                //读段落中图片地址
                String readImageStr = checkReadImage(strParagraph);
                if (!TextUtils.isEmpty(readImageStr))
                {
                    String[] imgAttrStr = readImageStr.split("\\|");
                    if (imgAttrStr != null)
                    {
                        int nImgSourceWidth;
                        try
                        {
                            // A field that is missing or not a number gives 0, and
                            // calcImageHeightAndBuildBookImageItem then uses its fixed 240-pixel
                            // size.
                            nImgSourceWidth = imgAttrStr.length > 1 ? Integer.valueOf(imgAttrStr[1].substring(2)) : 0;
                        }
                        catch (Exception ex)
                        {
                            nImgSourceWidth = 0;
                        }

                        int nImgSourceHeight;
                        try
                        {
                            nImgSourceHeight = imgAttrStr.length > 2 ? Integer.valueOf(imgAttrStr[2].substring(2)) : 0;
                        }
                        catch (Exception ex)
                        {
                            nImgSourceHeight = 0;
                        }

                        try
                        {
                            String readImageUrl = null;
                            // A URL is read only when at least five fields exist; with no URL the
                            // paragraph adds nothing to the page.
                            if (imgAttrStr.length > 4)
                            {
                                readImageUrl = imgAttrStr[4].substring(2);
                            }
                            if (!TextUtils.isEmpty(readImageUrl))
                            {
                                QDRichLineItem lineItem = new QDRichLineItem();

                                float imgHeight = calcImageHeightAndBuildBookImageItem(lineItem, readImageUrl, nImgSourceWidth, nImgSourceHeight, y, pagerIndex);
                                //图片超出本页剩余高度，就放到下一页

                                if (WidthAndHeight - bottomMargin - y - lineHeight < imgHeight)
                                {
                                    m = paraStartPos;
                                    headFinish = true;
                                }
                                else
                                {
                                    // The first rendered item on a page gets 10dp of extra top
                                    // space.
                                    if (onerender == 0)
                                    {
                                        y = y + dip2px(10);
                                        scrollY = scrollY + dip2px(10);
                                    }

                                    y = y + lineHeight;
                                    scrollY = scrollY + lineHeight;

                                    lineItem.setStartIndex(nChar);
                                    // nChar moves by the whole paragraph length even though the
                                    // line shows a placeholder, so char indexes stay in step with
                                    // the source text.
                                    nChar += strParagraph.length();
                                    lineItem.setEndIndex(nChar);
                                    lineItem.setContent("[图片]");
                                    lineItem.setLineType(QDRichLineItem.LINE_TYPE_IMAGE);
                                    lineItem.setY(y);
                                    lineItem.setScrollY(scrollY);
                                    initPagerLinePos(lineItem);
                                    page.addLineItem(lineItem);

                                    y = y + imgHeight;
                                    onerender++;
                                    scrollY = scrollY + imgHeight;
                                    lineIndex++;
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            Logger.exception(e);
                        }
                    }
                    // Clearing remainLen skips the text-breaking loop for this paragraph.
                    remainStr = "";
                    remainLen = 0;
                }
                else
                {
                    remainStr = strParagraph;
                    remainLen = len;
                }
                //活动区
                String chapterActivityStr = checkChapterActivity(strParagraph);
                if (chapterActivityStr != null)
                {
                    strParagraph = strParagraph.replaceAll(FilterChapterActivityTag, "");
                    len = strParagraph.length();
                    remainStr = strParagraph;
                    chapterCountFlag = 0;
                    authorCommentFlag = 0;
                    bookFriendFlag = 0;
                    recommendFlag = 0;
                    activityFlag = 0;
                    memberRemindFlag = 0;
                    authorContentFlag = 0;
                    endChapterFlag = 0;
                }

                //评论数，列表头
                String chapterCommentCountStr = checkChapterCommentCount(strParagraph);
                if (chapterCommentCountStr != null)
                {
                    chapterCountFlag = 1;
                    authorCommentFlag = 0;
                    bookFriendFlag = 0;
                    recommendFlag = 0;
                    activityFlag = 0;
                    memberRemindFlag = 0;
                    authorContentFlag = 0;
                    endChapterFlag = 0;
                }

                // Only an exact match switches to end-of-chapter mode. Lines in this mode get
                // their own type and add no height.
                if (FilterRealChapterEnd.equals(strParagraph))
                {
                    chapterCountFlag = 0;
                    authorCommentFlag = 0;
                    bookFriendFlag = 0;
                    recommendFlag = 0;
                    activityFlag = 0;
                    memberRemindFlag = 0;
                    authorContentFlag = 0;
                    endChapterFlag = 1;
                }

                // Clears every mode except chapterCountFlag, so an earlier comment-count mode
                // would stay on.
                String chapterCommentStr = checkChapterComment(strParagraph);
                if (chapterCommentStr != null)
                {
                    authorCommentFlag = 0;
                    bookFriendFlag = 0;
                    recommendFlag = 0;
                    activityFlag = 0;
                    memberRemindFlag = 0;
                    authorContentFlag = 0;
                    endChapterFlag = 0;
                }

                //检查书友群信息
                String bookFriendGroupInfo = checkBookFriendGroupInfo(strParagraph);
                if (bookFriendGroupInfo != null)
                {
                    chapterCountFlag = 0;
                    authorCommentFlag = 0;
                    bookFriendFlag = 1;
                    recommendFlag = 0;
                    activityFlag = 0;
                    memberRemindFlag = 0;
                    authorContentFlag = 0;
                    endChapterFlag = 0;
                }

                //追书必备
                String bookRecommend = checkChapterEndBookRecommend(strParagraph);
                if (bookRecommend != null)
                {
                    chapterCountFlag = 0;
                    authorCommentFlag = 0;
                    bookFriendFlag = 0;
                    recommendFlag = 1;
                    activityFlag = 0;
                    memberRemindFlag = 0;
                    authorContentFlag = 0;
                    endChapterFlag = 0;
                }

                //章末活动区
                String ActivityInfo = checkChapterEndActivity(strParagraph);
                if (ActivityInfo != null)
                {
                    strParagraph = strParagraph.replaceAll(FilterChapterEndActivityTag, "");
                    len = strParagraph.length();
                    remainStr = strParagraph;
                    chapterCountFlag = 0;
                    authorCommentFlag = 0;
                    bookFriendFlag = 0;
                    recommendFlag = 0;
                    activityFlag = 1;
                    memberRemindFlag = 0;
                    authorContentFlag = 0;
                    endChapterFlag = 0;
                }

                String AuthorCommentStr = checkAuthorComment(strParagraph);
                if (AuthorCommentStr != null)
                {
                    strParagraph = strParagraph.replaceAll(FilterAuthorCommentNum, "");
                    len = strParagraph.length();
                    remainStr = strParagraph;
                    chapterCountFlag = 0;
                    authorCommentFlag = 1;
                    bookFriendFlag = 0;
                    recommendFlag = 0;
                    activityFlag = 0;
                    memberRemindFlag = 0;
                    authorContentFlag = 0;
                    endChapterFlag = 0;
                }

                //章末红包
                String strPasswordPacket = checkPasswordRedPacket(strParagraph);
                // Clears only some flags; comment-count, group and end-of-chapter modes are left
                // as they were.
                if (strPasswordPacket != null)
                {
                    authorCommentFlag = 0;
                    recommendFlag = 0;
                    activityFlag = 0;
                    memberRemindFlag = 0;
                    authorContentFlag = 0;
                }

                String memberExpireRemindInfo = checkMemberExpireInfo(strParagraph);
                if (!TextUtils.isEmpty(memberExpireRemindInfo))
                {
                    strParagraph = strParagraph.replaceAll(FilterChapterEndMemberRemindTag, "");
                    len = strParagraph.length();
                    remainStr = strParagraph;
                    chapterCountFlag = 0;
                    authorCommentFlag = 0;
                    bookFriendFlag = 0;
                    recommendFlag = 0;
                    activityFlag = 0;
                    memberRemindFlag = 1;
                    authorContentFlag = 0;
                    endChapterFlag = 0;
                }

                // Landscape is judged by the draw manager's own width and height. It changes the
                // comment-number and recommendation branches below.
                boolean isLand = mDrawStateManager.getWidth() > mDrawStateManager.getHeight();
                //匹配章末作者说的标签
                String authorStr = checkAuthor(strParagraph);
                if (authorStr != null)
                {
                    qdBookParagraphItem.setNeedTTS(false);
                    maxWidth = mDrawStateManager.getAuthorVisibleWidth();
                    // The sum is cut to a whole pixel before it is used as the block's top gap.
                    float topMargin = (int) (mDrawStateManager.getAuthorMarginTop() + dip2px(16) + mDrawStateManager.getAuthorLineHeight(true));//作者说块距离上边的距离

                    if (WidthAndHeight - bottomMargin - y < mDrawStateManager.getAuthorLineHeight(false) * 2 + topMargin)
                    {
                        m -= nBytesOfParagraph;
                        headFinish = true;
                    }
                    else
                    {
                        y += topMargin;
                        scrollY += topMargin;

                        QDRichLineItem lineItem = new QDRichLineItem();
                        lineItem.setContent(strParagraph);
                        lineItem.setLineType(QDRichLineItem.LINE_TYPE_AUTHOR);
                        lineItem.setStartIndex(nChar);
                        nChar += strParagraph.length();
                        lineItem.setEndIndex(nChar);
                        lineItem.setY(y);
                        lineItem.setScrollY(scrollY);
                        lineItem.setCurrentCommentStart(true);
                        chapterCommentCount++;
                        lineItem.setChapterCommentCounting(chapterCommentCount);
                        if (chapterCommentCount == 1)
                        {
                            lineItem.setAllChapterCommentStart(true);
                        }
                        QDBookAuthorItem authorItem = new QDBookAuthorItem();
                        authorItem.setImgUrl(authorStr);
                        authorItem.setDiameter((int) dip2px(24));
                        lineItem.setAuthorItem(authorItem);
                        initPagerLinePos(lineItem);
                        page.addLineItem(lineItem);

                        lineIndex++;
                    }

                    remainStr = "";
                    remainLen = 0;
                    authorContentFlag = 1;
                }

                // Comment-number mode first closes the previous author or chapter-comment line.
                // When this page has no lines yet, it looks at the last line of the previous page
                // instead.
                if (authorCommentFlag == 1)
                {
                    QDRichLineItem preLine = page.getLastRichLineItem();
                    if (preLine == null)
                    {
                        QDRichPageItem pre = pageList.lastElement();
                        if (pre != null)
                        {
                            preLine = pre.getLastRichLineItem();
                        }
                    }

                    if (preLine != null && (preLine.getLineType() == QDRichLineItem.LINE_TYPE_AUTHOR || preLine.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT))
                    {
                        preLine.setCurrentCommentEnd(true);
                        preLine.setAllChapterCommentEnd(true);
                    }

                    // In landscape this paragraph only adds 16dp of space and is dropped. continue
                    // skips the speech item, the leftover scan and the rewind for it.
                    if (isLand)
                    {
                        y = y + dip2px(16);
                        scrollY = scrollY + dip2px(16);
                        continue;
                    }

                    qdBookParagraphItem.setNeedTTS(false);
                    maxWidth = mDrawStateManager.getAuthorVisibleWidth();
                    float topMargin = dip2px(16) + mDrawStateManager.getChapterCommentsCountPaddingTop() + mDrawStateManager.getChapterCommentAndLikeCountsLineHeight();
                    // The block needs its top gap plus the padding and the interaction bar height.
                    // If the space is short, the paragraph is pushed to the next page. The same
                    // test shape repeats in the block branches below, each with its own height.
                    if (WidthAndHeight - bottomMargin - y < mDrawStateManager.getChapterCommentsCountPaddingTop() + topMargin + interactionBarViewHeight)
                    {
                        m -= nBytesOfParagraph;
                        headFinish = true;

                    }
                    else
                    {
                        y += topMargin;
                        scrollY += topMargin;
                        QDRichLineItem lineItem = new QDRichLineItem();
                        lineItem.setContent(strParagraph);
                        lineItem.setLineType(QDRichLineItem.LINE_TYPE_AUTHOR_COMMENT_NUM_AND_LIKE);
                        lineItem.setStartIndex(nChar);
                        nChar += strParagraph.length();
                        lineItem.setEndIndex(nChar);
                        lineItem.setY(y);
                        lineItem.setScrollY(scrollY);
                        initPagerLinePos(lineItem);
                        page.addLineItem(lineItem);
                        lineIndex++;
                    }
                    remainStr = "";
                    remainLen = 0;
                }

                //判断是否为书友群
                if (bookFriendFlag == 1)
                {
                    qdBookParagraphItem.setNeedTTS(false);
                    maxWidth = mDrawStateManager.getAuthorVisibleWidth();//正文允许的最大宽度
                    float topMargin = mDrawStateManager.getBookFriendLineHeight();
                    if (WidthAndHeight - bottomMargin - y < mDrawStateManager.getChapterCommentsCountPaddingTop() + topMargin + interactionBarViewHeight)
                    {
                        m -= nBytesOfParagraph;
                        headFinish = true;
                    }
                    else
                    {
                        y += topMargin;
                        scrollY += topMargin;
                        QDRichLineItem lineItem = new QDRichLineItem();
                        lineItem.setContent(strParagraph);
                        lineItem.setLineType(QDRichLineItem.LINE_TYPE_FRIEND_GROUP_INFO);
                        lineItem.setStartIndex(nChar);
                        nChar += strParagraph.length();
                        lineItem.setEndIndex(nChar);
                        lineItem.setY(y);
                        lineItem.setScrollY(scrollY);
                        initPagerLinePos(lineItem);
                        page.addLineItem(lineItem);
                        lineIndex++;
                    }
                    remainStr = "";
                    remainLen = 0;
                }
                //判断是否为评论数标记
                if (chapterCountFlag == 1)
                {
                    qdBookParagraphItem.setNeedTTS(false);
                    maxWidth = mDrawStateManager.getAuthorVisibleWidth();//正文允许的最大宽度
                    float topMargin = dip2px(16) + mDrawStateManager.getChapterCommentsCountPaddingTop() + mDrawStateManager.getChapterCommentCountsLineHeight();
                    if (WidthAndHeight - bottomMargin - y < mDrawStateManager.getChapterCommentsCountPaddingTop() + topMargin + interactionBarViewHeight)
                    {

                        m -= nBytesOfParagraph;
                        headFinish = true;
                    }
                    else
                    {
                        y += topMargin;
                        scrollY += topMargin;
                        QDRichLineItem lineItem = new QDRichLineItem();
                        lineItem.setContent(strParagraph);
                        lineItem.setLineType(QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT_COUNT);
                        lineItem.setStartIndex(nChar);
                        nChar += strParagraph.length();
                        lineItem.setEndIndex(nChar);
                        lineItem.setY(y);
                        lineItem.setScrollY(scrollY);
                        initPagerLinePos(lineItem);
                        page.addLineItem(lineItem);
                        lineIndex++;
                    }
                    remainStr = "";
                    remainLen = 0;
                }

                //章节结尾活动
                if (activityFlag == 1)
                {
                    qdBookParagraphItem.setNeedTTS(false);
                    maxWidth = mDrawStateManager.getAuthorVisibleWidth();//正文允许的最大宽度
                    float topMargin = dip2px(16) + mDrawStateManager.getChapterCommentsCountPaddingTop() + mDrawStateManager.getChapterEndActivityLineHeight();
                    if (WidthAndHeight - bottomMargin - y < mDrawStateManager.getChapterCommentsCountPaddingTop() + topMargin + interactionBarViewHeight)
                    {

                        m -= nBytesOfParagraph;
                        headFinish = true;
                    }
                    else
                    {
                        y += topMargin;
                        scrollY += topMargin;
                        QDRichLineItem lineItem = new QDRichLineItem();
                        lineItem.setContent(strParagraph);
                        lineItem.setLineType(QDRichLineItem.LINE_TYPE_CHAPTER_END_ACTIVITY);
                        lineItem.setStartIndex(nChar);
                        nChar += strParagraph.length();
                        lineItem.setEndIndex(nChar);
                        lineItem.setY(y);
                        lineItem.setScrollY(scrollY);
                        initPagerLinePos(lineItem);
                        page.addLineItem(lineItem);
                        lineIndex++;
                    }

                    remainStr = "";
                    remainLen = 0;
                }

                //追书必备
                if (recommendFlag == 1)
                {
                    qdBookParagraphItem.setNeedTTS(false);
                    maxWidth = mDrawStateManager.getAuthorVisibleWidth();//正文允许的最大宽度
                    // Landscape at the very top of a page may use the whole height. Example:
                    // height 720, bottomMargin 60 and y 40 give 620, then 720 after adding both
                    // back; the block's own 16dp top gap is also dropped.
                    float remainHeight = WidthAndHeight - bottomMargin - y;//本页剩余高度
                    float recommendHeight = dip2px(16) + mDrawStateManager.getChapterCommentsCountPaddingTop() + mDrawStateManager.getChapterEndBookRecommendLineHeight();
                    //横屏且在页首时，可使用整页高度
                    if (isLand && y == contentPaddingTop)
                    {
                        remainHeight += bottomMargin + y;
                        recommendHeight -= dip2px(16);
                    }
                    if (remainHeight < mDrawStateManager.getChapterCommentsCountPaddingTop() + recommendHeight + interactionBarViewHeight)
                    {
                        m -= nBytesOfParagraph;
                        headFinish = true;
                    }
                    else
                    {
                        y += recommendHeight;
                        scrollY += recommendHeight;
                        QDRichLineItem lineItem = new QDRichLineItem();
                        lineItem.setContent(strParagraph);
                        lineItem.setLineType(QDRichLineItem.LINE_TYPE_CHAPTER_END_BOOK_RECOMMEND);
                        lineItem.setStartIndex(nChar);
                        nChar += strParagraph.length();
                        lineItem.setEndIndex(nChar);
                        lineItem.setY(y);
                        lineItem.setScrollY(scrollY);
                        initPagerLinePos(lineItem);
                        page.addLineItem(lineItem);
                        lineIndex++;
                    }
                    remainStr = "";
                    remainLen = 0;
                }
                // Char index in strParagraph where the next line begins. It only moves when a line
                // is taken or skipped.
                int startIndex = 0;
                //会员过期提醒
                if (memberRemindFlag == 1)
                {
                    // The member reminder is sized by its own height and, like the other block
                    // lines, is kept out of speech.
                    qdBookParagraphItem.setNeedTTS(false);
                    maxWidth = mDrawStateManager.getAuthorVisibleWidth();
                    float topMargin = dip2px(16) + mDrawStateManager.getChapterCommentsCountPaddingTop() + mDrawStateManager.getChapterEndMemberRemindInfoHeight();
                    if (WidthAndHeight - bottomMargin - y < mDrawStateManager.getChapterCommentsCountPaddingTop() + topMargin + interactionBarViewHeight)
                    {

                        m -= nBytesOfParagraph;
                        headFinish = true;
                    }
                    else
                    {
                        y += topMargin;
                        scrollY += topMargin;
                        QDRichLineItem lineItem = new QDRichLineItem();
                        lineItem.setContent(strParagraph);
                        lineItem.setLineType(QDRichLineItem.LINE_TYPE_MEMBER_EXPIRE_REMIND_INFO);
                        lineItem.setStartIndex(nChar);
                        nChar += strParagraph.length();
                        lineItem.setEndIndex(nChar);
                        lineItem.setY(y);
                        lineItem.setScrollY(scrollY);
                        initPagerLinePos(lineItem);
                        page.addLineItem(lineItem);
                        lineIndex++;
                    }
                    remainStr = "";
                    remainLen = 0;
                }

                // Breaks the remaining text into lines. It stops when the text is used up, when a
                // line overflows the height (headFinish), or when the page reaches maxlineCounts
                // lines.
                while (remainLen > 0)
                {
                    Paint p;
                    // The chapter title uses the chapter paint, author-mode paragraphs use the
                    // author paint and everything else uses the body paint; the choice changes
                    // both line breaking and line height.
                    if (isRealParaStart)
                    {
                        p = mDrawStateManager.getPaintChapter();
                    }
                    else if (authorContentFlag != 0)
                    {
                        p = mDrawStateManager.getAuthorContentPaint(); //作者点评正文字体大小
                    }
                    else
                    {
                        p = mDrawStateManager.getPaintContent();
                    }

                    // Number of leading chars of remainStr that fit in maxWidth, measured forward.
                    // maxWidth may already have been narrowed by an author or block branch for the
                    // rest of the chapter.
                    int nSize = p.breakText(remainStr, true, maxWidth, null);

                    if (remainLen <= 0)
                    {
                        break;
                    }
                    // If the rest fits, the line runs to the paragraph end; otherwise it ends
                    // nSize chars after startIndex.
                    int myEndIndex = remainLen > nSize ? startIndex + nSize : len;

                    String strLine = strParagraph.substring(startIndex, myEndIndex);

                    float fontWidth = CommonUtil.getFontWidth(p, strLine);
                    // A second check with the font-width helper. Chars are dropped from the end
                    // until the width is below maxWidth. Example: four chars of width 10 and a
                    // maxWidth of 35 give 40, and one drop leaves 30, so three chars remain.
                    if (fontWidth > maxWidth)
                    {
                        float[] width = new float[strLine.length()];
                        int textWidth = p.getTextWidths(strLine, width);
                        for (int k = textWidth - 1; k >= 0; k--)
                        {
                            if (fontWidth < maxWidth)
                                break;
                            else
                            {
                                fontWidth -= width[k];
                                myEndIndex--;
                            }
                        }
                        strLine = strParagraph.substring(startIndex, myEndIndex);
                    }

                    //排除一些无意义的行
                    if (strLine.equals(" ") || TextUtils.isEmpty(strLine))
                    {
                        startIndex = myEndIndex;
                    }
                    else
                    {
                        QDRichLineItem lastlineItem = null;
                        // Punctuation moves only when there is an earlier line to join, on this
                        // page or a previous one.
                        if (onerender > 0 || pagerIndex > 0)
                        {
                            String startChar = strLine.substring(0, 1);
                            String punctuationString = "，。？！、；：”)>";
                            //行首标点挪到上一行末尾
                            if (punctuationString.contains(startChar) && authorContentFlag == 0)
                            {
                                QDRichPageItem tempPager = null;
                                if (pagerIndex > 0 && onerender == 0)
                                {
                                    tempPager = pageList.get(pagerIndex - 1);
                                    int lastlineIndex = tempPager.getRichLineItems().size();
                                    lastlineItem = tempPager.getRichLineItems().get(lastlineIndex - 1);
                                }
                                else
                                {
                                    int lastlineIndex = page.getRichLineItems().size();
                                    lastlineItem = page.getRichLineItems().get(lastlineIndex - 1);
                                }
                                lastlineItem.setContent(lastlineItem.getContent() + startChar);
                                int newIndex = lastlineItem.getEndIndex() + 1;
                                lastlineItem.setEndIndex(newIndex);
                                if (tempPager != null)
                                {
                                    // When the mark crosses a page boundary, the previous page's
                                    // end index and this page's start index follow it.
                                    tempPager.setEndIndex(newIndex);
                                    page.setStartIndex(newIndex);
                                }
                                nChar++;
                                strLine = strLine.substring(1);
                                initPagerLinePos(lastlineItem);
                                if (!TextUtils.isEmpty(strLine))
                                {
                                    // To keep the line length after losing its first char, the
                                    // line takes one more char from just past its old end when one
                                    // exists.
                                    int lastLineCharIndex = myEndIndex + 1 - 1;
                                    if (lastLineCharIndex < strParagraph.length())
                                    {
                                        strLine += strParagraph.substring(lastLineCharIndex, myEndIndex + 1);
                                        myEndIndex++;
                                    }
                                    remainStr = strParagraph.substring(startIndex + 1);
                                }
                                else
                                {
                                    remainStr = "";
                                }

                            }
                            //行尾的开标点挪到下一行
                            if (strLine.length() > 1)
                            {
                                String lastChar = strLine.substring(strLine.length() - 1);
                                String punctuationString2 = "“【[{（(《<";
                                if (punctuationString2.contains(lastChar) && !TextUtils.equals(lastChar, strParagraph.substring(strParagraph.length() - 1)) && onerender < maxlineCounts - 1)
                                {
                                    strLine = strLine.substring(0, strLine.length() - 1);
                                    myEndIndex--;
                                }
                            }

                            if (lastlineItem != null)
                            {
                                // If moving the mark used up this whole line, the previous line
                                // becomes the paragraph's end.
                                lastlineItem.setParaEnd(strLine.length() == 0);
                            }
                        }

                        boolean isRealParaEnd = myEndIndex == len;

                        // 计算本行的位置
                        float newScrollY;
                        float lineSpace;
                        // The line's baseline: the first title line sits at the title padding plus
                        // the title font height, later title lines step by fontSizeChapter times
                        // lineHeight, author lines step by the author line height, end-of-chapter
                        // lines do not move, and body lines step by font height on a fresh page,
                        // by paragraph spacing at a paragraph start, and by lineHeight otherwise.
                        if (isRealParaStart)
                        {
                            if (onerender == 0)
                            {
                                y = mDrawStateManager.getChapterTitlePaddingTop() + CommonUtil.getFontHeight(mDrawStateManager.getPaintChapter());
                                newScrollY = CommonUtil.getFontHeight(mDrawStateManager.getPaintChapter()) + mDrawStateManager.getChapterTitlePaddingTop();
                            }
                            else
                            {
                                lineSpace = mDrawStateManager.getFontSizeChapter() * lineHeight;
                                y += lineSpace;
                                newScrollY = scrollY + lineSpace;
                            }
                        }
                        else if (authorContentFlag != 0)
                        {
                            y += mDrawStateManager.getAuthorLineHeight(false);
                            lineSpace = mDrawStateManager.getAuthorLineHeight(false);
                            newScrollY = scrollY + lineSpace;
                        }
                        else if (endChapterFlag != 0)
                        {
                            newScrollY = scrollY;
                        }
                        else
                        {
                            y += onerender == 0 ? CommonUtil.getFontHeight(mDrawStateManager.getPaintContent()) : isParaStart ? lineHeight * paragraphCount : lineHeight;
                            lineSpace = isParaStart ? lineHeight * paragraphCount : lineHeight;
                            newScrollY = scrollY + lineSpace;
                        }
                        // The scroll step of this line, kept so an overflow can undo it.
                        float lineScrollHeight = newScrollY - scrollY;

                        // 超出当前页剩余空间，本页结束
                        int pageBottomMargin = authorContentFlag != 0 ? mDrawStateManager.getAuthorMarginBottom() : (int) bottomMargin;
                        // If the baseline passes the bottom reserve (the author margin in author
                        // mode), scrollY stays as it was and the page closes. remainStr still
                        // holds this line, so the rewind below puts it on the next page.
                        if (y > mDrawStateManager.getHeight() - pageBottomMargin)
                        {
                            scrollY = newScrollY - lineScrollHeight;
                            headFinish = true;
                            break;
                        }

                        // A line that ended up empty after punctuation moved does not become a
                        // line item.
                        if (!TextUtils.isEmpty(strLine))
                        {
                            QDRichLineItem lineItem = new QDRichLineItem();
                            if (authorContentFlag != 0)
                            {
                                lineItem.setLineType(QDRichLineItem.LINE_TYPE_AUTHOR);
                                qdBookParagraphItem.setNeedTTS(false);
                            }
                            else if (endChapterFlag != 0)
                            {
                                lineItem.setLineType(QDRichLineItem.LINE_TYPE_END_CHAPTER);
                            }
                            else
                            {
                                lineItem.setLineType(QDRichLineItem.LINE_TYPE_TEXT);
                            }
                            lineItem.setIsChapterName(isRealParaStart);
                            lineItem.setContent(strLine);
                            lineItem.setY(y);
                            lineItem.setScrollY(newScrollY);
                            lineItem.setStartIndex(nChar);
                            nChar += strLine.length();
                            lineItem.setEndIndex(nChar);
                            // Each text line records where its bytes begin in the running
                            // text-byte count.
                            lineItem.setStartPos(startPos);
                            int numbersOfStrLineBytes = strLine.getBytes(mCharsetStr).length;
                            startPos += numbersOfStrLineBytes;
                            lineItem.setIsParaStart(isRealParaStart && startIndex == 0 || isParaStart);
                            lineItem.setParaEnd(isRealParaEnd);

                            // Each line gets its own copy of the paragraph item, so comment counts
                            // stored on it do not change the shared hook result.
                            QDParaItem qdParaItem = null;
                            if (curqdParaItem != null)
                            {
                                qdParaItem = new QDParaItem(curqdParaItem.getParaNo(), curqdParaItem.getParaStartIndex(), curqdParaItem.getParaEndIndex(), curqdParaItem.isHasOwnSend());
                            }


                            // 设置段评数
                            setParaCountAndHasOwnSendFlag(qdParaItem, paragraphCommentCountListEntry);

                            lineItem.setParaCommentCount(getParaCount(qdParaItem, paragraphCommentCountListEntry));
                            lineItem.setParaCommentEmotion(getParaEmotion(qdParaItem, paragraphCommentCountListEntry));
                            lineItem.setParagraphCommentCountItem(getParagraphInfo(qdParaItem, paragraphCommentCountListEntry));
                            lineItem.setParaItem(qdParaItem);

                            initPagerLinePos(lineItem);
                            page.addLineItem(lineItem);
                            onerender++;
                            lineIndex++;
                        }
                        else if (TextUtils.isEmpty(remainStr) && onerender == 0)
                        {
                            y = contentPaddingTop;
                        }
                        else
                        {
                            newScrollY -= lineHeight;
                            y -= lineHeight;
                        }
                        // A chapter name that fits on one line gets extra space below it.
                        if (isRealParaStart && isRealParaEnd)
                        {
                            y += mDrawStateManager.getChapterLineSpacePadding();
                            newScrollY += mDrawStateManager.getChapterLineSpacePadding();
                        }
                        scrollY = newScrollY;
                        isParaStart = isRealParaEnd;
                        startIndex = myEndIndex;
                    }
                    // Leftover is the old remainStr length minus what fit. Example: 30 chars with
                    // 12 fitting leaves 18. The next remainStr is then taken from startIndex.
                    remainLen = remainStr.length() - nSize;
                    remainStr = strParagraph.substring(startIndex);
                    if (page.getRichLineItems().size() >= maxlineCounts)
                    {
                        break;
                    }
                }
                // A paragraph that produced no line on this page has an end line before its begin
                // line and is left out.
                qdBookParagraphItem.setEndLine(lineIndex - 1);
                if (qdBookParagraphItem.getBeginLine() <= qdBookParagraphItem.getEndLine())
                {
                    ParagraphItemList.add(qdBookParagraphItem);
                }
                //未排完部分截至第一个标点，作为下一页的头
                for (int item = 0; item < remainStr.length(); item++)
                {
                    char charstr = remainStr.charAt(item);
                    if (charstr == '，' || charstr == '。' || charstr == '：' || charstr == '？' || charstr == '！')
                    {
                        try
                        {
                            remainTopStr = remainStr.substring(0, item + 1);
                        }
                        catch (Exception e)
                        {
                            Logger.exception(e);
                        }
                        break;
                    }
                }
                //本段未排完，回退到未排部分的起始位置
                if (remainLen > 0)
                {
                    int paragraphDiffSize = nBytesOfParagraph - paragraphOriginalSize;

                    m -= remainStr.getBytes(mCharsetStr).length + paragraphDiffSize;
                    int linelenght = page.getRichLineItems().size();
                    // The last line records the rewound byte position as its end, but only when
                    // the paragraph held more than its terminator.
                    if (linelenght > 0 && paragraph.length > paragraphEnd.getBytes(mCharsetStr).length)
                    {
                        page.getRichLineItems().get(linelenght - 1).setEndPos(m);
                    }

                    // For speech, the cut paragraph loses its unplaced tail and gains the leftover
                    // up to the first stop mark, so a sentence is read to its end on this page.
                    // The next page then removes the same prefix.
                    if (remainStr.matches("^\\S+.*$") && ParagraphItemList.size() > 0)
                    {
                        QDBookParagraphItem qdBookParagraphItem1 = ParagraphItemList.get(ParagraphItemList.size() - 1);
                        String strTopString = qdBookParagraphItem1.getContent();

                        if (!TextUtils.isEmpty(strTopString))
                        {
                            try
                            {
                                if (strTopString.length() >= remainStr.length())
                                {
                                    strTopString = strTopString.substring(0, strTopString.length() - remainStr.length());
                                    qdBookParagraphItem1.setContent(strTopString + remainTopStr);
                                }
                            }
                            catch (Exception e)
                            {
                                Logger.exception(e);
                            }

                        }
                    }
                }
            }

            // Removes the previous page's leftover from this page's first speech paragraph so it
            // is not read twice.
            checkTopReadContent(page.getRemainTopStr(), ParagraphItemList);

            page.setEndPos(m);
            page.setEndIndex(nChar);

            ArrayList<QDBookSentencesItem> qdBookSentencesItemList = new ArrayList<>();
            page.setParagraphItems(ParagraphItemList);
            // Each paragraph is split on the sentence-mark characters, and each non-empty trimmed
            // piece becomes a sentence that takes the paragraph's line range and speech flag. The
            // paragraph's own text is cleared afterwards.
            for (int index = 0; index < ParagraphItemList.size(); index++)
            {
                QDBookParagraphItem qdBookParagraphItem = ParagraphItemList.get(index);
                String paragraphContent = qdBookParagraphItem.getContent();
                String sentenceRegex = "[。？！?!.……\\r]";
                String[] sentenceSplitArray = paragraphContent.split(sentenceRegex);
                for (int j = 0; j < sentenceSplitArray.length; j++)
                {
                    String sentenceStr = sentenceSplitArray[j].trim();
                    QDBookSentencesItem qdBookSentencesItem = new QDBookSentencesItem();
                    if (!TextUtils.isEmpty(sentenceStr))
                    {
                        qdBookSentencesItem.setSentenceContent(sentenceStr.trim());
                        qdBookSentencesItem.setBeginLine(qdBookParagraphItem.getBeginLine());
                        qdBookSentencesItem.setEndLine(qdBookParagraphItem.getEndLine());
                        qdBookSentencesItem.setNeedTTS(qdBookParagraphItem.isNeedTTS());
                        qdBookSentencesItemList.add(qdBookSentencesItem);
                    }
                }
                qdBookParagraphItem.setContent("");
            }

            page.setSentencesItems(qdBookSentencesItemList);

            page.setChapterEndActivityUrl(chapterEndActivityUrl);

            // The activity ad id is set only when the activity has a jump URL.
            if (chapterContentItem.getChapterEndActivityItem() != null)
            {
                if (!TextUtils.isEmpty(chapterContentItem.getChapterEndActivityItem().getAdJumpUrl()))
                {
                    page.setActivityAdId(chapterContentItem.getChapterEndActivityItem().getAdId());
                }
            }
            if (chapterContentItem != null)
            {
                page.setAuthorCommentInfo(chapterContentItem.getChapterEndExtraAuthorCommentInfo());
            }

            // Background rectangles are built from the finished line list, so this must come after
            // every line is added.
            prepareBodyBackground(page);
            pageList.add(page);
            ParagraphItemList.clear();

            // pagerIndex is advanced only after the page is in pageList; punctuation moves rely on
            // pageList.get(pagerIndex - 1) being the previous page.
            pagerIndex++;
        }
        return pageList;
    }

    /**
     * 获取版权页
     *
     * @return
     */
    @Override
    public Vector<QDRichPageItem> getCopyRightPages(long chapterId, String chapterName)
    {
        Vector<QDRichPageItem> vector = new Vector<>();
        QDRichPageItem qdRichPageItem = new QDRichPageItem();
        qdRichPageItem.setChapterId(chapterId);
        qdRichPageItem.setBookId(mBookId);
        qdRichPageItem.setChapterName(chapterName);
        qdRichPageItem.setPageType(QDRichPageType.PAGE_TYPE_COPYRIGHT);
        vector.add(qdRichPageItem);
        return vector;
    }

    /**
     * Returns null when the filtered text is empty or filtering failed. The append order is the
     * order the layout loop meets the blocks: author words, comment count, group info, activity,
     * member reminder, recommendation.
     */
    @Override
    public QDSpannableStringBuilder getChapterContentRichTextObj(ChapterContentItem chapterContentItem, String chapterName)
    {
        QDSpannableStringBuilder result = null;

        // Saved before layout, because measureChapterContent reads it for every line's paragraph
        // comments.
        paragraphCommentCountListEntry = chapterContentItem.getParagraphCommentCountListEntry();

        String strContent = filterTextContent(chapterContentItem.getChapterContent());
        if (!TextUtils.isEmpty(strContent))
        {
            result = new QDSpannableStringBuilder();
            // 给章节名加上段落标记
            result.append(chapterName + String.format("[PARA:%d|S:%d|E:%d]", -1, 0, 0), true);
            result.append(strContent, false);

            generateAuthorCommentsAndPasswordRedPacketTextObj(result, chapterContentItem.getAuthorContent(), chapterContentItem);
            generateChapterCommentTextObj(result, chapterContentItem.getChapterCommentSize(), chapterContentItem);
            //添加书友群信息
            generateFriendGroupInfo(result, chapterContentItem.getBookFriendGroupInfo());
            //活动区
            generateChapterEndActivityTextObj(result, chapterContentItem.getChapterEndActivityItem(), chapterContentItem.getChapterItem() == null ? "" : String.valueOf(chapterContentItem.getChapterItem().ChapterId));
            //会员过期提醒
            generateChapterEndMemberExpireRemindInfo(result, chapterContentItem.getMemberExpireRemindInfo());
            //追书必备
            generateChapterEndBookRecommendTextObj(result, chapterContentItem.getBookRecommendInfo());
        }
        return result;
    }

    /**
     * Adds the recommendation tag with the book id as its payload; does nothing when either
     * argument is null.
     */
    private void generateChapterEndBookRecommendTextObj(QDSpannableStringBuilder spannableStringBuilder, BookRecommendInfo bookRecommendInfo)
    {
        if (spannableStringBuilder == null || bookRecommendInfo == null)
            return;
        try
        {
            String strRecommendInfo = mBookId + "";
            spannableStringBuilder.append("", true);
            spannableStringBuilder.append("[chapterEndBookRecommendTag=tag]", false);
            spannableStringBuilder.append(strRecommendInfo, false);
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }

    }


    /**
     * The block is added only when at least one of the two group display flags is non-zero.
     */
    private void generateFriendGroupInfo(QDSpannableStringBuilder spannableStringBuilder, BookFriendGroupInfo bookFriendGroupInfo)
    {
        if (spannableStringBuilder == null || bookFriendGroupInfo == null)
            return;
        try
        {
            if (bookFriendGroupInfo.getIsShowQQGroup() != 0 || bookFriendGroupInfo.getIsShowWechatGroup() != 0)
            {
                spannableStringBuilder.append("", true);
                spannableStringBuilder.append("[bookGroupInfoTag=tag]", false);
                spannableStringBuilder.append(bookFriendGroupInfo.getTitle());
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
    }

    /**
     * Order matters. Hooks are added after trailing spaces are removed but before image and
     * line-break rewriting, so hook offsets refer to that middle text. Returns null if any step
     * throws.
     */
    private String filterTextContent(String strContent)
    {
        try
        {
            StringBuffer result = new StringBuffer();

            strContent = handleParagraphEndSpace(strContent);

            strContent = generateParagraphHookText(strContent, paraItemList);

            // Removes every U+E004 and every "&lt;", then trims.
            strContent = strContent.replaceAll("\ue004", "").replace("&lt;", "").trim();

            // Four ASCII spaces become two ideographic spaces, which are used as the paragraph
            // indent.
            strContent = strContent.replace("    ", "　　");

            // Raw image tags become the bracketed form with default size 240 by 320. The next line
            // wraps every bracketed image, old or new, in break markers.
            strContent = strContent.replaceAll(FilterOtherImgTag, "<br/>"
                    + "[[[CP" + "|W:240|H:320|A:L|U:$1]]]" + "<br/>");
            strContent = strContent.replaceAll(FilterImgTag, "<br/>" + "[[[$1]]]" + "<br/>");

            // Removes a trailing pair of ideographic spaces, the indent of an empty last
            // paragraph.
            int lastParagraphInfoIndex = strContent.lastIndexOf("　　");
            if (lastParagraphInfoIndex == strContent.length() - 2 && lastParagraphInfoIndex < strContent.length())
            {
                strContent = strContent.substring(0, lastParagraphInfoIndex);
            }

            // Every CRLF becomes a break marker, and the end-of-chapter marker is appended after
            // one more break.
            return result.append(strContent.replaceAll("\r\n", "<br/>")).append("<br/>").append(FilterRealChapterEnd).toString();

        }
        catch (Exception e)
        {
            Logger.exception(e);
            return null;
        }

    }

    /**
     * Whitespace in front of a line break collapses to one CRLF, and so do runs of blank lines.
     * Example: "abc  \r\n\r\ndef" becomes "abc\r\ndef". On failure the input is returned
     * unchanged.
     */
    private String handleParagraphEndSpace(String strContent)
    {
        try
        {
            Pattern pattern = Pattern.compile("\\s+[\r\n]"); // \s 包括空格、制表符、换页符等空白字符的其中任意一个
            Matcher matcher = pattern.matcher(strContent);
            String result = matcher.replaceAll("\r\n");
            return result;
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        return strContent;
    }

    /**
     * 在每段末尾加[PARA:%d|S:%d|E:%d]，记录段落以及在源文本中的位置
     *
     * @param strContent 原始文本内容
     * @return
     */
    private String generateParagraphHookText(String strContent, List<QDParaItem> paraItemList)
    {
        // A single leading CRLF is removed first, so offsets count from the first visible char.
        if (!TextUtils.isEmpty(strContent) && strContent.startsWith("\r\n"))// 检测是否以换行开头,去除
        {
            strContent = strContent.replaceFirst("\r\n", "");
        }

        paraItemList.clear();

        StringBuffer result = new StringBuffer();

        int length = strContent.length();

        int paraNum = 0;    //段落编号
        int paraStart = 0;  // 段落开始位置

        for (int i = 0; i < length; i++)
        {
            char c = strContent.charAt(i);
            if (c == '\r')
            {
                // A CR in the last two positions is not treated as a break and is not copied. A
                // following LF then ends the paragraph through the LF branch. Example: "ab\r\n"
                // gives "ab[PARA:1|S:0|E:3]\n".
                if (i < length - 2)
                {
                    char next = strContent.charAt(i + 1);
                    if (next == '\n')
                    {
                        // 找到段尾位置
                        // 添加PARA标签
                        paraNum++;
                        int paraEnd = i; // 指向段落换行\r开始位置
                        result.append(String.format("[PARA:%d|S:%d|E:%d]", paraNum, paraStart, paraEnd));
                        result.append(c);   //  \r
                        result.append(next);   // \n

                        paraItemList.add(new QDParaItem(paraNum, paraStart, paraEnd));

                        // 下一段开始位置指向\n的后一个位置
                        paraStart = i + 1 + 1;
                        i++;    // 若以\r\n结尾，i加1指向\n
                    }
                }
            }
            else if (c == '\n')
            {
                // 找到段尾位置
                // 添加PARA标签
                paraNum++;
                int paraEnd = i; // 指向段落换行\n开始位置
                result.append(String.format("[PARA:%d|S:%d|E:%d]", paraNum, paraStart, paraEnd));
                result.append(c);   // \n

                paraItemList.add(new QDParaItem(paraNum, paraStart, paraEnd));


                // 下一段开始位置指向\n的后一个位置
                paraStart = i + 1;
            }
            else
            {
                result.append(c);
            }

        }

        // 若已到最后,添加最后一段,同时最后一个段落与换行标志不一致时
        if (length > 0)
        {
            if (strContent.charAt(length - 1) != '\n')
            {
                // 段落的头位置开始，因为没有换行标志结尾
                paraNum = paraNum + 1;
                int paraEnd = length; // 指向文本末尾
                result.append(String.format("[PARA:%d|S:%d|E:%d]", paraNum, paraStart, paraEnd));


                paraItemList.add(new QDParaItem(paraNum, paraStart, paraEnd));
            }
        }

        return result.toString();
    }

    /**
     * 记录段落以及在源文本中的位置，但不加[PARA:%d|S:%d|E:%d]
     *
     * @param strContent 原始文本内容
     * @return
     */
    private String generateParagraphHookText2(String strContent, List<QDParaItem> paraItemList)
    {
        paraItemList.clear();

        StringBuffer result = new StringBuffer();

        int length = strContent.length();

        int paraNum = 0;    //段落编号
        int paraStart = 0;  // 段落开始位置

        for (int i = 0; i < length; i++)
        {
            char c = strContent.charAt(i);
            if (c == '\r')
            {
                if (i < length - 2)
                {
                    char next = strContent.charAt(i + 1);
                    if (next == '\n')
                    {
                        // 找到段尾位置
                        paraNum++;
                        int paraEnd = i; // 指向段落换行\r开始位置
                        result.append(c);   //  \r
                        result.append(next);   // \n

                        paraItemList.add(new QDParaItem(paraNum, paraStart, paraEnd));

                        // 下一段开始位置指向\n的后一个位置
                        paraStart = i + 1 + 1;

                        i++;//已处理\n
                    }
                }
            }
            else if (c == '\n')
            {
                // 找到段尾位置
                paraNum++;
                int paraEnd = i; // 指向段落换行\n开始位置
                result.append(c);

                paraItemList.add(new QDParaItem(paraNum, paraStart, paraEnd));

                // 下一段开始位置指向\n的后一个位置
                paraStart = i + 1;
            }
            else
            {
                result.append(c);
            }

        }

        // 若已到最后,添加最后一段,同时最后一个段落与换行标志不一致时
        if (length > 0)
        {
            if (strContent.charAt(length - 1) != '\n')
            {
                // 段落的头位置开始，因为没有换行标志结尾
                paraNum = paraNum + 1;
                int paraEnd = length; // 指向文本末尾
                paraItemList.add(new QDParaItem(paraNum, paraStart, paraEnd));
            }
        }

        return result.toString();
    }

    /**
     * 作者说（及其标签，图片，昵称）
     *
     * @param spannableStringBuilder
     * @param authorContent          作者评论对象
     */
    private void generateChapterAuthorTextObj(final QDSpannableStringBuilder spannableStringBuilder, final AuthorContent authorContent, boolean showMsgHead, ChapterContentItem chapterContentItem)
    {
        if (spannableStringBuilder == null)
            return;
        try
        {
            String strAuthorAvatr = "";
            String strAuthorName = "";
            String strAuthorComment = "";
            //活动内容，目前为空
            String strActivityInfo = "";

            if (authorContent != null)
            {
                strAuthorAvatr = authorContent.getAuthorAvatarUrl();
                strAuthorName = authorContent.getAuthorName();
                strAuthorComment = authorContent.getAuthorComment();
            }
            if (strAuthorComment == null || TextUtils.isEmpty(strAuthorComment.trim()) || strAuthorComment.equalsIgnoreCase("null"))
            {
                if (showMsgHead || !TextUtils.isEmpty(strActivityInfo.trim()))
                {
                    strAuthorComment = "";
                }
                else
                {
                    return;
                }
            }
            //异步拉取作者头像并缓存
            final String finalImageUrl = strAuthorAvatr;
            // The avatar is fetched on a worker thread and put in the bitmap cache. Building the
            // text does not wait for it, and an empty URL makes the task return at once.
            ThreadPool.getInstance(0).submit(new Runnable()
            {
                @Override
                public void run()
                {
                    if (TextUtils.isEmpty(finalImageUrl))
                    {
                        return;
                    }
                    QDHttpClient mClient = new QDHttpClient.Builder().build();
                    Bitmap mBitmap = mClient.getBitmap(finalImageUrl);
                    if (mBitmap != null)
                    {
                        QDBitmapManager.addBitmapToCache(finalImageUrl, mBitmap);
                    }
                }
            });

            // Emoji and emoticon markers are removed before the comment is measured or shown.
            strAuthorComment = TextUtil.filterEmoji(strAuthorComment, "");
            //表情过滤
            strAuthorComment = TextUtil.filterTencentEmotion(strAuthorComment, "");
            spannableStringBuilder.append("", true);//作者名称或头像
            // The avatar tag carries a head span of 24dp; layout reads the URL back through
            // checkAuthor.
            spannableStringBuilder.append("[authorImg=" + strAuthorAvatr + "]", false, new Object[]{new QDAuthorHeadSpan(strAuthorAvatr, (int) dip2px(24))});
            spannableStringBuilder.append(strAuthorName, false);
            spannableStringBuilder.append("[auhtorCommentImgTag=" + "tag" + "]", false);//作者点评图片

            if (strAuthorComment == null || TextUtils.isEmpty(strAuthorComment.trim()) || strAuthorComment.equalsIgnoreCase("null"))
            {
                if (!TextUtils.isEmpty(strActivityInfo.trim()))
                {
                    spannableStringBuilder.append("", true);
                }
            }
            else
            {
                spannableStringBuilder.append("", true);//作者点评内容
                //识别、记录段落及段落信息
                {
                    List<QDParaItem> paraItemList = new ArrayList<>();
                    generateParagraphHookText2(strAuthorComment, paraItemList);
                    // Each comment paragraph is appended on its own from its start and end
                    // offsets, so the layout loop reads them as separate paragraphs.
                    for (QDParaItem item : paraItemList)
                    {
                        spannableStringBuilder.append(strAuthorComment.substring(item.getParaStartIndex(), item.getParaEndIndex()), true);//作者点评内容
                    }
                }
            }

            //评论数表示
            spannableStringBuilder.append("[authorCommentNum=tag]", false);
            // Payload is "replies,likes,isLike" from the extra comment info, or "0,0,0" when there
            // is none.
            spannableStringBuilder.append(chapterContentItem.getChapterEndExtraAuthorCommentInfo() != null ?
                    chapterContentItem.getChapterEndExtraAuthorCommentInfo().getReplyCount() + ","
                            + chapterContentItem.getChapterEndExtraAuthorCommentInfo().getLikeCount() + ","
                            + chapterContentItem.getChapterEndExtraAuthorCommentInfo().getIsLike() : "0,0,0", false);
            spannableStringBuilder.append("", false);
            if (!TextUtils.isEmpty(strActivityInfo.trim()))
            {
                spannableStringBuilder.append("[chapterActivityTag=tag]", false);//活动内容
                spannableStringBuilder.append(strActivityInfo.trim(), false);
                spannableStringBuilder.append("", false);
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }

    }

    /**
     * 章末评论数（及其标签）
     *
     * @param spannableStringBuilder
     * @param chapterCommentSize     评论数
     */
    private void generateChapterCommentTextObj(QDSpannableStringBuilder spannableStringBuilder, int chapterCommentSize, ChapterContentItem chapterContentItem)
    {
        if (spannableStringBuilder == null)
            return;
        try
        {

            spannableStringBuilder.append("", true);
            spannableStringBuilder.append("[chapterCommentCountTag=" + "tag" + "]", false);
            if (chapterCommentSize > 0)
            {
                String strCommentFormat = ApplicationContext.getInstance().getResources().getString(R.string.
                        gengduo_benzhangshuo, QDStringUtil.fixCount2(chapterCommentSize));
                spannableStringBuilder.append(strCommentFormat, false);
            }
            else
            {
                spannableStringBuilder.append(ApplicationContext.getInstance().getResources().getString(R.string.comment_0), false);

            }

        }
        catch (Exception e)
        {
            Logger.exception(e);
        }

    }

    /**
     * 会员过期提醒
     *
     * @param spannableStringBuilder
     * @param info                   会员信息
     */
    private void generateChapterEndMemberExpireRemindInfo(QDSpannableStringBuilder spannableStringBuilder, String info)
    {
        if (spannableStringBuilder == null || TextUtils.isEmpty(info))
            return;

        try
        {
            spannableStringBuilder.append("", true);//会员过期内容
            spannableStringBuilder.append("[chapterEndMemberRemindTag=tag]", false);//会员过期提醒标签
            spannableStringBuilder.append(info, false);//会员过期提醒内容

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 章末活动区（[chapterEndActivityTag=tag] + 副标题）
     *
     * @param spannableStringBuilder
     * @param activityItem
     * @param rid
     */
    private void generateChapterEndActivityTextObj(QDSpannableStringBuilder spannableStringBuilder, ChapterEndActivityItem activityItem, String rid)
    {
        if (spannableStringBuilder == null || activityItem == null)
            return;
        try
        {
            // 超过活动时间，则不显示活动区
            if (activityItem.getEndTime() > System.currentTimeMillis())
            {
                if (!TextUtils.isEmpty(activityItem.getSubTitle()) && !TextUtils.isEmpty(activityItem.getAdJumpUrl()))
                {

                    spannableStringBuilder.append("", true);//活动内容
                    spannableStringBuilder.append("[chapterEndActivityTag=tag]", false);//活动提醒标签
                    spannableStringBuilder.append(activityItem.getSubTitle(), false);//活动提醒内容

                }
            }

        }
        catch (Exception e)
        {
            Logger.exception(e);
        }

    }

    /**
     * 作者说（及其标签，内容，点赞数, 头像）
     *
     * @param spannableStringBuilder
     * @param authorContent          作者评论对象
     */
    private void generateAuthorCommentsAndPasswordRedPacketTextObj(QDSpannableStringBuilder spannableStringBuilder, AuthorContent authorContent,
                                                                   ChapterContentItem chapterContentItem)
    {
        if (spannableStringBuilder == null)
            return;
        try
        {
            generateChapterAuthorTextObj(spannableStringBuilder, authorContent, false, chapterContentItem);
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }

    }

    /**
     * 向前读取一个段落
     *
     * @param byteArray
     * @param endPos
     * @return
     */
    private byte[] readParagraphForward(byte[] byteArray, int endPos, String remainTopStr)
    {
        int byteArrayLen = byteArray.length;
        if (byteArray == null || mCharsetStr == null)
        {
            return new byte[0];
        }
        int i = endPos;
        byte b0, b1;
        if (mCharsetStr.equals("UTF-16LE"))
        {
            do
            {
                if (i >= byteArrayLen - 1)
                {
                    break;
                }
                b0 = byteArray[i++];
                b1 = byteArray[i++];
                if (b0 == '\n' && b1 == 0)
                {
                    break;
                }
            }
            while (true);
        }
        else if (mCharsetStr.equals("UTF-16BE"))
        {
            do
            {
                if (i >= byteArrayLen - 1)
                {
                    break;
                }
                b0 = byteArray[i++];
                b1 = byteArray[i++];
                if (b0 == 0 && b1 == '\n')
                {
                    break;
                }
            }
            while (true);
        }
        else
        {
            while (i < byteArrayLen)
            {
                b0 = byteArray[i++];
                if (b0 == '\n')
                {
                    break;
                }
            }
        }
        int nReadLength = i - endPos;

        // 段落字节数超过2000，设置为2000
        if (nReadLength > 2000)
        {
            nReadLength = 2000;
        }

        byte[] buf = new byte[nReadLength];
        for (i = 0; i < nReadLength; i++)
        {
            buf[i] = byteArray[endPos + i];
        }
        return buf;
    }


    /**
     * 上一页遗留的不完整句子，从本页第一段内容中去掉
     *
     * @param topReadContent          上一页遗留到本页的文字
     * @param qdBookParagraphItemList 本页的段落集合
     */
    private void checkTopReadContent(String topReadContent, ArrayList<QDBookParagraphItem> qdBookParagraphItemList)
    {
        if (TextUtils.isEmpty(topReadContent))
        {
            return;
        }

        String strRegex = "^\\S+.*$";
        if (topReadContent.matches(strRegex))
        {
            try
            {
                QDBookParagraphItem qdBookParagraphItem = qdBookParagraphItemList.get(0);
                if (qdBookParagraphItem != null)
                {
                    String strTopString = qdBookParagraphItem.getContent();
                    if (!TextUtils.isEmpty(strTopString))
                    {
                        if (topReadContent.length() < strTopString.length())
                        {
                            qdBookParagraphItem.setContent(strTopString.substring(topReadContent.length()));
                        }
                        else
                        {
                            qdBookParagraphItem.setContent(" ");
                        }
                    }


                }

            }
            catch (Exception e)
            {
                Logger.exception(e);
            }
        }

    }



    /**
     * 加载读取图片
     *
     * @param strContent
     * @return
     */
    private String checkReadImage(String strContent)
    {
        String strImageSources = "";
        final Matcher matcher = Pattern.compile(FilterImgTag).matcher(strContent);
        while (matcher.find())
        {
            final String imgTag = matcher.group();
            if (!TextUtils.isEmpty(imgTag))
            {
                strImageSources = imgTag.replaceAll(FilterImgTag, "$1");
                break;
            }

        }
        return strImageSources;
    }

    /**
     * check段落Hook，同时构建QDParaItem(段落对象)
     *
     * @param strContent
     * @return
     */
    private QDParaItem checkParaHook(String strContent, int preParaNum, ParagraphCommentCountListEntry paragraphCommentCountListEntry)
    {
        String strRegex = FilterParaHookTag;
        Pattern p = Pattern.compile(strRegex); //创建正则
        Matcher matcher = p.matcher(strContent);

        QDParaItem qdParaItem = null;
        if (matcher.find())
        {

            int currparaNo = -100; //段落号
            try
            {
                currparaNo = Integer.valueOf(matcher.group(1)); //获取的第一个括号中的
            }
            catch (Exception e)
            {
            }

            int startIndex = 0;
            try
            {
                startIndex = Integer.valueOf(matcher.group(2));
            }
            catch (Exception e)
            {
            }

            int endIndex = 0;
            try
            {
                endIndex = Integer.valueOf(matcher.group(3));
            }
            catch (Exception e)
            {
            }

            if (currparaNo != -100)
            {
                qdParaItem = new QDParaItem(currparaNo, startIndex, endIndex);
            }
        }

        boolean hit = false;
        if (qdParaItem == null || qdParaItem.getParaNo() == 0)
        {
            for (int i = 0; i < paraItemList.size(); i++)
            {
                int paraListSize = paraItemList.size();
                if (paraListSize > (i + 1))
                {
                    QDParaItem qd = paraItemList.get(i);
                    if (qd != null)
                    {
                        if (qd.getParaNo() == preParaNum)
                        {
                            qdParaItem = paraItemList.get(i + 1); // 取下一个
                            hit = true;
                            break;
                        }
                    }
                }
            }
            if (!hit)
            {
                if (paraItemList.size() > 0)
                    qdParaItem = paraItemList.get(0);
            }

            return qdParaItem;
        }

        if (paragraphCommentCountListEntry != null && paragraphCommentCountListEntry.getDataList() != null)
        { // 段评数据列表不为空
            List<ParagraphCommentCountItem> dataList = paragraphCommentCountListEntry.getDataList();
            // The loop does not stop at a match, so with duplicate paragraph ids the last entry
            // decides the flag.
            for (ParagraphCommentCountItem item : dataList)
            {
                if (qdParaItem.getParaNo() == item.getParagraphId())
                {
                    qdParaItem.setHasOwnSend(item.getContainSelf() == 1);
                }
            }
        }

        return qdParaItem;
    }

    /**
     * 计算图片占据的高度（宽高为字符串）
     *
     * @param lineItem         QDRichLineItem对象
     * @param strImageUrl      图片地址
     * @param strImageWidth    图片宽度
     * @param strImageHeight   图片高度
     * @param lastPagerLineTop 本页上一行的纵坐标值
     * @param pagerIndex       页索引
     * @return
     */
    private int calcReadImageHeight(QDRichLineItem lineItem, String strImageUrl, String strImageWidth, String strImageHeight, float lastPagerLineTop, int pagerIndex)
    {
        int nLastSep = strImageUrl.lastIndexOf("/");
        int nSampleSize = 1;
        String strFileName = strImageUrl.substring(nLastSep + 1);
        QDBookImageItem bookImageItem = new QDBookImageItem();
        bookImageItem.setImgFileName(strFileName);
        bookImageItem.setImgUrl(strImageUrl);
        bookImageItem.setImgSourceWidth(Integer.valueOf(strImageWidth));
        bookImageItem.setImgSourceHeight(Integer.valueOf(strImageHeight));
        bookImageItem.setPagerIndex(pagerIndex);
        int maxWidth = mDrawStateManager.getWidth() - (int) mDrawStateManager.getMarginLeft() * 2;
        int maxHeight = mDrawStateManager.getHeight() - mDrawStateManager.getMarginHeight() * 2 - (int) lastPagerLineTop
                - (int) mDrawStateManager.getLineHeight();
        int imgWidth = bookImageItem.getImgSourceWidth();
        int imgHeight = bookImageItem.getImgSourceHeight();
        if (imgWidth >= maxWidth)
        {
            imgHeight = imgHeight * maxWidth / imgWidth;
            imgWidth = maxWidth;
        }
        if (imgHeight >= maxHeight)
        {
            bookImageItem.setClip(true);
        }
        else
        {
            maxHeight = imgHeight;
        }
        bookImageItem.setImgWidth(imgWidth);
        bookImageItem.setImgHeight(maxHeight);
        // 图片解码精度压缩
        while (imgWidth >= maxWidth)
        {
            imgWidth /= 2;
            nSampleSize *= 2;
        }
        bookImageItem.setImgScale(nSampleSize);
        int nLineCount = maxHeight / (int) mDrawStateManager.getLineHeight();
        lineItem.setBookImage(bookImageItem);
        return maxHeight;
    }

    /**
     * 计算cp图片占据的高度
     *
     * @param lineItem          QDRichLineItem对象
     * @param strImageString    图片地址
     * @param imageWidth        图片宽度
     * @param imageHeight       图片高度
     * @param lastPagerLineTop  本页上一行的纵坐标值
     * @param pagerIndex        页索引
     * @return
     */
    private int calcImageHeightAndBuildBookImageItem(QDRichLineItem lineItem, String strImageString, int imageWidth, int imageHeight, float lastPagerLineTop, int pagerIndex)
    {
        int nLastSep = strImageString.lastIndexOf("/");
        int nSampleSize = 1;
        String strFileName = strImageString.substring(nLastSep + 1);
        QDBookImageItem bookImageItem = new QDBookImageItem();
        bookImageItem.setImgFileName(strFileName);
        bookImageItem.setImgUrl(strImageString);//链接地址
        bookImageItem.setImgSourceWidth(imageWidth);//图片真实宽
        bookImageItem.setImgSourceHeight(imageHeight);//图片真实高度
        bookImageItem.setPagerIndex(pagerIndex);
        int maxWidth = mDrawStateManager.getVisibleWidth();
        int maxHeight = mDrawStateManager.getVisibleHeight() - mDrawStateManager.getMarginHeight() * 2;
        int nImageWidth = 240;
        if (imageWidth != 0 && imageHeight != 0)
        {
            if (imageWidth > maxWidth)
            {
                imageHeight = imageHeight * maxWidth / imageWidth;//图片显示高度比例变化
                nImageWidth = maxWidth;//图片显示宽度，最大为屏幕最大显示宽度
            }
            else
            {
                nImageWidth = imageWidth;
            }
            if (imageHeight > maxHeight)
            {
                nImageWidth = nImageWidth * maxHeight / imageHeight;
                imageHeight = maxHeight;
            }
        }
        else//图片真实宽高不存在的话
        {
            bookImageItem.setClip(true);
            imageHeight = 240;
        }
        bookImageItem.setImgWidth(nImageWidth);
        bookImageItem.setImgHeight(imageHeight);
        // 图片解码精度压缩
        while (nImageWidth > maxWidth)
        {
            nImageWidth /= 2;
            nSampleSize *= 2;
        }
        bookImageItem.setImgScale(nSampleSize);
        lineItem.setBookImage(bookImageItem);
        return imageHeight;
    }


    /**
     * 检查段落中是否带有作者说头像
     *
     * @param strContent
     * @return
     */
    private String checkAuthor(String strContent)
    {
        String strImageSources = null;
        Matcher matcher = Pattern.compile(FilterAuthorTag).matcher(strContent);
        if (matcher.find())
            strImageSources = matcher.group(1);
        return strImageSources;
    }

    /**
     * 检查段落中是否章末评论
     *
     * @param strContent
     * @return
     */
    private String checkChapterComment(String strContent)
    {
        String strImageSources = null;
        Matcher matcher = Pattern.compile(FilterChapterCommentTag).matcher(strContent);
        if (matcher.find())
            strImageSources = matcher.group(1);
        return strImageSources;
    }

    /**
     * 检查段落中是否书友群
     *
     * @param strContent
     * @return
     */
    private String checkBookFriendGroupInfo(String strContent)
    {
        String strImageSources = null;
        Matcher matcher = Pattern.compile(FilterBookGroupInfoTag).matcher(strContent);
        if (matcher.find())
            strImageSources = matcher.group(1);
        return strImageSources;
    }

    /**
     * 检查段落中是否追书必备
     *
     * @param strContent
     * @return
     */
    private String checkChapterEndBookRecommend(String strContent)
    {
        String strImageSources = null;
        Matcher matcher = Pattern.compile(FilterChapterEndBookRecommendTag).matcher(strContent);
        if (matcher.find())
            strImageSources = matcher.group(1);
        return strImageSources;
    }

    /**
     * 检查段落中是否是章末活动区
     *
     * @param strContent
     * @return
     */
    private String checkChapterEndActivity(String strContent)
    {
        String strImageSources = null;
        Matcher matcher = Pattern.compile(FilterChapterEndActivityTag).matcher(strContent);
        if (matcher.find())
            strImageSources = matcher.group(1);
        return strImageSources;
    }

    /**
     * 检查段落中是否带有作者评论
     *
     * @param strContent
     * @return
     */
    private String checkAuthorComment(String strContent)
    {
        String strAuthorComment = null;
        Matcher matcher = Pattern.compile(FilterAuthorCommentNum).matcher(strContent);
        if (matcher.find())
            strAuthorComment = matcher.group(1);
        return strAuthorComment;
    }

    /**
     * 检查段落中是否带有章评数量
     *
     * @param strContent
     * @return
     */
    private String checkChapterCommentCount(String strContent)
    {
        String strChapterCommentCount = null;
        Matcher matcher = Pattern.compile(FilterChapterCommentCountTag).matcher(strContent);
        if (matcher.find())
            strChapterCommentCount = matcher.group(1);
        return strChapterCommentCount;
    }

    /**
     * 检查正文是否带有活动区数据
     *
     * @param strContent
     * @return
     */
    private String checkChapterActivity(String strContent)
    {
        String strChapterCommentCount = null;
        Matcher matcher = Pattern.compile(FilterChapterActivityTag).matcher(strContent);
        if (matcher.find())
            strChapterCommentCount = matcher.group(1);
        return strChapterCommentCount;
    }

    /**
     * 检查正文是否带有会员过期提醒信息
     *
     * @param strContent
     * @return
     */
    private String checkMemberExpireInfo(String strContent)
    {
        String strChapterCommentCount = null;
        Matcher matcher = Pattern.compile(FilterChapterEndMemberRemindTag).matcher(strContent);
        if (matcher.find())
            strChapterCommentCount = matcher.group(1);
        return strChapterCommentCount;
    }

    /**
     * 检查是否带有章末红包标签
     *
     * @param strContent
     * @return
     */
    private String checkPasswordRedPacket(String strContent)
    {
        String strRedPacket = null;
        try
        {
            Matcher matcher = Pattern.compile(FilterPasswordRedPacketTag).matcher(strContent);
            if (matcher.find())
            {
                strRedPacket = matcher.group(1);
            }
        }
        catch (Exception e)
        {
            Logger.exception(e);
        }
        return strRedPacket;
    }

    /**
     * Builds one background rectangle per block kind from the page's lines; -1 marks an edge not
     * yet set. The draw manager is taken from its singleton, and marginRight is an x coordinate,
     * the width minus the left margin.
     */
    public void prepareBodyBackground(QDRichPageItem item)
    {
        ArrayList<QDRichLineItem> richLineItems = item.getRichLineItems();

        if (richLineItems == null)
            return;

        QDDrawStateManager qdDrawStateManager = QDDrawStateManager.getInstance();

        float marginLeft = qdDrawStateManager.getMarginLeft();
        float marginRight = qdDrawStateManager.getWidth() - qdDrawStateManager.getMarginLeft();

        // 作者说区域（包含章评，点赞，互动事件）
        RectF authorCommentBgRectF = new RectF(-1, -1, -1, -1);
        authorCommentBgRectF.left = marginLeft;
        authorCommentBgRectF.right = marginRight;

        RectF chapterCountRectF = new RectF(-1, -1, -1, -1);
        ArrayList<RectF> chapterCountBottomBorderRectFList = new ArrayList<>();
        chapterCountRectF.left = marginLeft;
        chapterCountRectF.right = marginRight;

        //活动区背景框
        RectF chapterActivityBgRectF = new RectF(-1, -1, -1, -1);
        chapterActivityBgRectF.left = marginLeft;
        chapterActivityBgRectF.right = marginRight;

        RectF memberRemindRectF = new RectF(-1, -1, -1, -1);
        memberRemindRectF.left = marginLeft;
        memberRemindRectF.right = marginRight;

        RectF recommendBgRectF = new RectF(-1, -1, -1, -1);
        recommendBgRectF.left = marginLeft;
        recommendBgRectF.right = marginRight;

        for (int i = 0; i < richLineItems.size(); i++)
        {
            QDRichLineItem lineItem = richLineItems.get(i);
            if (!(lineItem == null))
            {
                int nCount = richLineItems.size();
                int lastIndex = nCount - 1;

                // The author box top comes from the first author line and its bottom from the
                // last. Example: y 500, author line height 40 and 6dp as 18 pixels give a top of
                // 442; the bottom is y plus 16dp.
                if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_AUTHOR)
                {
                    float y = lineItem.getY();
                    float starY = y - qdDrawStateManager.getAuthorLineHeight(lineItem.isAuthorHeadLine()) - dip2px(6);
                    float endY = y + dip2px(16);

                    if (authorCommentBgRectF.top == -1)
                    {
                        authorCommentBgRectF.top = starY;
                    }
                    authorCommentBgRectF.bottom = endY;

                }

                // Comment-number lines stretch the same author box, but only in portrait, which
                // matches the layout dropping them in landscape.
                if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_AUTHOR_COMMENT_NUM_AND_LIKE)
                {
                    //判断是否横屏
                    boolean isLandscapeRotate = qdDrawStateManager.getWidth() > qdDrawStateManager.getHeight();
                    if (!isLandscapeRotate)
                    {
                        float y = lineItem.getY();
                        float starY = y - qdDrawStateManager.getChapterCommentAndLikeCountsLineHeight();
                        if (authorCommentBgRectF.top == -1)
                        {
                            authorCommentBgRectF.top = starY;
                        }
                        authorCommentBgRectF.bottom = y;
                    }
                }
                // Each comment-count line sets the box's top and bottom again, so the last such
                // line decides them.
                if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT_COUNT)
                {
                    float y = lineItem.getY();
                    chapterCountRectF.top = y - qdDrawStateManager.getChapterCommentCountsLineHeight();

                    if (chapterCountRectF.top == -1)
                    {
                        chapterCountRectF.top = chapterCountRectF.top;
                    }
                    chapterCountRectF.bottom = y;
                }
                // A group line after a comment-count box adds a divider at its own top edge, inset
                // on each side by the author top margin. Otherwise it starts the box. Either way
                // it becomes the box's bottom.
                if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_FRIEND_GROUP_INFO)
                {
                    float y = lineItem.getY();
                    float starSparateY = y - qdDrawStateManager.getBookFriendLineHeight();

                    float starY = y - qdDrawStateManager.getBookFriendLineHeight();

                    if (chapterCountRectF.top != -1)
                    {
                        chapterCountBottomBorderRectFList.add(new RectF(marginLeft + qdDrawStateManager.getAuthorMarginTop(), starSparateY, marginRight - qdDrawStateManager.getAuthorMarginTop(), starSparateY));
                    }
                    else
                    {
                        chapterCountRectF.top = starY;
                    }
                    chapterCountRectF.bottom = y;
                }
                // The activity, member and recommendation boxes each take their span from the last
                // line of their kind on the page.
                if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_END_ACTIVITY)
                {
                    float y = lineItem.getY();
                    chapterActivityBgRectF.top = y - qdDrawStateManager.getChapterEndActivityLineHeight();

                    chapterActivityBgRectF.bottom = y;
                }
                if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_MEMBER_EXPIRE_REMIND_INFO)
                {
                    float y = lineItem.getY();
                    memberRemindRectF.top = y - qdDrawStateManager.getChapterEndMemberRemindInfoHeight();

                    memberRemindRectF.bottom = y;
                }
                if (lineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_END_BOOK_RECOMMEND)
                {
                    float y = lineItem.getY();
                    recommendBgRectF.top = y - qdDrawStateManager.getChapterEndBookRecommendLineHeight();
                    recommendBgRectF.bottom = y;
                }
            }

        }

        item.setAuthorAndChapterCommentBgRectF(authorCommentBgRectF);
        item.setChapterEndActivityBgRectF(chapterActivityBgRectF);
        item.setChapterEndMemberRemindBgRectF(memberRemindRectF);
        item.setChapterEndBookRecommendBgRectF(recommendBgRectF);
        item.setCommentAndFriendGroupBgBorderLineRectFList(chapterCountBottomBorderRectFList);
        item.setChapterCommentCountContentBGRectF(chapterCountRectF);
    }

    /**
     * 获取指定段号对应的段评数
     *
     * @param qdParaItem              段落对象
     * @param commentCountListEntries 段评数据列表
     * @return
     */
    private int getParaCount(QDParaItem qdParaItem, ParagraphCommentCountListEntry commentCountListEntries)
    {

        if (qdParaItem == null)
        {
            return 0;
        }

        if (commentCountListEntries == null || commentCountListEntries.getDataList() == null || commentCountListEntries.getDataList().size() == 0)
        {
            return 0;
        }
        List<ParagraphCommentCountItem> pcListEntry = commentCountListEntries.getDataList();
        for (ParagraphCommentCountItem item : pcListEntry)
        {
            if (item.getParagraphId() == qdParaItem.getParaNo())
            {
                //储存本段评数
                qdParaItem.setParaCount(item.getCommentCount());
                // 返回指定段号对应的段评数
                return item.getCommentCount();
            }
        }
        return 0;
    }

    /**
     * Stores and returns the user's own emotion id from the first entry matching the paragraph
     * number, or 0 when there is no data or no match.
     */
    private int getParaEmotion(QDParaItem paraItem, ParagraphCommentCountListEntry commentCountListEntries)
    {
        if (commentCountListEntries == null || commentCountListEntries.getDataList() == null || commentCountListEntries.getDataList().size() == 0)
        {
            return 0;
        }
        List<ParagraphCommentCountItem> pcListEntry = commentCountListEntries.getDataList();
        for (ParagraphCommentCountItem item : pcListEntry)
        {
            if (item.getParagraphId() == paraItem.getParaNo())
            {
                //储存本段表情
                paraItem.setEmotionId(item.getSelfEmotionId());
                return item.getSelfEmotionId();
            }
        }
        return 0;
    }

    /**
     * Returns the first matching comment entry and stores its emotion id on the item, or null when
     * there is no data or no match.
     */
    private ParagraphCommentCountItem getParagraphInfo(QDParaItem paraItem, ParagraphCommentCountListEntry commentCountListEntries)
    {
        if (commentCountListEntries == null || commentCountListEntries.getDataList() == null || commentCountListEntries.getDataList().size() == 0)
        {
            return null;
        }
        List<ParagraphCommentCountItem> pcListEntry = commentCountListEntries.getDataList();
        for (ParagraphCommentCountItem item : pcListEntry)
        {
            if (item.getParagraphId() == paraItem.getParaNo())
            {
                //储存本段表情
                paraItem.setEmotionId(item.getSelfEmotionId());
                return item;
            }
        }
        return null;
    }

    /**
     * 设置段落中对应的段评数，和当前评论用户是否已经评论
     *
     * @param qdParaItem
     * @param commentCountListEntries
     */
    private void setParaCountAndHasOwnSendFlag(QDParaItem qdParaItem, ParagraphCommentCountListEntry commentCountListEntries)
    {
        if (qdParaItem == null)
        {
            return;
        }

        int nParaCommentCount = 0;
        boolean hasOwnSend = false;

        if (commentCountListEntries != null && commentCountListEntries.getDataList() != null && commentCountListEntries.getDataList().size() != 0)
        {
            List<ParagraphCommentCountItem> pcListEntry = commentCountListEntries.getDataList();
            for (ParagraphCommentCountItem item : pcListEntry)
            {
                if (item.getParagraphId() == qdParaItem.getParaNo())
                {
                    nParaCommentCount = item.getCommentCount();
                    hasOwnSend = item.getContainSelf() == 1; //是否是自己
                    break;
                }
            }
        }

        qdParaItem.setHasOwnSend(hasOwnSend);
        qdParaItem.setParaCount(nParaCommentCount);
    }




    /**
     * True for null or zero length.
     */
    private static boolean isEmpty(CharSequence cs)
    {
        return cs == null || cs.length() == 0;
    }

    /**
     * Returns the text after the last separator, or an empty string when the separator is empty,
     * missing or at the very end. Example: ("a/b/c", "/") gives "c" and ("a/b/", "/") gives "". A
     * null or empty str is returned as it is.
     */
    private static String substringAfterLast(String str, String separator)
    {
        if (isEmpty(str))
        {
            return str;
        }
        if (isEmpty(separator))
        {
            return "";
        }
        int pos = str.lastIndexOf(separator);
        if (pos == -1 || pos == (str.length() - separator.length()))
        {
            return "";
        }
        return str.substring(pos + separator.length());
    }


}
