package com.jaltelio.QDReader.readerengine.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookMarkManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.BookRecommendInfo;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.MtaStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapFactory;
import com.jaltelio.QDReader.framework.core.bitmap.QDBitmapManager;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookCopyrightItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookImageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDLinePosItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.entity.span.QDAuthorHeadSpan;
import com.jaltelio.QDReader.readerengine.entity.span.QDMarkLineSpan;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.member.MemberRemindUtils;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;
import com.daltetix.login.user.QDUserManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import skin.support.content.res.SkinCompatResources;

/**
 * 绘制表现层
 */
public class QDRenderHelper {
    //绘制需要用到的生命周期长的变量
    protected QDDrawStateManager mDrawStateManager;

    /**
     * Page index passed with a line position to mPageItem.isReadLine, which decides whether a text
     * line gets the read-aloud highlight; set through setCurrentPageIndex.
     */
    protected int mCurrentPageIndex;
    /**
     * Clip rectangle that every public draw method applies between save and restore; null means
     * the canvas is not clipped. Replaced through refreshShowArea.
     */
    protected Rect mShowRect;//显示区域
    /**
     * Screen width read once when the helper is built; drawParagraphCommentCountTip uses it to
     * keep the comment tip on screen. drawFooter declares a local with the same name that hides
     * this field.
     */
    protected int screenWidth = DeviceUtil.getScreenWidthInPixels();
    /**
     * Spannable for the whole chapter; drawAuthorHead looks up author avatar spans in it and
     * drawSelectedMarkLine looks up mark-line spans. onDestroy sets it back to null.
     */
    protected QDSpannableStringBuilder mChapterContent;
    /**
     * Recomputed from the night-mode setting at the start of each drawBody. drawBodyBackground,
     * the card drawers, prepareAndDrawScrollBodyBackground and drawSelectedArea read whatever
     * value the last drawBody left here.
     */
    protected boolean isNight;
    /**
     * Page being drawn; drawBody and getHeadView return or skip their page work while it is null,
     * and many drawers store hit rectangles on it.
     */
    protected QDRichPageItem mPageItem;
    /**
     * True only on API level 15, where text is drawn one character at a time by drawPosText
     * instead of Canvas.drawPosText.
     */
    protected boolean mIsUserOldDrawText;//sdk 15 用老版本的绘制方法
    private QDHeaderView mHeaderView;
    /**
     * When true, drawBG first clears the canvas to fully transparent pixels before painting the
     * background.
     */
    protected boolean mIsRealFlip;//是否是真实翻页
    /**
     * Recomputed by every drawBody call; controls whether paragraph-end comment tips are drawn.
     */
    protected boolean showChapterComment = true;//显示段落评论的入口
    /**
     * Starts true, and drawBody only ever sets it to false. Once it is false, drawFooter,
     * drawChapterCommentCountLine and the comment-count card backgrounds stop drawing.
     */
    protected boolean showChapterCommentCountLineComment = true;//显示章尾评论的入口
    /**
     * Weak references let the decoded icons be collected; the create and get methods decode a new
     * copy when the reference is empty or the bitmap has been recycled.
     */
    private WeakReference<Bitmap> mBackLeftBitmap;
    private WeakReference<Bitmap> mBackRightBitmap;
    private WeakReference<Bitmap> mEmptyImageRef;

    /**
     * Keeps the shared paint and metrics source and picks the text drawing path from the running
     * SDK level.
     */
    public QDRenderHelper(QDDrawStateManager stateManager, boolean isRealFlip) {
        mDrawStateManager = stateManager;
        // ICE_CREAM_SANDWICH_MR1 is API 15; on that level drawLineContent draws each glyph with
        // its own drawText call.
        if (Build.VERSION.SDK_INT ==Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            mIsUserOldDrawText = true;
        else
            mIsUserOldDrawText = false;
        mIsRealFlip = isRealFlip;
    }

    /**
     * Draws the given string with the content paint, clipped to the show area. The int argument
     * sets the horizontal position: the text starts 150px to its left. The baseline stays at 25px
     * from the top.
     */
    public void drawTag(Canvas canvas, String sColor,int y) {
        canvas.save();
        if (mShowRect != null)
            canvas.clipRect(mShowRect);

        int nW = 150;
        int op = 25;

        TextPaint paint = mDrawStateManager.getPaintContent();

        if (sColor.equals("Next"))
            canvas.drawText(sColor, y - nW, op, paint);
        else
            canvas.drawText(sColor, y - nW, op, paint);
        canvas.restore();

    }

    /**
     * 画背景
     */
    public void drawBG(Canvas canvas, int offset) {
        // A null canvas is ignored so callers can pass whatever their surface gave them.
        if (canvas == null) {
            return;
        }
        canvas.save();
        if (mShowRect != null) {
            canvas.clipRect(mShowRect);
        }

        // In real-flip mode the CLEAR mode wipes the clipped area to transparent, so the
        // background is painted onto empty pixels.
        if (mIsRealFlip) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        Bitmap backgroundBitmap = mDrawStateManager.getBackgroundBitmap();
        // A background setting of -999 means a solid colour. A missing or recycled background
        // bitmap also falls back to the solid back colour. The bitmap is drawn unscaled at x 0 and
        // y offset.
        if (QDReaderUserSetting.getInstance().getSettingBackImage() != -999 && backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, 0, offset, null);
        } else {
            canvas.drawColor(mDrawStateManager.getBackColor());
        }
        canvas.restore();
    }

    /**
     * 绘制内容
     */
    public void drawBody(Canvas canvas, int offset, boolean isLock,boolean isScroll,boolean needPublishCommentCheck) {
        // Without a page item there are no lines to draw.
        if (canvas == null || mPageItem == null) {
            return;
        }

        ArrayList<QDRichLineItem> richLineItems = mPageItem.getRichLineItems();
        if (richLineItems == null) return;
        // When the caller asks for the publish check and the remote config has publishing off
        // (value 0), both comment entries are switched off. Otherwise only the paragraph tips are
        // re-evaluated: they show when the page is unlocked and the user setting is 1. For
        // example, isLock false and setting 1 turns tips on, while isLock true turns them off
        // whatever the setting.
        if(needPublishCommentCheck&& CommonConfigManager.getInstance().getEnablePublishComment()==0) {
            showChapterComment = false;
            showChapterCommentCountLineComment = false;
        }else {
            showChapterComment = (isLock == false) && QDReaderUserSetting.getInstance().getSettingShowChapterComment()==1;
        }

        // Must run before drawBodyBackground and the line drawers, because they choose day or
        // night colours from this field.
        isNight = (QDReaderUserSetting.getInstance().getSettingIsNight() == 1);

        canvas.save();
        if (mShowRect != null) {
            canvas.clipRect(mShowRect);
        }
        // Card backgrounds are drawn first so the text lies on top of them. In scroll mode they
        // come from prepareAndDrawScrollBodyBackground, which spans several pages.
        if (!isScroll)
            drawBodyBackground(canvas);//绘制正文背景(本书讨论，点评，章尾评论)

        // Each line is drawn inside its own try, so a bad line (for example unparsable counts or a
        // book id) is logged and the rest of the page is still drawn.
        for (int i = 0; i < richLineItems.size(); i++) {
            try {
                QDRichLineItem richLineItem = richLineItems.get(i);
                if (richLineItem == null) {
                    continue;
                }
                int lineType = richLineItem.getLineType();
                // Landscape means the state manager's width is greater than its height. In
                // landscape the author comment and like row is skipped and the book recommendation
                // uses the horizontal layout.
                boolean isLand = (mDrawStateManager.getWidth() > mDrawStateManager.getHeight());//横屏不显示
                if (lineType == QDRichLineItem.LINE_TYPE_AUTHOR_COMMENT_NUM_AND_LIKE && isLand) {
                    continue;
                }
                // Scroll mode positions lines by their scroll-space Y; paged mode uses the Y
                // within the page.
                float lineY = isScroll?richLineItem.getScrollY() : richLineItem.getY();
                // Line types with no branch here draw nothing in this loop.
                if (lineType == QDRichLineItem.LINE_TYPE_TEXT) {//正文
                    drawLine(richLineItem, canvas, lineY, i,isLock,isScroll);
                } else if (lineType == QDRichLineItem.LINE_TYPE_AUTHOR) {//头像行和名字以及内容
                    boolean isLastLine = i == (richLineItems.size() - 1);
                    drawAuthor(canvas, richLineItem, lineY, i, isLastLine, false,isScroll);
                } else if (lineType == QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT_COUNT) {//章尾评论
                    drawChapterCommentCountLine(canvas, richLineItem, lineY, i, false,isScroll);
                } else if (lineType == QDRichLineItem.LINE_TYPE_CHAPTER_END_ACTIVITY) {//章尾活动
                    drawChapterEndActivityContent(canvas, richLineItem, lineY, i, false,isScroll);
                } else if(lineType == QDRichLineItem.LINE_TYPE_AUTHOR_COMMENT_NUM_AND_LIKE){//作者留言
                    drawAuthorContentComment(canvas, richLineItem, lineY, i, false,isScroll);
                }else if(lineType == QDRichLineItem.LINE_TYPE_FRIEND_GROUP_INFO){//评论和书友圈信息
                    drawBookFriendGroupInfoContent(canvas, richLineItem, lineY, i, false,isScroll);
                }else if(lineType == QDRichLineItem.LINE_TYPE_CHAPTER_END_BOOK_RECOMMEND){//章末推荐
                    if (isLand)
                        drawChapterBookRecommendHorizontal(canvas, richLineItem, lineY, i, false,isScroll);
                    else
                        drawChapterBookRecommend(canvas, richLineItem, lineY, i, false,isScroll);
                }else if(lineType == QDRichLineItem.LINE_TYPE_MEMBER_EXPIRE_REMIND_INFO){//会员提醒
                    drawMemberRemindInfo(canvas, richLineItem, lineY, i, false,isScroll);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        canvas.restore();
    }

    /**
     * 绘制头部
     */
    public void drawHeader(Canvas canvas, String header
            , String bookName, int pageCount, float percent, boolean isCharging) {
        // The header view is built once and updated by getHeadView, then draws itself straight
        // onto this canvas inside the clip.
        canvas.save();
        {
            if (mShowRect != null) {
                canvas.clipRect(mShowRect);
            }
            View headView = getHeadView(bookName, percent, isCharging, pageCount);
            headView.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * 绘制尾部(章评入口)
     */
    public void drawFooter(Canvas canvas, int totalShuoCount) {
        // Skipped entirely once the chapter comment entry has been turned off by drawBody.
        if(!showChapterCommentCountLineComment)return;
        canvas.save();
        if (mShowRect != null) {
            canvas.clipRect(mShowRect);
        }
        int screenWidth = mDrawStateManager.getWidth();
        int screenHeight = mDrawStateManager.getHeight();
        float marginLeft = mDrawStateManager.getMarginLeft();
        float marginBottom = mDrawStateManager.getMarginBottom();
        Paint paint = new Paint(mDrawStateManager.getPaintBottom());
        String szRight0 = "";
        // With a positive count the label shows the formatted count through a format string; with
        // zero or less it falls back to the plain comment-square label.
        if (totalShuoCount > 0) {
            szRight0 = ApplicationContext.getInstance().getResources().getString(R.string.gengduo_benzhangshuo,QDStringUtil.fixCount2(totalShuoCount));
        } else {
            szRight0 = ApplicationContext.getInstance().getResources().getString(R.string.comment_square);
        }
        float rightIconRight;
        float rightIconLeft;
        float rightIconTop;
        // The icon is right-aligned to the right margin and sits on the bottom margin. For
        // example, with width 1080, marginLeft 48, height 1920, marginBottom 60 and a 30x30 icon,
        // the destination is (1002, 1830, 1032, 1860).
        Bitmap bitmap = createBackRightBitmap();
        android.graphics.Rect bSrc = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rightIconTop = screenHeight - marginBottom - bitmap.getHeight();
        rightIconRight = screenWidth - marginLeft;
        rightIconLeft = rightIconRight - bitmap.getWidth();
        android.graphics.Rect bDest = new android.graphics.Rect((int) rightIconLeft, (int) rightIconTop, (int) rightIconRight, (int) (rightIconTop + bitmap.getHeight()));
        canvas.drawBitmap(bitmap, bSrc, bDest, paint);

        Paint paintRightPercent = new Paint(mDrawStateManager.getPaintBottom());
        paintRightPercent.setTextAlign(Paint.Align.LEFT);
        paintRightPercent.setTextSize(dip2px(14));
        // The label is measured at 14dp plus 1px and placed so that it ends 6dp left of the icon,
        // with its baseline 2dp above the bottom margin.
        float w1 = CommonUtil.getFontWidth(paintRightPercent, szRight0) + 1.0F;
        canvas.drawText(szRight0, rightIconLeft - dip2px(6) - w1, screenHeight - marginBottom - dip2px(2), paintRightPercent);
        canvas.restore();
    }

    /**
     * 画一行文字
     */
    private void drawLine(QDRichLineItem richLineItem, Canvas canvas, float lineY, int position, boolean isLock,boolean isScroll) {
        // In Big5 mode the simplified text is converted before drawing; positions still come from
        // the line's stored pos array.
        String content = richLineItem.getContent();
        if (mDrawStateManager.isBig5()) {
            content = mDrawStateManager.getBig5Encode().convertJ2F(richLineItem.getContent());
        }
        boolean isChapterPaint = richLineItem.isChapterName();
        // Chapter title lines use the chapter paint so their size matches the positions computed
        // for them.
        TextPaint paint = isChapterPaint ? mDrawStateManager.getPaintChapter() : mDrawStateManager.getPaintContent();
        QDLinePosItem posItem = richLineItem.getLinePosItem();
        // Lines without position data draw nothing, because every glyph is placed from the pos
        // array.
        if (posItem != null) {
            float[] poses = posItem.getPos();
            if(isScroll){
                // In scroll mode the stored positions are copied, so the page's own array keeps
                // its paged Y values. Every odd entry (the Y of each x,y pair) is replaced with
                // the scroll Y. For example, [10,500,40,500] with lineY 1200 becomes
                // [10,1200,40,1200].
                float[] newPoses = Arrays.copyOf(poses, poses.length);
                for(int i = 0; i < newPoses.length / 2;i++){
                    newPoses[i * 2 + 1] = lineY;
                }
                // The read-aloud highlight is never drawn in scroll mode; its flag is passed as
                // false here.
                drawLineContent(canvas, paint, content, lineY, newPoses, isChapterPaint,false,false);
                // A tip is drawn only at paragraph ends, on pages that allow chapter comments,
                // while tips are enabled, and only when the paragraph has an emotion or a positive
                // comment count.
                if (mPageItem.isChapterCommentEnable()
                        && showChapterComment
                        && richLineItem.isParaEnd()) {
                    if (richLineItem.getParaCommentEmotion() != 0
                            || richLineItem.getParaCommentCount() > 0)
                        {
                        // Scroll mode shows the paragraph item's count, while paged mode passes
                        // the line's comment count.
                        int CommentCountCount = richLineItem.getParaItem().getParaCount();
                        RectF rectF = drawParagraphCommentCountTip(richLineItem
                                , CommentCountCount
                                , canvas
                                , mDrawStateManager.getPaintContent()
                                , newPoses, isChapterPaint);
                        // A copy of the returned tip rectangle is kept on the line item; any
                        // exception here is caught by drawBody's per-line catch.
                        richLineItem.setParagraphCommentCountTipRectF(new RectF(rectF));
                    }
                }
            }else {
                // The read-aloud highlight is drawn only on locked pages, for the line that
                // isReadLine marks for the current page index.
                drawLineContent(canvas, paint, content, lineY, poses, isChapterPaint, isLock && (mPageItem.isReadLine(position, mCurrentPageIndex)),false);
                if (mPageItem.isChapterCommentEnable()
                        && showChapterComment
                        && richLineItem.isParaEnd()) {
                    if (richLineItem.getParaCommentEmotion() != 0
                            || richLineItem.getParaCommentCount() > 0)
                        {
                        RectF rectF = drawParagraphCommentCountTip(richLineItem
                                , richLineItem.getParaCommentCount()
                                , canvas
                                , mDrawStateManager.getPaintContent()
                                , poses, isChapterPaint);
                        richLineItem.setParagraphCommentCountTipRectF(new RectF(rectF));
                    }
                }
            }
        }
    }

    /**
     * Draws one line of text from per-glyph positions, with the read-aloud highlight first when
     * asked, so the glyphs are painted over it. nY is used only to place the highlight; the glyph
     * Y values come from pos. Empty text draws nothing, and any exception is logged rather than
     * thrown.
     */
    private void drawLineContent(Canvas canvas, Paint paint, String sContent, float nY
            , float[] pos, boolean isChapterPaintContent, boolean isReadLine,boolean isAuthor) {
        try {
            if (TextUtils.isEmpty(sContent)) {
                return;
            }
            if (isReadLine) {
                drawSpeakLine(canvas, paint, sContent, nY, pos,isAuthor);
            }
            if (mIsUserOldDrawText) {
                drawPosText(canvas, paint, sContent.toCharArray(), sContent.length(), 0, pos);

            } else {
                canvas.drawPosText(sContent, pos, paint);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Draws count characters one at a time, taking the i-th character's x and y from pos[2i] and
     * pos[2i+1]. pos must therefore hold at least 2*count values whatever index is.
     */
    private void drawPosText(Canvas canvas, Paint paint, char[] chars
            , int count, int index, float[] pos) {
        for (int i = 0; i < count; i++) {
            canvas.drawText(chars, index + i, 1, pos[i * 2], pos[i * 2 + 1], paint);
        }
    }

    /**
     * 绘制朗读行
     */
    private void drawSpeakLine(Canvas canvas, Paint paint, String sContent, float nY
            , float[] pos,boolean isAuthor) {
        // The highlight starts at the first non-space character. All whitespace is stripped into
        // sTmp, and the first index whose character equals sTmp's first character gives the left
        // x. For example, for content "  他说" the match is at index 2, so left is pos[4]. With no
        // match left stays 0.
        String sTmp = sContent.replaceAll("\\s*", "");
        float[] widths = new float[sContent.length()];
        int nWidthCount = paint.getTextWidths(sContent, widths);
        int left = 0;
        for (int i = 0; i < nWidthCount; i++) {
            if (sTmp.length() > 0 && sContent.length() > 0
                    && sTmp.charAt(0) == sContent.charAt(i)) {
                left = (int) pos[i * 2 + 0];
                break;
            }
        }
        // The right edge is the last glyph's x plus its measured width. The bottom is the baseline
        // plus descent, and the top is one font height above that.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        Rect speakLineRect = new Rect();
        speakLineRect.left = left;
        speakLineRect.right = (int) (pos[pos.length - 2] + widths[widths.length - 1]);
        speakLineRect.bottom = (int) (nY + fontMetrics.descent);
        speakLineRect.top = speakLineRect.bottom - (int) getFontHeight(paint);
        Paint speakLinePaint = mDrawStateManager.getPaintSpeakLine();
        boolean isNight = (QDReaderUserSetting.getInstance().getSettingIsNight() == 1);
        // The shared speak-line paint is recoloured on every call: translucent white at night,
        // translucent black by day. The night flag is read from the setting here, not from the
        // isNight field.
        if (isNight) {
            speakLinePaint.setColor(Color.parseColor("#30ffffff"));
        } else {
            speakLinePaint.setColor(Color.parseColor("#30000000"));
        }
        canvas.drawRect(speakLineRect, speakLinePaint);
    }

    /**
     * 画图片
     *
     * @param parentW 在哪个宽度内居中显示
     */
    public void drawImage(Canvas canvas, QDRichLineItem richLineItem, float offsetY, int parentW) {
        // Draws a book image centred within parentW at offsetY, inside a framed white box. The box
        // is stored on the image item, and the bitmap is centre-cropped when its aspect ratio
        // differs from the box.
        QDBookImageItem bookImageItem = richLineItem.getBookImage();
        if (bookImageItem == null) {
            return;
        }
        String sUrl = bookImageItem.getImgUrl();
        Paint frontPaint = new Paint();
        frontPaint.setColor(Color.parseColor("#ff888888"));
        frontPaint.setStyle(Paint.Style.STROKE);//设置空心
        Paint backPaint = new Paint();
        backPaint.setColor(Color.WHITE);
        backPaint.setStyle(Paint.Style.FILL);//设置实心
        // Horizontal centring: for example, parentW 1080 and image width 600 give left 240 and
        // right 840. The outer frame extends 2dp past the box on each side; a grey outline is
        // drawn, then a white fill 1px inside it.
        int top = (int) offsetY;
        int bottom = top + bookImageItem.getImgHeight();
        int left = (parentW - bookImageItem.getImgWidth()) / 2;
        int right = left + bookImageItem.getImgWidth();
        int strokeWidth = dip2px(2f);
        bookImageItem.setImgRect(left, top, right, bottom);
        Rect rect = new Rect(left - strokeWidth, top - strokeWidth, right + strokeWidth, bottom + strokeWidth);
        canvas.drawRect(rect, frontPaint);
        canvas.drawRect(new Rect(rect.left + 1, rect.top + 1, rect.right - 1, rect.bottom - 1), backPaint);
        Rect dstRect = new Rect(left, top, right, bottom);
        // Only the bitmap cache is consulted here; when nothing usable is cached, the default
        // cover drawable fills the box instead.
        Bitmap bitmap = QDBitmapManager.getBitmapFromCache(sUrl);
        if (bitmap != null && !bitmap.isRecycled()) {
            int bitmapHeight = bitmap.getHeight();
            // Aspect ratios are compared by cross-multiplying in long so that large dimensions
            // cannot overflow int. For example, an 800x600 bitmap in a 600x600 box compares 480000
            // with 360000 and is clipped.
            boolean isClip = (bitmapHeight > 0) && (bookImageItem.getImgHeight() > 0)
                    && (long) bitmap.getWidth() * bookImageItem.getImgHeight() != (long) bookImageItem.getImgWidth() * bitmapHeight;
            bookImageItem.setClip(isClip);
            if (bookImageItem.isClip()) {
                int xOffset = 0;
                int yOffset = 0;
                int nWidth = bitmap.getWidth();
                // Centre-crop: first try the full bitmap width with the box's ratio; if that
                // height exceeds the bitmap, use the full height and trim the width instead. For
                // example, an 800x600 bitmap in a 600x600 box gives nHeight 800, which is too
                // tall, so nHeight becomes 600, nWidth 600 and xOffset 100, and the source is
                // (100,0,700,600).
                int nHeight = nWidth * bookImageItem.getImgHeight() / bookImageItem.getImgWidth();
                if (nHeight > bitmap.getHeight()) {
                    nHeight = bitmap.getHeight();
                    nWidth = nHeight * bookImageItem.getImgWidth() / bookImageItem.getImgHeight();
                    xOffset = (bitmap.getWidth() - nWidth) / 2;
                } else {
                    yOffset = (bitmap.getHeight() - nHeight) / 2;
                }
                Rect rectSrc = new Rect(xOffset, yOffset, xOffset + nWidth, yOffset + nHeight);
                canvas.drawBitmap(bitmap, rectSrc, dstRect, null);
            } else {
                Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                canvas.drawBitmap(bitmap, rectSrc, dstRect, null);
            }
        } else {
            Drawable d = ApplicationContext.getInstance().getResources().getDrawable(R.drawable.defaultcover);
            d.setBounds(dstRect);
            d.draw(canvas);
        }
    }

    /**
     * 绘制正文中各卡片的背景
     */
    private void drawBodyBackground(Canvas canvas) {
        // Paints the rounded card backgrounds for the current page from rectangles the page item
        // already holds. A top or bottom of -1 marks a card that is absent. Every card except the
        // member-remind one uses the same fill colour and a 2dp corner radius.
        if (mPageItem.getRichLineItems() == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(ApplicationContext.getInstance().getResources().getColor(isNight?R.color.readerItemBgColor_night:R.color.readerItemBgColor));
        paint.setStyle(Paint.Style.FILL);
        RectF rectF = mPageItem.getAuthorAndChapterCommentBgRectF();
        if (rectF != null && rectF.top != -1 && rectF.bottom != -1) {
            Path path = new Path();
            int radius = dip2px(2);
            path.addRoundRect(rectF, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        // The comment-count card and its separators are drawn only while the chapter comment entry
        // is enabled, and separators only when that card itself exists. Each separator is drawn as
        // a line from a rectangle's left,top to its right,bottom.
        if(showChapterCommentCountLineComment) {
            RectF rectChapterCountLineF = mPageItem.getChapterCommentCountContentBGRectF();
            ArrayList<RectF> commentAndFriendGroupBgBorderLineRectFList = mPageItem.getCommentAndFriendGroupBgBorderLineRectFList();
            if (rectChapterCountLineF != null && rectChapterCountLineF.top != -1 && rectChapterCountLineF.bottom != -1) {
                Path path = new Path();
                int radius = dip2px(2);
                path.addRoundRect(rectChapterCountLineF, new float[]{
                        radius, radius
                        , radius, radius
                        , radius, radius
                        , radius, radius
                }, Path.Direction.CW);
                canvas.drawPath(path, paint);

                if(commentAndFriendGroupBgBorderLineRectFList!=null&&commentAndFriendGroupBgBorderLineRectFList.size()>0){
                    Paint outPaint = new Paint();
                    outPaint.setColor(ApplicationContext.getInstance().getResources().getColor(isNight?R.color.primaryBgColor2_night:R.color.primaryBgColor2));
                    outPaint.setStyle(Paint.Style.FILL);
                    outPaint.setStrokeWidth(DPUtil.dip2px(0.5f));
                    for(RectF temp:commentAndFriendGroupBgBorderLineRectFList){
                        canvas.drawLine(temp.left,temp.top,temp.right,temp.bottom,outPaint);
                    }
                }
            }
        }

        RectF rectFActivity = mPageItem.getChapterEndActivityBgRectF();
        if (rectFActivity != null && rectFActivity.top != -1 && rectFActivity.bottom != -1) {
            Path path = new Path();
            int radius = dip2px(2);
            path.addRoundRect(rectFActivity, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        // The member-remind card uses a diagonal gradient from the theme's first two linear
        // colours. When that array is missing or has fewer than 2 entries, it falls back to
        // primary1 and tertiary1. The card has a 25dp corner radius.
        RectF rectMemberRemindInfo = mPageItem.getChapterEndMemberRemindBgRectF();
        if (rectMemberRemindInfo != null && rectMemberRemindInfo.top != -1 && rectMemberRemindInfo.bottom != -1) {
            float left = rectMemberRemindInfo.left;
            float right = rectMemberRemindInfo.right;
            float top = rectMemberRemindInfo.top;
            float bottom = rectMemberRemindInfo.bottom;

            String[] colorsMemberRemindInfo = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primaryLinear1;
            if (colorsMemberRemindInfo == null || colorsMemberRemindInfo.length < 2) {
                colorsMemberRemindInfo = new String[]{
                        ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1,
                        ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).tertiary1
                };
            }
            Paint bgPinyinPaint = new Paint();
            Shader mShader = new LinearGradient(left, top, right, bottom,
                    Color.parseColor(colorsMemberRemindInfo[0]),
                    Color.parseColor(colorsMemberRemindInfo[1]), Shader.TileMode.MIRROR);
            bgPinyinPaint.setShader(mShader);
            bgPinyinPaint.setAntiAlias(true);
            RectF rectF1 = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(rectF1, dip2px(25), dip2px(25), bgPinyinPaint);
        }

        //推荐页面
        RectF rectBookRecommend = mPageItem.getChapterEndBookRecommendBgRectF();
        if (rectBookRecommend != null && rectBookRecommend.top != -1 && rectBookRecommend.bottom != -1) {
            Path path = new Path();
            int radius = dip2px(2);
            path.addRoundRect(rectBookRecommend, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Scroll-mode counterpart of drawBodyBackground. It walks every line of every given page,
     * grows one rectangle per card type across page boundaries, and stores per-page hit rectangles
     * on each page item, then paints all the cards. The fills cover anything already in those
     * areas, so this has to run before the scroll-mode text is drawn.
     */
    public void prepareAndDrawScrollBodyBackground(Canvas canvas, Vector<QDRichPageItem> pageItems) {
        if (pageItems == null || pageItems.size() == 0) return;
        // Uses the isNight value left by the last drawBody call.
        boolean isLand = (mDrawStateManager.getWidth() > mDrawStateManager.getHeight());//横屏不显示
        Paint paint = new Paint();
        paint.setColor(ApplicationContext.getInstance().getResources().getColor(isNight?R.color.readerItemBgColor_night:R.color.readerItemBgColor));
        paint.setStyle(Paint.Style.FILL);
        float left = mDrawStateManager.getMarginLeft();
        float right = mDrawStateManager.getWidth() - mDrawStateManager.getMarginLeft();
        // Every card rectangle spans the content width between the left margins; -1 in top or
        // bottom means no line of that type has been seen yet.
        RectF rectFAuthor = new RectF(-1, -1, -1, -1);
        rectFAuthor.left=left;
        rectFAuthor.right=right;
        RectF rectFlineComment = new RectF(-1, -1, -1, -1);
        ArrayList<RectF> borderRectFList=new ArrayList<>();
        rectFlineComment.left=left;
        rectFlineComment.right=right;
        RectF rectFActivity = new RectF(-1, -1, -1, -1);
        rectFActivity.left=left;
        rectFActivity.right=right;
        RectF rectFRemindInfo = new RectF(-1, -1, -1, -1);
        rectFRemindInfo.left=left;
        rectFRemindInfo.right=right;
        RectF rectF = new RectF(-1, -1, -1, -1);
        rectF.left=left;
        rectF.right=right;
        Rect rectBookFriendGroupInfo = new Rect(-1,-1,-1,-1);
        rectBookFriendGroupInfo.left = (int) left;
        rectBookFriendGroupInfo.right = (int) right;
        for (int k = 0; k < pageItems.size(); ++k) {
            ArrayList<QDRichLineItem> richLineItems = pageItems.get(k).getRichLineItems();
            if (richLineItems == null || richLineItems.size() == 0) continue;
            for (int i = 0; i < richLineItems.size(); ++i) {
                QDRichLineItem richLineItem = richLineItems.get(i);
                boolean isLastLine = (i == (richLineItems.size() - 1));
                if (richLineItem == null) continue;
                // The author card covers author lines, chapter comment lines and, in portrait
                // only, the comment and like row. For author lines the top is taken as the author
                // line height plus 6dp above the line's Y, and the bottom is extended 16dp below
                // it. For example, at density 3 with Y 3000 and line height 120, the top is 2862
                // and the candidate bottom is 3048.
                if (richLineItem.getLineType() == QDRichLineItem.LINE_TYPE_AUTHOR
                        || richLineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT
                        || (richLineItem.getLineType() == QDRichLineItem.LINE_TYPE_AUTHOR_COMMENT_NUM_AND_LIKE && !isLand)) {
                    float scrollY = richLineItem.getScrollY();
                    float Top;
                    if(richLineItem.getLineType() == QDRichLineItem.LINE_TYPE_AUTHOR_COMMENT_NUM_AND_LIKE){
                        Top = scrollY - mDrawStateManager.getChapterCommentAndLikeCountsLineHeight();
                    }else {
                        Top = scrollY - mDrawStateManager.getAuthorLineHeight(richLineItem.isAuthorHeadLine()) - dip2px(6);
                        scrollY = scrollY + dip2px(16);
                    }
                    // Only the first line marked as a comment start sets the top; later starts
                    // leave it alone, so the card covers every author block across the pages.
                    if (richLineItem.isCurrentCommentStart() && rectFAuthor.top == -1) {
                        rectFAuthor.top = Top;
                    }
                    // The bottom follows the latest comment end, the last line of any page, or the
                    // comment and like row, so it ends up at the last such line seen.
                    if (richLineItem.isCurrentCommentEnd() || isLastLine
                    || richLineItem.getLineType() == QDRichLineItem.LINE_TYPE_AUTHOR_COMMENT_NUM_AND_LIKE)
                        rectFAuthor.bottom = scrollY;
                }

                // The first comment-count or friend-group line fixes the shared comment card's
                // top, and every such line pushes its bottom down. Each page with a count line
                // gets its own content rectangle.
                if(showChapterCommentCountLineComment&&richLineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_COMMENT_COUNT){
                    float scrollY = richLineItem.getScrollY();
                    float Top = scrollY - mDrawStateManager.getChapterCommentCountsLineHeight();
                    if(rectFlineComment.top == -1){
                        rectFlineComment.top = Top;
                    }
                    rectFlineComment.bottom = scrollY;
                    Rect contentRect = new Rect((int)rectFlineComment.left,(int)Top,(int)rectFlineComment.right,(int)scrollY);
                    pageItems.get(k).setChapterCommentCountContentRect(contentRect);
                }

                // The same Rect instance is handed to every page that has a friend-group line, so
                // a later line moves the rectangle already given to an earlier page.
                if (richLineItem.getLineType() == QDRichLineItem.LINE_TYPE_FRIEND_GROUP_INFO) {
                    float scrollY = richLineItem.getScrollY();
                    float Top = scrollY - mDrawStateManager.getBookFriendLineHeight();
                    rectBookFriendGroupInfo.top = (int) Top;
                    rectBookFriendGroupInfo.bottom = (int) scrollY;
                    pageItems.get(k).setBookFriendGroupInfoRect(rectBookFriendGroupInfo);
                    // When the comment card already started above this line, a horizontal
                    // separator is queued at the line's top, inset on both sides by the author top
                    // margin value.
                    if(rectFlineComment.top == -1){
                        rectFlineComment.top = Top;
                    }else {
                        borderRectFList.add(new RectF(mDrawStateManager.getAuthorMarginTop()+left,Top,right - mDrawStateManager.getAuthorMarginTop(),Top));
                    }
                    rectFlineComment.bottom = scrollY;
                }

                // Activity, member-remind and recommendation cards keep the last line of their
                // type; each assignment overwrites the previous top and bottom.
                if (richLineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_END_ACTIVITY) {
                    float scrollY = richLineItem.getScrollY();
                    float Top = scrollY - mDrawStateManager.getChapterEndActivityLineHeight();
                    rectFActivity.top = Top;
                    rectFActivity.bottom = scrollY;
                    Rect activityContent = new Rect((int)rectFActivity.left,(int)Top,(int)rectFActivity.right,(int)scrollY);
                    pageItems.get(k).setChapterEndActivityContentRect(activityContent);
                }

                if (richLineItem.getLineType() == QDRichLineItem.LINE_TYPE_MEMBER_EXPIRE_REMIND_INFO) {
                    float scrollY = richLineItem.getScrollY();
                    rectFRemindInfo.top = scrollY - mDrawStateManager.getChapterEndMemberRemindInfoHeight();
                    rectFRemindInfo.bottom = scrollY;
                    Rect memberRemind = new Rect((int)rectFRemindInfo.left,(int)rectFRemindInfo.top,(int)rectFRemindInfo.right,(int)rectFRemindInfo.bottom);
                    pageItems.get(k).setChapterEndMemberRemindInfoRect(memberRemind);
                }

                if (richLineItem.getLineType() == QDRichLineItem.LINE_TYPE_CHAPTER_END_BOOK_RECOMMEND) {
                    float scrollY = richLineItem.getScrollY();
                    float Top = scrollY - mDrawStateManager.getChapterEndBookRecommendLineHeight();
                    rectF.top = Top;
                    rectF.bottom = scrollY;
                    Rect bookRecommendRect = new Rect((int)rectF.left,(int)Top,(int)rectF.right,(int)scrollY);
                    pageItems.get(k).setChapterEndBookRecommendRect(bookRecommendRect);

                    // The top 30dp band of the recommendation card gets its own rectangle,
                    // separate from the cover columns below it.
                    Rect bookRecommendTopRect = new Rect((int)rectF.left,(int)Top,(int)rectF.right,(int)(Top + dip2px(30)));
                    pageItems.get(k).setChapterEndBookRecommendTopRect(bookRecommendTopRect);

                    // There are four cover columns with 17dp gaps, based on the width between the
                    // author content margins, matching the drawn covers.
                    // For example, at density 3 with a width of 1080 and a margin of 48, the cover
                    // width is (1080 - 96 - 153) / 4 = 207px.
                    int coverWidth = ((int) (mDrawStateManager.getWidth() - mDrawStateManager.getAuthorContentMarginLeft() * 2) - dip2px(17) * 3) / 4;
                    int coverLeft = (int) mDrawStateManager.getAuthorContentMarginLeft();
                    int coverTop = (int) (Top + dip2px(30));
                    // Each cover column runs from 30dp below the card top down to the line's Y.
                    // Continuing the example above, the columns start at x 48, 306, 564 and 822,
                    // and the last one ends at 1029.
                    List<Rect> rects = new ArrayList<>();
                    for (int c = 0; c < 4; c++) {
                        rects.add(new Rect(coverLeft, coverTop, coverLeft + coverWidth, (int) scrollY));
                        coverLeft = coverLeft + coverWidth + dip2px(17);
                    }
                    pageItems.get(k).setChapterEndBookRecommendBookRects(rects);
                }
            }
        }

        // The author card is painted with the same rounded 2dp outline used in paged mode.
        if(rectFAuthor.top != -1 && rectFAuthor.bottom != -1) {
            Path path = new Path();
            Path mPath = new Path();
            int radius = dip2px(2);
            path.addRoundRect(rectFAuthor, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            mPath.addRoundRect(rectFAuthor, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            canvas.drawPath(mPath, paint);
        }

        // The comment card is painted, then its queued separators are drawn as 0.5dp lines in the
        // border colour.
        if(rectFlineComment.top != -1 && rectFlineComment.bottom != -1) {
            Path path = new Path();
            Path mPath = new Path();
            int radius = dip2px(2);
            path.addRoundRect(rectFlineComment, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            mPath.addRoundRect(rectFlineComment, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            canvas.drawPath(mPath, paint);

            if(borderRectFList.size()>0) {
                Paint outPaint = new Paint();
                outPaint.setStrokeWidth(DPUtil.dip2px(0.5f));
                outPaint.setColor(ApplicationContext.getInstance().getResources().getColor(isNight?R.color.primaryBgColor2_night:R.color.primaryBgColor2));
                for (RectF borderTemp : borderRectFList) {
                    canvas.drawLine(borderTemp.left, borderTemp.top, borderTemp.right, borderTemp.bottom, outPaint);
                }
            }
        }

        if (rectFActivity.top != -1 && rectFActivity.bottom != -1) {
            Path path = new Path();
            Path mPath = new Path();
            int radius = dip2px(2);
            path.addRoundRect(rectFActivity, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            mPath.addRoundRect(rectFActivity, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            canvas.drawPath(mPath, paint);
        }

        // In scroll mode the member-remind gradient runs from the theme's secondary1 to primary1,
        // with a 25dp corner radius.
        if (rectFRemindInfo.top != -1 && rectFRemindInfo.bottom != -1
                && rectFRemindInfo.top != -1 && rectFRemindInfo.bottom != -1) {
            float left1 = rectFRemindInfo.left;
            float right1 = rectFRemindInfo.right;
            float top = rectFRemindInfo.top;
            float bottom = rectFRemindInfo.bottom;
            String color0 = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).secondary1;
            String color1 = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
            Paint bgPinyinPaint = new Paint();
            Shader mShader = new LinearGradient(left1, top, right1, bottom,
                    Color.parseColor(color0),
                    Color.parseColor(color1), Shader.TileMode.MIRROR);
            bgPinyinPaint.setShader(mShader);
            bgPinyinPaint.setAntiAlias(true);
            RectF rectF1 = new RectF(left1, top, right1, bottom);
            canvas.drawRoundRect(rectF1, dip2px(25), dip2px(25), bgPinyinPaint);
        }

        // The recommendation card is painted last, with the same fill as the others.
        if (rectF.top != -1 && rectF.bottom != -1) {
            Path path = new Path();
            Path mPath = new Path();
            int radius = dip2px(2);
            path.addRoundRect(rectF, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            mPath.addRoundRect(rectF, new float[]{
                    radius, radius
                    , radius, radius
                    , radius, radius
                    , radius, radius
            }, Path.Direction.CW);
            canvas.drawPath(mPath, paint);
        }

    }

    /**
     * 作者头 + 作者内容
     */
    private void drawAuthor(Canvas canvas, QDRichLineItem richLineItem, float ty, int index, boolean isLastLine, boolean isLock,boolean isScroll) {
        // Author lines are either the head (badge, avatar and nickname) or a content line; any
        // other author line draws nothing.
        if (richLineItem.isAuthorHeadLine()) {
            drawAuthorHead(canvas, richLineItem, ty, index, isLock,isScroll);
        } else if (richLineItem.isAuthorContentLine()) {
            drawAuthorContent(canvas, richLineItem, ty, index, isLock,isScroll);
        }
    }

    /**
     * 作者头
     */
    private void drawAuthorHead(Canvas canvas, QDRichLineItem richLineItem, float ty, int index, boolean isLock,boolean isScroll) {
        // pos turns the line's 1-based counter into an index into the chapter's author-head spans.
        // The badge top sits the author line height plus 6dp above the line.
        int end = mChapterContent.length();
        int pos = richLineItem.getChapterCommentCounting() - 1;
        float titleTop = ty - mDrawStateManager.getAuthorLineHeight(richLineItem.isAuthorHeadLine()) - dip2px(6);
        float right = mDrawStateManager.getWidth() - mDrawStateManager.getMarginLeft();
        Paint rectPaint = new Paint(mDrawStateManager.getAuthorContentPaint());
        rectPaint.setTextSize(dip2px(12));
        if(!isNight){
            rectPaint.setColor(SkinCompatResources.getInstance().getColor(R.color.secondaryBgColor1));
        }else {
            rectPaint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color6_night));
        }
        // The badge width is the title text width plus the left margin, its height is 18dp, and it
        // is right-aligned to the content edge.
        float w = getFontWidth(rectPaint, ApplicationContext.getInstance().getResources().getString(R.string.author_title));
        RectF rectF = new RectF(right - w - mDrawStateManager.getMarginLeft(), titleTop, right, titleTop + dip2px(18));
        // Corner radii come in x,y pairs clockwise from the top-left, so only the bottom-left
        // corner is rounded, by 18dp.
        float[] radius = {0, 0, 0, 0, 0, 0, dip2px(18), dip2px(18)};
        Path path = new Path();
        path.addRoundRect(rectF, radius, Path.Direction.CW);
        Paint paint = new Paint();
        String primary1 = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
        if (isNight) {
            paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.primary1_night));
            canvas.drawPath(path, paint);

        } else {
            paint.setColor(Color.parseColor(primary1));
            canvas.drawPath(path, paint);
        }
        // The title is drawn along the badge path, which starts at its top-left edge: 10dp in and
        // 12dp below that edge.
        canvas.drawTextOnPath(ApplicationContext.getInstance().getResources().getString(R.string.author_title), path, dip2px(10), dip2px(12), rectPaint);

        //头像
        QDAuthorHeadSpan[] spans = mChapterContent.getSpans(0, end, QDAuthorHeadSpan.class);
        int avatarX = (int) (mDrawStateManager.getMarginLeft() + DPUtil.dip2px(16));
        if (spans != null && spans.length > pos) {
            QDAuthorHeadSpan span = spans[pos];
            int bottom = (int) (isScroll?richLineItem.getScrollY() : richLineItem.getY());
            int top = bottom - richLineItem.getAuthorItem().getDiameter();
            int left = avatarX;
            if (isNight) {
                Paint avatarPaint = new Paint();
                rectPaint.setAlpha(128);
                span.draw(canvas, null, 0, 0, left, top, 0, bottom, avatarPaint);

            } else {
                span.draw(canvas, null, 0, 0, left, top, 0, bottom, null);
            }
            Rect rectAvatar = new Rect(left, top, left + dip2px(16), bottom);
            mPageItem.setAuthorAvatarRect(rectAvatar);
        }

        //作者昵称
        String nickName = richLineItem.getContent()
                .replaceAll("\\[authorImg=([\\s\\S]+?)\\]", "")
                .replaceAll("\\[auhtorCommentImgTag=([\\s\\S]+?)\\]", "")
                .replaceAll("\\[chapterCommentAuthorImg=([\\s\\S]+?)\\]", "")
                .replaceAll("\\[chapterCommentCountTag=([\\s\\S]+?)\\]", "");
        if (mDrawStateManager.isBig5()) {
            nickName = mDrawStateManager.getBig5Encode().convertJ2F(nickName);
        }
        // The nickname baseline sits 8dp above the line, and it starts 30dp right of the avatar's
        // left edge. Its stored rectangle spans the visible width and is 14dp tall below the
        // baseline.
        float y = ty - dip2px(8);
        int offsetX = DPUtil.dip2px(24) + DPUtil.dip2px(6);
        int x = avatarX + offsetX;

        Paint textPaint = new Paint(mDrawStateManager.getAuthorContentPaint());
        textPaint.setTypeface(FontTypeUtil.getInstance().getTypeface());
        textPaint.setColor(SkinCompatResources.getColor(ApplicationContext.getInstance(), R.color.color1));
        canvas.drawText(nickName, x, y, textPaint);
        Rect rectNickName = new Rect(x, (int) y, x + mDrawStateManager.getVisibleWidth(), (int) (y + dip2px(14)));
        mPageItem.setAuthorNickNameRect(rectNickName);
    }

    /**
     * 作者内容
     */
    private void drawAuthorContent(Canvas canvas, QDRichLineItem richLineItem
            , float ty, int index, boolean isLock,boolean isScroll) {
        // Author content lines use the author paint in the secondary text colour. The read-aloud
        // highlight is drawn only on locked pages for the marked line.
        String sContent = richLineItem.getContent();
        if (mDrawStateManager.isBig5()) {
            sContent = mDrawStateManager.getBig5Encode().convertJ2F(sContent);
        }
        Paint paint = new Paint(mDrawStateManager.getAuthorContentPaint());
        paint.setColor(isNight?ApplicationContext.getInstance().getResources().getColor(R.color.color2_night):SkinCompatResources.getColor(ApplicationContext.getInstance(), R.color.color2));
        paint.setTypeface(FontTypeUtil.getInstance().getTypeface());
        final boolean needDrawSpeakLine = isLock && (mPageItem.isReadLine(index, mCurrentPageIndex));
        QDLinePosItem posItem = richLineItem.getLinePosItem();
        if (posItem != null) {
            float[] poses = posItem.getPos();
            // As with body text, scroll mode copies the positions and replaces each glyph Y with
            // ty. The ty minus 11dp passed next only places the highlight.
            if(isScroll){
                float[] newPoses = Arrays.copyOf(poses, poses.length);
                for(int i = 0; i < newPoses.length / 2;i++){
                    newPoses[i * 2 + 1] = ty;
                }
                drawLineContent(canvas, paint, sContent, ty - dip2px(11), newPoses, false, needDrawSpeakLine,true);
            }else {
                drawLineContent(canvas, paint, sContent, ty - dip2px(11), poses, false, needDrawSpeakLine,true);
            }
        }
    }

    /**
     * 作者留言
     */
    private void drawAuthorContentComment(Canvas canvas, QDRichLineItem richLineItem
            , float ty, int index, boolean isLock,boolean isScroll) {
        // Line content is three comma-separated fields: comment count, like count and like state.
        // For example, "12,3,1" shows 12 comments, 3 likes and the filled like icon. A count of
        // zero or less leaves its label empty. Non-empty content needs all three fields; a parse
        // failure is logged by drawBody.
        if (richLineItem.getLinePosItem() == null) return;
        String text = richLineItem.getContent();
        String goodShu = "";
        String commentShu = "";
        int likeCommentType = 0;
        if (!TextUtils.isEmpty(text)) {
            String[] textAttributes = text.split(",");
            if (!TextUtils.isEmpty(textAttributes[0]) && Integer.parseInt(textAttributes[0]) > 0){
                commentShu = TextUtil.formatIntToStr(Integer.parseInt(textAttributes[0]));
            }
            if (!TextUtils.isEmpty(textAttributes[1]) && Integer.parseInt(textAttributes[1]) > 0)
                goodShu = TextUtil.formatIntToStr(Integer.parseInt(textAttributes[1]));

            if (!TextUtils.isEmpty(textAttributes[2]))
                likeCommentType = Integer.parseInt(textAttributes[2]);
        }
        // A pill 162x33dp is drawn 49dp above the line at the author head margin. The border
        // colour is filled first, then an inner fill inset by 0.5dp, which leaves a hairline
        // outline; the outer rectangle is stored on the page.
        float top = (isScroll?richLineItem.getScrollY(): richLineItem.getY()) - dip2px(49);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(FontTypeUtil.getInstance().getTypeface());
        int left = (int) mDrawStateManager.getAuthorHeadMarginLeft();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isNight?ApplicationContext.getInstance().getResources().getColor(R.color.borderColor1_night):ApplicationContext.getInstance().getResources().getColor(R.color.borderColor1));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(left, top, left + dip2px(162), top + dip2px(33));
        canvas.drawRoundRect(rectF, dip2px(25), dip2px(25), paint);
        Rect rectAuthorCommentContent = new Rect(left, (int) top, left + dip2px(162), (int) (top + dip2px(33)));
        mPageItem.setAuthorCommentContentRect(rectAuthorCommentContent);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isNight?ApplicationContext.getInstance().getResources().getColor(R.color.secondaryBgColor2_night):ApplicationContext.getInstance().getResources().getColor(R.color.secondaryBgColor2));
        paint.setAntiAlias(true);
        RectF rectF2 = new RectF(left + dip2px(0.5f), top + dip2px(0.5f)
                , left + dip2px(161.5f), top + dip2px(32.5f));
        canvas.drawRoundRect(rectF2, dip2px(25), dip2px(25), paint);

        Paint commentContentTextPaint = new Paint(mDrawStateManager.getmBookFriendGroupInfoPaint());
        commentContentTextPaint.setTypeface(FontTypeUtil.getInstance().getTypeface());
        int offsetX = dip2px(12);
        int offsetY = dip2px(20);
        canvas.drawText(ApplicationContext.getInstance().getResources().getString(R.string.author_comment_default), left + offsetX, top + offsetY, commentContentTextPaint);
        int fontHeightOffSetY = dip2px(6);
        int iconWidth = dip2px(20);
        int iconHeight = dip2px(20);

        Paint numPaint = new Paint(mDrawStateManager.getPaintCommentNum());
        numPaint.setTypeface(FontTypeUtil.getInstance().getTypeface());
        numPaint.setAntiAlias(true);
        numPaint.setFilterBitmap(true);
        numPaint.setAlpha(255);

        // The counters are laid out right to left from the right margin. At density 3, width 1080
        // and margin 48: the like count is at 972, the like icon spans 912-972, the divider is at
        // 864, the comment count is at 756 and the comment icon spans 696-756.
        int mVoteNumsLeft = (int) (mDrawStateManager.getWidth() - mDrawStateManager.getAuthorHeadMarginLeft()) - iconWidth;
        canvas.drawText(goodShu, mVoteNumsLeft, top + dip2px(4), numPaint);

        mVoteNumsLeft = mVoteNumsLeft - iconWidth;
        // A like state of 1 picks the filled icon; any other value picks the outline. The like
        // rectangle is stored only when the icon loaded.
        Bitmap mBitmap1 = HxColorUtlis.getVectorBitmap(ApplicationContext.getInstance(),
                likeCommentType == 1?R.drawable.author_like:R.drawable.author_like_no, "");
        if(mBitmap1 != null) {
            Rect mRectLike = new Rect(mVoteNumsLeft,
                    (int) (top + fontHeightOffSetY), mVoteNumsLeft + iconWidth, (int) (top + iconHeight + fontHeightOffSetY));
            canvas.drawBitmap(mBitmap1, new Rect(0, 0, mBitmap1.getWidth(), mBitmap1.getHeight()), mRectLike, numPaint);

            Rect rectAuthorCommentlike = new Rect(mVoteNumsLeft,
                    (int) (top + fontHeightOffSetY), mVoteNumsLeft + iconWidth, (int) (top + iconHeight + fontHeightOffSetY));
            mPageItem.setAuthorCommentLikeRect(rectAuthorCommentlike);
        }

        mVoteNumsLeft = mVoteNumsLeft - dip2px(16);
        // The count paint is reused for the 0.5dp vertical divider, so it is recoloured after the
        // like count and icon are drawn.
        numPaint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.borderColor1));
        numPaint.setStrokeWidth(dip2px(0.5f));
        canvas.drawLine(mVoteNumsLeft, (int) (top + dip2px(8)), mVoteNumsLeft, (int) (top + dip2px(24)), numPaint);

        mVoteNumsLeft = mVoteNumsLeft - dip2px(36);
        Paint mTextPaint1 = new Paint(mDrawStateManager.getPaintCommentNum());
        mTextPaint1.setTypeface(FontTypeUtil.getInstance().getTypeface());
        mTextPaint1.setAntiAlias(true);
        mTextPaint1.setFilterBitmap(true);
        mTextPaint1.setAlpha(255);
        canvas.drawText(commentShu, mVoteNumsLeft, top + dip2px(4), mTextPaint1);

        // The comment icon sits one icon width left of the comment count, and its rectangle is
        // stored on the page for that icon.
        mVoteNumsLeft = mVoteNumsLeft - iconWidth;
        Bitmap mBitmap = HxColorUtlis.getVectorBitmap(ApplicationContext.getInstance(), R.drawable.author_comment, "");

        if(mBitmap != null) {
            Rect rect = new Rect(mVoteNumsLeft
                    , (int) (top + dip2px(6)), mVoteNumsLeft + iconWidth, (int) (top + dip2px(6) + iconHeight));

            canvas.drawBitmap(mBitmap, new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), rect, mTextPaint1);
            Rect rectAuthorCommentnum = new Rect(mVoteNumsLeft
                    , (int) (top + dip2px(6)), mVoteNumsLeft + iconWidth, (int) (top + iconHeight + dip2px(6)));
            mPageItem.setAuthorCommentNumRect(rectAuthorCommentnum);
        }
    }

    /**
     * 绘制章节尾部活动
     */
    private void drawChapterEndActivityContent(Canvas canvas, QDRichLineItem richLineItem
            , float ty, int index, boolean isLock,boolean isScroll) {
        // Draws the end-of-chapter activity row: a right-aligned arrow tinted with the theme
        // colour and the activity text in the primary colour, with its tag stripped.
        Paint paint = new Paint(mDrawStateManager.getAuthorContentPaint());
        float textY = ty - dip2px(12);
        String primary1 = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
        {
            Bitmap vectorBitmap = getVectorBitmap(ApplicationContext.getInstance(), R.drawable.icon_arrows_red_content_4, primary1);
            if (vectorBitmap != null && !vectorBitmap.isRecycled()) {
                int iconWidth = dip2px(4);
                int iconHeight = dip2px(8);
                int left = (int) (mDrawStateManager.getWidth() - mDrawStateManager.getAuthorContentMarginLeft() - iconWidth);
                Rect rect = new Rect(left, (int) (textY - iconHeight), left + iconWidth, (int) textY);
                Rect rectSrc = new Rect(0, 0, vectorBitmap.getWidth(), vectorBitmap.getHeight());
                if (isNight) {
                    paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color1_night));
                } else {
                    paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color1));
                }
                canvas.drawBitmap(vectorBitmap, rectSrc, rect, paint);
            }
        }

        if (isNight) {
            paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.primary1_night));
        } else {
            paint.setColor(Color.parseColor(primary1));
        }
        paint.setTextSize(dip2px(12));
        // The tag pattern is removed, and the rest is drawn at the author head margin with a 12dp
        // baseline offset above the line.
        String nickName = richLineItem.getContent().replaceAll("\\[chapterEndActivityTag=([\\s\\S]+?)\\]", "");
        int x = (int) mDrawStateManager.getAuthorHeadMarginLeft();
        if (mDrawStateManager.isBig5()) {
            nickName = mDrawStateManager.getBig5Encode().convertJ2F(nickName);
        }
        QDLinePosItem linePosItem = richLineItem.getLinePosItem();
        if (linePosItem != null) {
            float[] poses = linePosItem.getPos();
            if(isScroll) {
                float[] newPoses = Arrays.copyOf(poses, poses.length);
                for (int i = 0; i < newPoses.length / 2; i++) {
                    newPoses[i * 2 + 1] = textY;
                }
                canvas.drawText(nickName, x, textY, paint);
            }else {
                canvas.drawText(nickName, x, textY, paint);
            }

            // Only paged mode stores the row rectangle; scroll mode gets it from
            // prepareAndDrawScrollBodyBackground.
            if (!isScroll){
                Rect rect = new Rect((int) richLineItem.getX()
                        , (int) (ty - mDrawStateManager.getChapterEndActivityLineHeight())
                        , (int) (richLineItem.getX() + mDrawStateManager.getVisibleWidth())
                        , (int) ty);
                mPageItem.setChapterEndActivityContentRect(rect);
            }

        }
    }

    /**
     * Landscape recommendation card. The book id is whatever remains after stripping the tag, and
     * a non-numeric id throws, which drawBody logs. Nothing is drawn when no recommendation info
     * is stored for that id.
     */
    private void drawChapterBookRecommendHorizontal(Canvas canvas, QDRichLineItem richLineItem
            , float ty, int index, boolean isLock,boolean isScroll) {
        String bookIdStr = richLineItem.getContent().replaceAll("\\[chapterEndBookRecommendTag=([\\s\\S]+?)\\]", "");
        long bookId = Long.parseLong(bookIdStr);
        BookRecommendInfo bookRecommend = QDBookManager.getInstance().getBookRecommendInfo(bookId);

        if (bookRecommend == null)
            return;

        Paint paint = new Paint(mDrawStateManager.getAuthorContentPaint());
        paint.setTextSize(dip2px(18));
        // The title baseline is 35dp below the card top in the title typeface at 18dp. An optional
        // 12dp subtitle goes 19dp below it.
        float visibleTop = ty - mDrawStateManager.getChapterEndBookRecommendLineHeight() + dip2px(35);
        int x = (int) mDrawStateManager.getAuthorContentMarginLeft();
        paint.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
        canvas.drawText(bookRecommend.getTitle(), x, visibleTop, paint);

        String subTitle = bookRecommend.getSubTitle();
        if (!TextUtils.isEmpty(subTitle)) {
            paint.setTypeface(null);
            paint.setTextSize(dip2px(12));
            paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3));
            visibleTop = visibleTop + dip2px(19);
            paint.setTextSize(dip2px(12));
            canvas.drawText(subTitle, x, visibleTop, paint);
        }
        {
            // The "change" dot is right-aligned. Subtracting 22dp (with a subtitle) or 3dp
            // (without) brings the baseline back to 32dp below the card top either way: 35+19-22
            // and 35-3 both give 32.
            Bitmap bitmap = getBitmap(R.drawable.icon_ellipse_gray_4);
            if (bitmap != null && !bitmap.isRecycled()) {
                int visibleWidth = dip2px(8);
                int visHeight = dip2px(8);
                x = (int) (mDrawStateManager.getWidth() - mDrawStateManager.getAuthorContentMarginLeft() - visibleWidth);
                visibleTop = visibleTop - (!TextUtils.isEmpty(subTitle)?dip2px(22):dip2px(3));
                int iconBottom = (int) visibleTop;
                Rect rect = new Rect(x, (int) (visibleTop - visHeight), x + visibleWidth, iconBottom);
                Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                paint.setTextSize(dip2px(14));
                if (isNight) {
                    paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color1_night));
                } else {
                    paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color1));
                }
                canvas.drawBitmap(bitmap, rectSrc, rect, paint);

                // In paged mode the header band rectangle ends 2dp below the dot icon.
                if(!isScroll){
                    Rect rectBookRecommendTop = new Rect((int) richLineItem.getX()
                            , (int) (ty - mDrawStateManager.getChapterEndBookRecommendLineHeight())
                            , (int) (richLineItem.getX() + mDrawStateManager.getVisibleWidth())
                            , iconBottom + dip2px(2));
                    mPageItem.setChapterEndBookRecommendTopRect(rectBookRecommendTop);
                }
            }
        }

        if (isNight) {
            paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3_night));
        } else {
            paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3));
        }
        paint.setTextSize(dip2px(12));
        // The change label sits 4dp left of the dot, using x as left by the icon block.
        canvas.drawText("换一换", (int) (x - getFontWidth(paint, "换一换") - dip2px(4)), visibleTop + dip2px(1), paint);
        // Covers start 25dp below that header row. With a subtitle this is 32+22+25 = 79dp below
        // the card top, and without one 32+3+25 = 60dp.
        if (!TextUtils.isEmpty(subTitle)) {
            visibleTop = visibleTop + dip2px(22) + dip2px(25);
        } else {
            visibleTop = visibleTop + dip2px(3) + dip2px(25);
        }
        x = (int) mDrawStateManager.getAuthorContentMarginLeft();
        // Same four-column width formula as the scroll-mode rectangles, with 17dp gaps between
        // columns.
        int visibleWidth = ((int) (mDrawStateManager.getWidth() - mDrawStateManager.getAuthorContentMarginLeft() * 2) - dip2px(17) * 3) / 4;
        List<Rect> rectList = new ArrayList<>();
        // At most 4 items are drawn, and fewer when the list is shorter. The same list object is
        // passed to the page on every pass, so it ends up holding the rectangles of all drawn
        // covers.
        for (int i = 0; i < 4; i++) {
            if (bookRecommend.getItems() != null && bookRecommend.getItems().size() > i) {
                BookRecommendInfo.Item item = (BookRecommendInfo.Item) bookRecommend.getItems().get(i);
                int coverTop = (int) visibleTop;
                drawBookCoverHorizontal(canvas, x, coverTop, visibleWidth, paint, item);
                if(!isScroll) {
                    Rect rect = new Rect(x, coverTop, x + visibleWidth, (int) ty);
                    rectList.add(rect);
                }
                x = x + visibleWidth + dip2px(17);
            }
            if(!isScroll) {
                mPageItem.setChapterEndBookRecommendBookRects(rectList);
            }
        }

        // In paged mode the whole card, from its top down to the line's Y, is stored as the
        // recommendation rectangle.
        if(!isScroll) {
            Rect rect = new Rect((int) richLineItem.getX()
                    , (int) (ty - mDrawStateManager.getChapterEndBookRecommendLineHeight())
                    , (int) (richLineItem.getX() + mDrawStateManager.getVisibleWidth())
                    , (int) ty);
            mPageItem.setChapterEndBookRecommendRect(rect);
        }
    }

    /**
     * Portrait recommendation card. It follows the landscape version but with a 30dp title offset,
     * a 15dp gap before the covers and vertical cover cells.
     */
    private void drawChapterBookRecommend(Canvas canvas, QDRichLineItem richLineItem
            , float ty, int index, boolean isLock,boolean isScroll) {
        String bookIdStr = richLineItem.getContent().replaceAll("\\[chapterEndBookRecommendTag=([\\s\\S]+?)\\]", "");
        long bookId = Long.parseLong(bookIdStr);
        BookRecommendInfo bookRecommend = QDBookManager.getInstance().getBookRecommendInfo(bookId);

        if (bookRecommend == null)
            return;

        Paint paint = new Paint(mDrawStateManager.getAuthorContentPaint());
        paint.setTextSize(dip2px(18));
        // With a subtitle the covers start at 30+19-22+22+15 = 64dp below the card top; without
        // one at 30-3+3+15 = 45dp.
        float visibleTop = ty - mDrawStateManager.getChapterEndBookRecommendLineHeight() + dip2px(30);
        int x = (int) mDrawStateManager.getAuthorContentMarginLeft();
        paint.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
        canvas.drawText(bookRecommend.getTitle(), x, visibleTop, paint);
        String subTitle = bookRecommend.getSubTitle();
        if (!TextUtils.isEmpty(subTitle)) {
            paint.setTypeface(null);
            paint.setTextSize(dip2px(12));
            paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3));
            visibleTop = visibleTop + dip2px(19);
            paint.setTextSize(dip2px(12));
            canvas.drawText(subTitle, x, visibleTop, paint);
        }
        {
            Bitmap bitmap = getBitmap(R.drawable.icon_ellipse_gray_4);
            if (bitmap != null && !bitmap.isRecycled()) {
                int visibleWidth = dip2px(8);
                int visHeight = dip2px(8);
                x = (int) (mDrawStateManager.getWidth() - mDrawStateManager.getAuthorContentMarginLeft() - visibleWidth);
                visibleTop = visibleTop - (!TextUtils.isEmpty(subTitle)?dip2px(22):dip2px(3));
                int iconBottom = (int) visibleTop;
                Rect rect = new Rect(x, (int) (visibleTop - visHeight), x + visibleWidth, iconBottom);
                Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                paint.setTextSize(dip2px(14));
                if (isNight) {
                    paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color1_night));
                } else {
                    paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color1));
                }
                canvas.drawBitmap(bitmap, rectSrc, rect, paint);
                if(!isScroll){
                    Rect rectBookRecommendTop = new Rect((int) richLineItem.getX()
                            , (int) (ty - mDrawStateManager.getChapterEndBookRecommendLineHeight())
                            , (int) (richLineItem.getX() + mDrawStateManager.getVisibleWidth())
                            , iconBottom);
                    mPageItem.setChapterEndBookRecommendTopRect(rectBookRecommendTop);
                }
            }
        }

        if (isNight) {
            paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3_night));
        } else {
            paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3));
        }
        paint.setTextSize(dip2px(12));
        canvas.drawText("换一换", (int) (x - getFontWidth(paint, "换一换") - dip2px(4)), visibleTop + dip2px(1), paint);
        if (!TextUtils.isEmpty(subTitle)) {
            visibleTop = visibleTop + dip2px(22) + dip2px(15);
        } else {
            visibleTop = visibleTop + dip2px(3) + dip2px(15);
        }
        x = (int) mDrawStateManager.getAuthorContentMarginLeft();
        int visibleWidth = ((int) (mDrawStateManager.getWidth() - mDrawStateManager.getAuthorContentMarginLeft() * 2) - dip2px(17) * 3) / 4;
        List<Rect> rectList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            if (bookRecommend.getItems() != null && bookRecommend.getItems().size() > i) {
                BookRecommendInfo.Item item = (BookRecommendInfo.Item) bookRecommend.getItems().get(i);
                int coverTop = (int) visibleTop;
                drawBookCover(canvas, x, coverTop, visibleWidth, paint, item);
                if(!isScroll) {
                    Rect rect = new Rect(x, coverTop, x + visibleWidth, (int) ty);
                    rectList.add(rect);
                }
                x = x + visibleWidth + dip2px(17);
            }
            if(!isScroll) {
                mPageItem.setChapterEndBookRecommendBookRects(rectList);
            }
        }
        if(!isScroll) {
            Rect rect = new Rect((int) richLineItem.getX()
                    , (int) (ty - mDrawStateManager.getChapterEndBookRecommendLineHeight())
                    , (int) (richLineItem.getX() + mDrawStateManager.getVisibleWidth())
                    , (int) ty);
            mPageItem.setChapterEndBookRecommendRect(rect);
        }
    }

    /**
     * Landscape cover cell: a 70x93dp cover on the left and, for ranked books, a 21x24dp badge
     * with "TOP" and the rank. The book name (up to 2 lines) and up to two tags (1 line) are laid
     * out 75dp to the right, starting 10dp down.
     */
    private void drawBookCoverHorizontal(Canvas canvas, int visibleLeft, int visibleTop
            , int visibleWidth, Paint paint, BookRecommendInfo.Item item) {
        Bitmap bitmap = getBitmapByBookId(item.getBookId());
        int visHeight = dip2px(93);
        int visibleBookWidth = dip2px(70);
        if (bitmap != null && !bitmap.isRecycled()) {
            Rect rect = new Rect(visibleLeft, visibleTop, visibleLeft + visibleBookWidth, visibleTop + visHeight);
            Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, rectSrc, rect, null);
        }
        if (item.getRankNum() > 0) {
            bitmap = getBitmap(R.drawable.icon_mask);
            visibleBookWidth = dip2px(21);
            visHeight = dip2px(24);
            Rect rect = new Rect(visibleLeft, visibleTop, visibleLeft + visibleBookWidth, visibleTop + visHeight);
            Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, rectSrc, rect, null);
            paint.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
            paint.setColor(Color.parseColor("#67553D"));
            paint.setTextSize(dip2px(6));
            canvas.drawText("TOP", visibleLeft + dip2px(3.5f), visibleTop + dip2px(7), paint);
            paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color1));
            paint.setTextSize(dip2px(12));
            canvas.drawText(item.getRankNum() + "", visibleLeft + dip2px(7), visibleTop + dip2px(18), paint);
            paint.setTypeface(null);
        }

        // The text column is the cell width minus 75dp, so its StaticLayouts wrap inside the space
        // right of the cover.
        visibleWidth = visibleWidth - dip2px(75);
        visibleLeft = visibleLeft + dip2px(75);
        visibleTop = visibleTop + dip2px(10);
        TextPaint bookNameTextPaint = new TextPaint(paint);
        bookNameTextPaint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color1));
        bookNameTextPaint.setTextSize(dip2px(14));
        bookNameTextPaint.setStrokeWidth(dip2px(25));
        bookNameTextPaint.setTypeface(null);
        StaticLayout staticLayout = getStaticLayoutByReflect(item.getBookName(), bookNameTextPaint, visibleWidth, (int) (visibleWidth * 9 / 10), 2);
        if (staticLayout != null) {
            canvas.save();
            canvas.translate(visibleLeft, visibleTop);
            staticLayout.draw(canvas);
            canvas.restore();
        }

        // Joins the first two tags with spaces; a space follows each tag except the last one in
        // the full list.
        String tags = "";
        if (item.getTags() != null) {
            for (int i = 0; i < (item.getTags().size() < 2 ? item.getTags().size() : 2); i++) {
                tags = tags + item.getTags().get(i);
                if (i != (item.getTags().size() - 1)) {
                    tags = tags + " ";
                }
            }
        }

        bookNameTextPaint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3));
        bookNameTextPaint.setTextSize(dip2px(12));
        bookNameTextPaint.setStrokeWidth(dip2px(16));
        bookNameTextPaint.setTypeface(null);
        staticLayout = getStaticLayoutByReflect(tags, bookNameTextPaint, visibleWidth, (int) (visibleWidth * 1.1), 1);
        if (staticLayout != null) {
            canvas.save();
            // The tag line is placed 40dp below the name block's top, which leaves room for two
            // name lines.
            canvas.translate(visibleLeft, visibleTop + dip2px(40));
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Portrait cover cell: a 60x80dp cover, with a 20x24dp rank badge when the rank is positive.
     * The book name and tags go below the cover, starting 84dp down.
     */
    private void drawBookCover(Canvas canvas, int visibleLeft, int visibleTop
            , int visibleWidth, Paint paint, BookRecommendInfo.Item item) {
        Bitmap bitmap = getBitmapByBookId(item.getBookId());
        int visHeight = dip2px(80);
        int visibleBookWidth = dip2px(60);
        if (bitmap != null && !bitmap.isRecycled()) {
            Rect rect = new Rect(visibleLeft, visibleTop, visibleLeft + visibleBookWidth, visibleTop + visHeight);
            Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, rectSrc, rect, null);
        }
        if (item.getRankNum() > 0) {
            bitmap = getBitmap(R.drawable.icon_mask);
            visibleBookWidth = dip2px(20);
            visHeight = dip2px(24);
            Rect rect = new Rect(visibleLeft, visibleTop, visibleLeft + visibleBookWidth, visibleTop + visHeight);
            Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap, rectSrc, rect, null);
            paint.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
            paint.setColor(Color.parseColor("#67553D"));
            paint.setTextSize(dip2px(6));
            canvas.drawText("TOP", visibleLeft + dip2px(4), visibleTop + dip2px(8), paint);
            paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color1));
            paint.setTextSize(dip2px(10));
            canvas.drawText(item.getRankNum() + "", visibleLeft + dip2px(7), visibleTop + dip2px(19), paint);
            paint.setTypeface(null);
        }

        visibleTop = visibleTop + dip2px(84);
        TextPaint bookNameTextPaint = new TextPaint(paint);
        bookNameTextPaint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color1));
        bookNameTextPaint.setTextSize(dip2px(14));
        bookNameTextPaint.setStrokeWidth(dip2px(25));
        bookNameTextPaint.setTypeface(null);
        String bookName = item.getBookName();
        float fontWidth = getFontWidth(bookNameTextPaint, bookName);
        // A name wider than two columns is cut to the longest prefix that still fits with "...".
        // For example, with 207px columns (414px limit), 42px glyphs and a 30px ellipsis, 9
        // characters plus "..." measure 408px and are kept, while 10 would be 450px.
        float maxWidth = visibleWidth * 2;
        if (fontWidth > maxWidth) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < bookName.length(); i++) {
                if (getFontWidth(bookNameTextPaint, stringBuilder.toString() + bookName.charAt(i) + "...") > maxWidth) {
                    break;
                }
                stringBuilder.append(bookName.charAt(i));
            }
            bookName = stringBuilder.toString() + "...";
        }

        StaticLayout staticLayout = getStaticLayoutByReflect(bookName, bookNameTextPaint, visibleWidth, (int) (maxWidth), 2);
        if (staticLayout != null) {
            canvas.save();
            canvas.translate(visibleLeft, visibleTop);
            staticLayout.draw(canvas);
            canvas.restore();
        }

        // Adds up to two tags, stopping before the first one that would push the measured line
        // past one column width.
        StringBuilder stringBuilder = new StringBuilder();
        if (item.getTags() != null) {
            for (int i = 0; i < (item.getTags().size() < 2 ? item.getTags().size() : 2); i++) {
                if (getFontWidth(bookNameTextPaint, stringBuilder + item.getTags().get(i)) > visibleWidth) {
                    break;
                }
                stringBuilder.append(item.getTags().get(i));
                if (i != (item.getTags().size() - 1)) {
                    stringBuilder.append(" ");
                }
            }
        }

        bookNameTextPaint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color3));
        bookNameTextPaint.setTextSize(dip2px(12));
        bookNameTextPaint.setStrokeWidth(dip2px(16));
        bookNameTextPaint.setTypeface(null);
        staticLayout = getStaticLayoutByReflect(stringBuilder.toString(), bookNameTextPaint, visibleWidth, (int) (visibleWidth * 1.1), 1);
        if (staticLayout != null) {
            canvas.save();
            // The tag line goes 20dp below the name when the untrimmed name fits one column, and
            // 40dp below when the name needs two lines.
            canvas.translate(visibleLeft, visibleTop + (fontWidth <= visibleWidth?dip2px(20):dip2px(40)));
            staticLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Reads the book's cover from the bitmap cache by its cover URL and falls back to decoding the
     * default cover. The fallback is decoded again on every call; an OutOfMemoryError is logged
     * and null returned.
     */
    private Bitmap getBitmapByBookId(String bookId) {
        String tempUrl = BookApi.getCoverImageUrl(bookId);
        try {
            Bitmap bitmap = QDBitmapManager.getBitmapFromCache(tempUrl);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(ApplicationContext.getInstance().getResources(), R.drawable.defaultcover);
            }
            return bitmap;
        } catch (OutOfMemoryError error) {
            Logger.exception(error);
        }
        return null;
    }

    /**
     * Builds a StaticLayout through the platform's 13-argument constructor so that it can set
     * maxLines with END ellipsizing, 1.2 line spacing and no extra spacing. The argument named
     * height is passed where that constructor takes the ellipsis width. When the constructor
     * lookup fails, calling newInstance on null throws inside the last try and the method returns
     * null, which callers treat as "draw nothing".
     */
    private StaticLayout getStaticLayoutByReflect(String text, TextPaint paint, int width, int height, int maxLines) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("android.text.StaticLayout");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Constructor constructor = null;
        try {
            constructor = clazz.getConstructor(CharSequence.class, int.class, int.class, TextPaint.class, int.class, Layout.Alignment.class, TextDirectionHeuristic.class, float.class, float.class, boolean.class, TextUtils.TruncateAt.class, int.class, int.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        StaticLayout staticLayout = null;
        try {
            staticLayout = (StaticLayout) constructor.newInstance(text, 0, text.length(), paint, width, Layout.Alignment.ALIGN_NORMAL, TextDirectionHeuristics.FIRSTSTRONG_LTR, 1.2f, 0f, true, TextUtils.TruncateAt.END, height, maxLines);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return staticLayout;
    }

    /**
     * 绘制会员提醒内容
     */
    private void drawMemberRemindInfo(Canvas canvas, QDRichLineItem richLineItem
            , float ty, int index, boolean isLock,boolean isScroll) {
        int x;
        float textY = ty - dip2px(15);
        Paint paint = new Paint(mDrawStateManager.getAuthorContentPaint());
        paint.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
        x = (int) mDrawStateManager.getAuthorContentMarginLeft();
        {
            Bitmap vectorBitmap = getBitmap(R.drawable.icon_member_remind);
            if (vectorBitmap != null && !vectorBitmap.isRecycled()) {
                int iconWidth = dip2px(44);
                int iconHeight = dip2px(16);
                // When the icon loads, the text baseline is placed where the icon block leaves it;
                // without the icon the text starts at the content margin instead.
                float top = textY + dip2px(6);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                Rect rect = new Rect(x, (int) (top - iconHeight), x + iconWidth, (int) top);
                Rect rectSrc = new Rect(0, 0, vectorBitmap.getWidth(), vectorBitmap.getHeight());
                canvas.drawBitmap(vectorBitmap, rectSrc, rect, paint);
                x = x + iconWidth + dip2px(5);
                textY = top - dip2px(6);
            }
        }

        paint.setTextSize(dip2px(12));

        paint.setColor(ApplicationContext.getInstance().getResources().getColor(R.color.color6));
        String textContent = richLineItem.getContent().replaceAll("\\[chapterEndMemberRemindTag=([\\s\\S]+?)\\]", "");
        canvas.drawText(textContent, x, textY + dip2px(3), paint);

        int buttonWidth = dip2px(56);
        int buttonPhontSize = dip2px(10);
        // The button starts 44dp inside the right margin but is 56dp wide, so it reaches 12dp past
        // that margin. Its fill is black at night and white by day.
        float buttonLeft = mDrawStateManager.getWidth()
                - mDrawStateManager.getAuthorContentMarginLeft() - dip2px(44);
        float buttonTop = textY - dip2px(13.2f);

        RectF rectFButton = new RectF(buttonLeft
                , buttonTop, buttonLeft + buttonWidth, buttonTop + dip2px(24));
        Paint paint1 = new Paint();
        paint1.setColor(isNight?Color.BLACK:Color.WHITE);
        paint1.setStyle(Paint.Style.FILL);
        paint1.setAntiAlias(true);
        canvas.drawRoundRect(rectFButton, dip2px(25), dip2px(25), paint1);

        paint.setTextSize(buttonPhontSize);
        paint.setColor(Color.parseColor(
                ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1));
        canvas.drawText(ApplicationContext.getInstance().getString(R.string.member_continue)
                , buttonLeft + dip2px(8)
                , buttonTop + dip2px(16), paint);

        if(!isScroll){
            Rect rect = new Rect((int) richLineItem.getX()
                    , (int) (ty - mDrawStateManager.getChapterEndMemberRemindInfoHeight())
                    , (int) (richLineItem.getX() + mDrawStateManager.getVisibleWidth())
                    , (int) ty);
            mPageItem.setChapterEndMemberRemindInfoRect(rect);
        }
    }

    /**
     * 绘制本书讨论内容
     */
    private void drawBookFriendGroupInfoContent(Canvas canvas, QDRichLineItem richLineItem
            , float ty, int index, boolean isLock,boolean isScroll) {
        int x;
        float textY = ty - dip2px(19);
        Paint paint = new Paint(mDrawStateManager.getmBookFriendGroupInfoPaint());
        paint.setTypeface(FontTypeUtil.getInstance().getTypeface());
        x = (int) mDrawStateManager.getAuthorHeadMarginLeft();
        //画本书图标
        {
            Bitmap vectorBitmap = getBitmap(R.drawable.icon_ranking_like);
            if (vectorBitmap != null && !vectorBitmap.isRecycled()) {
                int iconWidth = dip2px(18);
                int iconHeight = dip2px(12);
                float top = textY + dip2px(3);
                Rect rect = new Rect(x, (int) (top - iconHeight), x + iconWidth, (int) top);
                Rect rectSrc = new Rect(0, 0, vectorBitmap.getWidth(), vectorBitmap.getHeight());
                paint.setFilterBitmap(true);
                canvas.drawBitmap(vectorBitmap, rectSrc, rect, paint);
                x = x + iconWidth + dip2px(4);
                // Moving 3dp down for the icon's bottom and back up again leaves the text baseline
                // at 19dp above the line.
                textY = top - dip2px(3);
            }
        }

        //画本书讨论
        String commentText = richLineItem.getContent().replaceAll("\\[bookGroupInfoTag=([\\s\\S]+?)\\]", "");
        canvas.drawText(commentText, x, textY, paint);

        //画小箭头
        {
            Bitmap vectorBitmap = getBitmap(R.drawable.icon_arrows_gray_4);
            if (vectorBitmap != null && !vectorBitmap.isRecycled()) {
                int iconWidth = dip2px(4);
                int iconHeight = dip2px(8);
                x = (int) (mDrawStateManager.getWidth() - mDrawStateManager.getAuthorContentMarginLeft() - iconWidth);
                float top = textY - dip2px(1);
                Rect rect = new Rect(x, (int) (top - iconHeight), x + iconWidth, (int) top);
                Rect rectSrc = new Rect(0, 0, vectorBitmap.getWidth(), vectorBitmap.getHeight());

                paint.setColor(isNight?ApplicationContext.getInstance().getResources().getColor(R.color.color1_night):ApplicationContext.getInstance().getResources().getColor(R.color.color1));
                canvas.drawBitmap(vectorBitmap, rectSrc, rect, paint);

                if(!isScroll){
                    Rect rectBookFriendGroupInfo = new Rect((int) richLineItem.getX()
                            , (int) (ty - mDrawStateManager.getBookFriendLineHeight())
                            , (int) (richLineItem.getX() + mDrawStateManager.getVisibleWidth())
                            , (int) ty);
                    mPageItem.setBookFriendGroupInfoRect(rectBookFriendGroupInfo);
                }
            }
        }
    }

    /**
     * 绘制章尾评论Line
     */
    private void drawChapterCommentCountLine(Canvas canvas, QDRichLineItem richLineItem
            , float ty, int index, boolean isLock,boolean isScroll) {
        if(!showChapterCommentCountLineComment)return;
        Paint paint = new Paint(mDrawStateManager.getAuthorContentPaint());
        paint.setTextSize(dip2px(16));
        float textY = ty - dip2px(19);
        int x = (int) mDrawStateManager.getAuthorHeadMarginLeft();
        {
            Paint leftPaint = new Paint(mDrawStateManager.getAuthorContentPaint());
            leftPaint.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
            String leftTip = ApplicationContext.getInstance().getString(R.string.comment_square);
            canvas.drawText(leftTip, x, textY, leftPaint);
        }
        {
            Bitmap vectorBitmap = getBitmap(R.drawable.icon_arrows_gray_4);
            if (vectorBitmap != null && !vectorBitmap.isRecycled()) {
                int iconWidth = dip2px(4);
                int iconHeight = dip2px(8);
                x = (int) (mDrawStateManager.getWidth() - mDrawStateManager.getAuthorContentMarginLeft() - iconWidth);
                textY = textY - dip2px(1);
                Rect rect = new Rect(x, (int) (textY - iconHeight), x + iconWidth, (int) textY);
                Rect rectSrc = new Rect(0, 0, vectorBitmap.getWidth(), vectorBitmap.getHeight());

                paint.setColor(isNight?ApplicationContext.getInstance().getResources().getColor(R.color.color1_night):ApplicationContext.getInstance().getResources().getColor(R.color.color1));
                canvas.drawBitmap(vectorBitmap, rectSrc, rect, paint);
            }
        }

        paint.setColor(isNight?ApplicationContext.getInstance().getResources().getColor(R.color.color3_night):ApplicationContext.getInstance().getResources().getColor(R.color.color3));
        paint.setTextSize(dip2px(12));
        String chapterCommentCount = richLineItem.getContent().replaceAll("\\[chapterCommentCountTag=([\\s\\S]+?)\\]", "");
        // The count is measured before the Big5 conversion, so the right alignment uses the
        // simplified text's width.
        x = (int) (x - getFontWidth(paint, chapterCommentCount) - dip2px(4));
        if (mDrawStateManager.isBig5()) {
            chapterCommentCount = mDrawStateManager.getBig5Encode().convertJ2F(chapterCommentCount);
        }
        QDLinePosItem posItem = richLineItem.getLinePosItem();
        if (posItem != null) {
            float[] poses = posItem.getPos();
            if(isScroll) {
                float[] newPoses = Arrays.copyOf(poses, poses.length);
                for (int i = 0; i < newPoses.length / 2; i++) {
                    newPoses[i * 2 + 1] = textY;
                }
                canvas.drawText(chapterCommentCount, x, textY, paint);
            }else {
                canvas.drawText(chapterCommentCount, x, textY, paint);
            }

            // Only paged mode stores the row rectangle; scroll mode gets it from the scroll
            // background pass.
            if(!isScroll) {
                Rect rect = new Rect((int) richLineItem.getX()
                        , (int) (ty - mDrawStateManager.getChapterCommentCountsLineHeight())
                        , (int) (richLineItem.getX() + mDrawStateManager.getVisibleWidth())
                        , (int) ty);
                mPageItem.setChapterCommentCountContentRect(rect);
            }
        }
    }

    /**
     * ==========================================画划线开始===========================================
     */
    private void drawSelectedMarkLine(Canvas canvas) {
        //画标线
        if (mPageItem == null || mChapterContent == null) {
            return;
        }
        int startPos = mPageItem.getStartIndex();
        int endPos = mPageItem.getEndIndex();
        QDMarkLineSpan[] markLineSpans = mChapterContent.getSpans(
                startPos, endPos, QDMarkLineSpan.class);
        if (markLineSpans == null) {
            return;
        }
        for (QDMarkLineSpan markLineSpan : markLineSpans) {
            markLineSpan.draw(canvas, null, 0, 0, 0, 0, 0, 0, null);
        }
    }

    /**
     * ==========================================画划线结束===========================================
     */

    private void drawPercent(Canvas canvas, String pageCountStr, float percent
            , float width, int bottomOff, float margin, Paint paint) {
        if (TextUtils.isEmpty(pageCountStr)) {
            pageCountStr = "0/0";
        }
        int offset = (int) getFontWidth(paint, pageCountStr);
        DecimalFormat decimalFormat = new DecimalFormat("#0.0");
        canvas.drawText(decimalFormat.format(percent * 100) + "%", width + offset + dip2px(5), bottomOff - margin, paint);
    }

    /**
     * Draws the page-count text at the given x, margin above bottomOff; an empty string is
     * replaced with "0/0".
     */
    private void drawPagerCount(Canvas canvas, String pageCountStr, float percent
            , float width, int bottomOff, float margin, Paint paint) {
        if (TextUtils.isEmpty(pageCountStr)) {
            pageCountStr = "0/0";
        }
        canvas.drawText(pageCountStr, width, bottomOff - margin, paint);
    }

    public void drawLoading(Canvas canvas, String sSpeakLine, int pageCount, int bookMarkCount, Paint rectPaint) {
        canvas.save();
        canvas.restore();
    }

    /**
     * 画bookinfo
     */
    public void drawCopyRight(Canvas canvas, boolean isImmersive, QDBookCopyrightItem copyrightItem
            , Paint paint, Paint linePaint, int width, int height) {
        if (copyrightItem == null) {
            return;
        }
        canvas.save();
        if (mShowRect != null) {
            canvas.clipRect(mShowRect);
        }
        //画书标
        float copyRightTop = dip2px(isImmersive ? 113 : 50);
        float copyRightLeft = dip2px(isImmersive ? 40 : 45);
        float copyRightRight = dip2px(40);
        float lineHeight = dip2px(35);

        final String bookName = copyrightItem.getBookName();
        final float bookNameHeight = getFontHeight(linePaint);
        final float bookNameWidth = getFontWidth(linePaint, bookName);

        float top = copyRightTop + bookNameHeight;
        float left = (width - bookNameWidth) / 2;
        final float rightNeedWidth = width - copyRightLeft - copyRightRight;

        // A title wider than the space between the margins is split: breakText gives how many
        // characters fit in the width minus twice the left margin. The remainder is centred on a
        // second line, one font height plus 10dp lower.
        if (bookNameWidth > rightNeedWidth) {
            String firstLine = bookName.substring(0, linePaint.breakText(bookName, true, width - copyRightLeft * 2, null));
            canvas.drawText(firstLine
                    , (width - getFontWidth(linePaint, firstLine)) / 2
                    , top
                    , linePaint);
            final int lastLineLen = bookName.length() - firstLine.length();
            if (lastLineLen > 0) {
                final String lastLine = bookName.substring(bookName.length() - lastLineLen);
                left = (width - getFontWidth(linePaint, lastLine)) / 2;
                top += bookNameHeight + dip2px(10);
                canvas.drawText(lastLine
                        , left
                        , top
                        , linePaint);
            }
        } else {
            canvas.drawText(bookName
                    , left
                    , top
                    , linePaint);
        }
        //画作者
        paint.setTextSize(dip2px(14));
        final float authorNameHeight = getFontHeight(paint);
        final String authorName = String.format("%s 著", copyrightItem.getAuthor());
        top += dip2px(23);
        left = (width - getFontWidth(paint, authorName)) / 2;
        canvas.drawText(authorName
                , left
                , top + authorNameHeight
                , paint);
        //画版权信息---------------------------------------------------------------
        left = copyRightLeft;
        final String copyRight = copyrightItem.getCopyright();
        top = height - lineHeight;

        if (!TextUtils.isEmpty(copyRight)) {
            canvas.drawText(copyRight
                    , left
                    , top, paint);
        }
        //画版权信息--版权申明---------------------------------------------------------------
        final String punishInfo = copyrightItem.getPunishInfo();
        top = top - authorNameHeight - dip2px(10);

        if (!TextUtils.isEmpty(punishInfo)) {
            final float punishInfoNeedWidth = getFontWidth(paint, punishInfo);
            // A notice wider than the space is split the same way as the title. The first part is
            // drawn one line higher, and top moves up to it so the next lines stack above both.
            if (punishInfoNeedWidth > rightNeedWidth) {
                final String firstLine = punishInfo
                        .substring(0, paint.breakText(punishInfo, true, width - 2.0F * copyRightLeft, null));
                final float firstLineTop = top - authorNameHeight;
                canvas.drawText(firstLine
                        , left
                        , firstLineTop - dip2px(10), paint);
                final int lastLineLen = punishInfo.length() - firstLine.length();
                if (lastLineLen > 0) {
                    final String lastLine = punishInfo.substring(punishInfo.length() - lastLineLen);
                    canvas.drawText(lastLine
                            , left
                            , top, paint);
                    top = firstLineTop - dip2px(10);
                }
            } else {
                canvas.drawText(punishInfo
                        , left
                        , top, paint);
            }
        }
        //画版权信息--上传时间---------------------------------------------------------------
        final String upLoadTime = String.format("上架：%s", copyrightItem.getUpload());
        top = top - authorNameHeight - dip2px(30);
        canvas.drawText(upLoadTime, left, top, paint);

        //画版权信息--书籍字数---------------------------------------------------------------
        String wrodNum = "";
        // An empty word count shows "0字". Otherwise the count must be a decimal integer string,
        // since Integer.valueOf throws on anything else.
        if (copyrightItem.getWords().length() == 0) {
            wrodNum = String.format("字数：%s", "0字");
        } else {
            wrodNum = String.format("字数：%s", QDStringUtil.FixWords(Integer.valueOf(copyrightItem.getWords())));
        }
        top = top - authorNameHeight - dip2px(10);
        canvas.drawText(wrodNum, left, top, paint);
        //画版权信息--分类---------------------------------------------------------------
        final String category = String.format("分类：%s", copyrightItem.getCategory());
        top = top - authorNameHeight - dip2px(10);
        canvas.drawText(category, left, top, paint);

        //画版权信息--"版权信息"---------------------------------------------------------------
        paint.setTextSize(dip2px(17));
        // The 17dp "版权信息" heading sits 21dp above the category line.
        top = top - authorNameHeight - dip2px(21);
        canvas.drawText("版权信息", left, top, paint);

        canvas.restore();

    }

    /**
     * Returns the left back icon from the weak cache and decodes it again only when it was
     * collected or recycled.
     */
    private Bitmap createBackLeftBitmap() {
        if (mBackLeftBitmap != null) {
            Bitmap bitmap = mBackLeftBitmap.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap bitmap = QDBitmapFactory.decodeResource(ApplicationContext.getInstance().getResources(), "back_icon", R.drawable.read_back_left);
        mBackLeftBitmap = new WeakReference<>(bitmap);
        return bitmap;
    }

    /**
     * Same weak caching for the right back icon used by drawFooter; drawFooter reads its size
     * directly, so it expects a decoded bitmap.
     */
    private Bitmap createBackRightBitmap() {
        if (mBackRightBitmap != null) {
            Bitmap bitmap = mBackRightBitmap.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap bitmap = QDBitmapFactory.decodeResource(ApplicationContext.getInstance().getResources(), "back_icon_right", R.drawable.read_back_right);
        mBackRightBitmap = new WeakReference<>(bitmap);
        return bitmap;
    }

    /**
     * Weakly cached copy of the error-state image, decoded again through createEmptyBitmap when
     * needed.
     */
    private Bitmap getEmptyBitmap() {
        if (mEmptyImageRef != null) {
            Bitmap bitmap = mEmptyImageRef.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        Bitmap bitmap = createEmptyBitmap();
        mEmptyImageRef = new WeakReference<>(bitmap);
        return bitmap;
    }

    private Bitmap createEmptyBitmap() {
        Bitmap bitmap = QDBitmapFactory.decodeResource(ApplicationContext.getInstance().getResources(), "e_s_n_n", R.drawable.empty_state_no_network);
        return bitmap;
    }

    /**
     * 显示出错界面
     */
    public Rect drawError(Canvas canvas, int nErrorCode, String sErrorText, String sErrorButton
            , int nWidth, int nHeight, Paint textPain, Paint rectPaint, Paint textPaint) {
        canvas.save();
        if (mShowRect != null) {
            canvas.clipRect(mShowRect);
        }

        int middle = nHeight / 2;
        {
            Bitmap empty_state_no_network = getEmptyBitmap();
            if (empty_state_no_network != null && !empty_state_no_network.isRecycled()) {
                int bitmapHeight = empty_state_no_network.getHeight();
                int bitmapWidth = empty_state_no_network.getWidth();
                float bitmapTop = dip2px(5) + middle - bitmapHeight;
                canvas.drawBitmap(empty_state_no_network, (nWidth - bitmapWidth) / 2, bitmapTop, textPaint);
            }
        }

        float fontHeight = getFontHeight(textPain);
        float y = middle + dip2px(15);
        float x = (nWidth - getFontWidth(textPain, sErrorText)) / 2.0F;
        Paint.FontMetrics fm = textPain.getFontMetrics();
        // The baseline is set so that the text block's vertical centre falls half a font height
        // below y.
        float baseline = fontHeight / 2 + y + (fm.bottom - fm.top) / 2 - fm.bottom;

        canvas.drawText(sErrorText, x, baseline, textPain);
        // 画字体的区域
        y = y + (fm.bottom - fm.top) + dip2px(14);
        // The button starts one text height plus 14dp below y and is centred horizontally.
        x = (nWidth - dip2px(160)) / 2;
        float buttonRight = dip2px(160) + x;
        float buttonBottom = dip2px(36) + y;
        Rect rect = new Rect((int) x, (int) y, (int) buttonRight, (int) buttonBottom);
        canvas.drawRoundRect(new RectF(x, y, buttonRight, buttonBottom), dip2px(18), dip2px(18), rectPaint);
        String szClickRetry = ApplicationContext.getInstance().getResources().getString(R.string.open_book_click_retry);
        x = (nWidth - getFontWidth(textPaint, szClickRetry)) / 2.0F;
        fm = textPain.getFontMetrics();
        // The retry label is centred vertically in the button from textPain's metrics but drawn
        // and measured with textPaint.
        baseline = (buttonBottom + y) / 2 + (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(szClickRetry, x, baseline, textPaint);
        canvas.restore();
        return rect;
    }


    /**
     * Applies the character styles found in [start,end) to the paint. Replacement spans other than
     * mark lines are measured and then drawn at left and top; all other styles update the paint's
     * draw state.
     */
    private void updateDrawState(QDSpannableStringBuilder spannable, TextPaint textPaint
            , int start, int end, Canvas canvas, float left, float top) {
        CharacterStyle[] characterStyles = spannable.getSpans(start, end, CharacterStyle.class);
        for (CharacterStyle temp : characterStyles) {
            if (temp instanceof ReplacementSpan) {
                if (!(temp instanceof QDMarkLineSpan)) {
                    ReplacementSpan span = (ReplacementSpan) temp;
                    if (span != null) {
                        span.getSize(textPaint, spannable, 0, 0, null);
                        span.draw(canvas, spannable, 0, 0, left, 0, (int) top, 0, textPaint);
                    }
                }
            } else {
                temp.updateDrawState(textPaint);
            }
        }
    }

    /**
     * Restores the paint's font size (author or body size) and colour through the state manager.
     */
    private void resetDrawState(TextPaint textPaint, boolean isAuthorContent) {
        mDrawStateManager.resetFontSize(textPaint, isAuthorContent);
        mDrawStateManager.resetFontColor(textPaint);
    }

    /**
     * 画划线区域高亮
     */
    public void drawSelectedArea(Canvas canvas, ArrayList<Rect> rects, boolean isChapterPaint) {
        TextPaint mPaint = mDrawStateManager.getPaintContent();
        if (isChapterPaint) {
            mPaint = mDrawStateManager.getPaintChapter();
        }
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        int mFontHeight = (int) getFontHeight(mPaint);

        Rect mRectSelectedRect;

        Paint rectPaint = mDrawStateManager.getSelectedRectPaint();

        if (isNight) {
            rectPaint.setColor(Color.parseColor("#26ffffff"));
        } else {
            rectPaint.setColor(Color.parseColor("#26323032"));
        }

        if (rects != null) {
            for (Rect temp : rects) {
                if (temp != null && !temp.isEmpty()) {
                    int mLeft = temp.left;
                    int mRight = temp.right;
                    int mBottom = temp.bottom - dip2px(2) + (int) fm.descent;
                    int mTop = mBottom - mFontHeight;

                    mRectSelectedRect = new Rect(mLeft, mTop, mRight, mBottom);
                    if(canvas != null) {
                        canvas.drawRect(mRectSelectedRect, rectPaint);
                    }
                }
            }

        }
    }

    /**
     * 画指示界面(指的是用户划线的时候)
     */
    public Rect drawSelectedStartIndicator(Canvas canvas, Rect selectStartPos) {

        if (selectStartPos != null && canvas != null) {

            TextPaint contentPaint = mDrawStateManager.getPaintContent();
            Paint.FontMetrics fm = contentPaint.getFontMetrics();
            int mFontHeight = (int) getFontHeight(contentPaint);
            final int SPARE_HEIGHT = dip2px(10);
            final int circleRadius = dip2px(5);

            //开始处
            final int mRight = selectStartPos.left;
            final int mLeft = mRight - dip2px(2);
            final int mBottom = selectStartPos.bottom - dip2px(2) + (int) fm.descent;
            final int mTop = mBottom - mFontHeight;

            Rect startRect = new Rect(mLeft, mTop, mRight, mBottom);
            canvas.drawRect(startRect, mDrawStateManager.getSelectedIndicatorPaint());
            //开始处的圆圈
            canvas.drawCircle(mRight - startRect.width() / 2, mTop - dip2px(5), circleRadius, mDrawStateManager.getSelectedIndicatorPaint());


            Rect sRectWindow = new Rect(mLeft - SPARE_HEIGHT,
                    mTop - SPARE_HEIGHT, mRight + SPARE_HEIGHT, mBottom + SPARE_HEIGHT);
            return sRectWindow;
        } else {
            return null;
        }
    }

    /**
     * 画指示界面(和 drawSelectedStartIndicator 是同一组)
     */
    public Rect drawSelectedEndIndicator(Canvas canvas, Rect selectEndPos) {

        if (selectEndPos != null && canvas != null) {

            TextPaint contentPaint = mDrawStateManager.getPaintContent();
            Paint.FontMetrics fm = contentPaint.getFontMetrics();
            int mFontHeight = (int) getFontHeight(contentPaint);
            final int SPARE_HEIGHT = dip2px(10);
            final int circleRadius = dip2px(5);

            //结束处
            final int mLeft = selectEndPos.right;
            final int mRight = mLeft + dip2px(2);
            final int mBottom = selectEndPos.bottom - dip2px(2) + (int) fm.descent;
            final int mTop = mBottom - mFontHeight;

            Rect startRect = new Rect(mLeft, mTop, mRight, mBottom);
            canvas.drawRect(startRect, mDrawStateManager.getSelectedIndicatorPaint());
            //结束处的圆圈
            canvas.drawCircle(mRight - startRect.width() / 2, mBottom + dip2px(5), circleRadius, mDrawStateManager.getSelectedIndicatorPaint());


            Rect sRectWindow = new Rect(mLeft - SPARE_HEIGHT,
                    mTop - SPARE_HEIGHT, mRight + SPARE_HEIGHT, mBottom + SPARE_HEIGHT);
            return sRectWindow;
        } else {
            return null;
        }
    }

    /**
     * Chooses one icon: red pockets first, then messages, otherwise the empty icon, with night
     * variants for the message icons. The icon is decoded fresh on each call and drawn
     * right-aligned at nWidth minus nLeftOffset. Returns where it was drawn, or null when decoding
     * failed.
     */
    @Deprecated
    public Rect drawHongBaoMsg(Canvas canvas, int nWidth, int nLeftOffset, int nTop, int nMsgCount, int nPocket) {
        Rect rect = null;

        boolean isNight = (QDReaderUserSetting.getInstance().getSettingIsNight() == 1);
        Bitmap bitmap;

        try{
            Resources resources = ApplicationContext.getInstance().getResources();
            if (nPocket > 0) {
                bitmap = BitmapFactory.decodeResource(resources, R.drawable.v630_icon_read_manyredpocket);
            } else if (nMsgCount > 0) {
                if (isNight) {
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.v686_icon_night_msg);
                } else {
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.v630_icon_read_anymessages);
                }
            } else {
                if (isNight) {
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.v686_icon_night_msg_empty);
                } else {
                    bitmap = BitmapFactory.decodeResource(resources, R.drawable.v630_icon_read_nomessages);
                }
            }
        }catch (OutOfMemoryError e){
            bitmap = null;
            Logger.exception(e);
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int l = nWidth - nLeftOffset - w;
            int r = nWidth - nLeftOffset;
            int t = nTop;
            int b = nTop + h;

            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = new Rect(l, t, r, b);
            canvas.drawBitmap(bitmap, src, dst, null);
            rect = dst;
        }

        return rect;
    }

    /**
     * 段落评论按钮
     */
    public RectF drawParagraphCommentCountTip(QDRichLineItem richLineItem
            , int nCount, Canvas canvas, Paint paint, float[] poses, boolean isChapter) {
        RectF rectF = null;

        if(QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1) return  rectF;
        if(poses == null || poses.length < 2){
            return  rectF;
        }
        if(nCount > 99){
            nCount = 99;
        }else if(nCount < 0){
            nCount = 0;
        }
        Paint emotionPaint = new Paint(mDrawStateManager.getPaintContent());
        float tipWidth = dip2px(16);
        float tipHeight = dip2px(14);

        boolean hotComment = false;
        if(richLineItem.getParagraphCommentCountItem() != null){
            hotComment = richLineItem.getParagraphCommentCountItem().isIfHotComment();
            if(hotComment){
                tipWidth = dip2px(17);
                tipHeight = dip2px(17);
            }
        }
        // The tip scales with the text: for example, a 60px font height against an 18dp (54px)
        // container gives a ratio of about 1.11, turning the 16x14dp (48x42px) tip into about
        // 53x47px.
        float containerSize = dip2px(18);
        float fontHeight = getFontHeight(paint);
        float suitRotio = fontHeight / containerSize;
        tipHeight = tipHeight*suitRotio;
        tipWidth = tipWidth*suitRotio;

        int length = poses.length;
        String richLineItemContent = richLineItem.getContent();
        // The last character is measured to find where the tip starts, so the line content must
        // not be empty.
        String endChar = richLineItemContent.substring(richLineItemContent.length() - 1);
        float endCharWidth = getFontWidth(paint,endChar);
        if(isChapter){
            endCharWidth = getFontWidth(mDrawStateManager.getPaintChapter(),endChar);
        }
        float tipLeft = poses[length - 2] + endCharWidth;
        tipLeft = tipLeft + dip2px(2);
        float tipTop = poses[length - 1] - tipHeight + dip2px(1)/suitRotio;
        float tipRight = tipLeft + tipWidth;
        float tipBottom = tipTop + tipHeight;

        // A tip that would pass the screen edge is shifted left so that it ends 1dp inside the
        // screen width.
        if(tipRight > screenWidth){
            tipRight = screenWidth - dip2px(1);
            tipLeft = tipRight - tipWidth;
        }
        RectF tipRectF = new RectF(tipLeft, tipTop, tipRight, tipBottom);

        boolean isBeautifulBook = richLineItem.getParaItem().isHasOwnSend();
        boolean has99 = nCount == 99;
        Bitmap countBackGround;
        String primary1 = ThemeManager.getInstance().getCurrentTheme(ApplicationContext.getInstance()).primary1;
        // Hot comments use the themed hot icon with white count text; outside chapter titles the
        // tip is moved down by 4dp scaled. Plain tips use the theme colour when the paragraph item
        // reports its own send, and grey otherwise.
        if(hotComment){
            countBackGround = getVectorBitmap(ApplicationContext.getInstance(), has99?R.drawable.ico_hot_comment_99:R.drawable.ico_hot_comment, primary1);
            emotionPaint.setColor(Color.WHITE);
            //做padding
            if(!isChapter){
                tipRectF.top = poses[length - 1] - tipHeight + dip2px(4)/suitRotio;
                tipRectF.bottom = tipBottom + dip2px(4)/suitRotio;
            }
        }else if(richLineItem.getParaCommentEmotion() == 0){
            countBackGround = HxColorUtlis.getVectorBitmap(ApplicationContext.getInstance().getApplicationContext(), has99?R.drawable.paragraph_comment_99:R.drawable.paragraph_comment, isBeautifulBook ?primary1:"#9B9B9B");
        }else {
            // Emotion tips ignore the scaling and use a fixed 24dp icon picked by emotion 1 to 6;
            // any other value keeps the first icon. No count text is drawn over them.
            float height = dip2px(24);
            float width = dip2px(24);
            tipTop = poses[length - 1] - height + dip2px(6);
            tipBottom = tipTop + height;
            tipLeft = poses[length - 2] + endCharWidth;
            tipRight = tipLeft + width;

            tipRectF = new RectF(tipLeft, tipTop, tipRight, tipBottom);

            int papapa_static = R.drawable.papapa_static;
            int paraCommentEmotion = richLineItem.getParaCommentEmotion();
            if(paraCommentEmotion == 1){
                papapa_static = R.drawable.papapa_static;
            }else if(paraCommentEmotion == 2){
                papapa_static = R.drawable.hahaha_static;
            }else if(paraCommentEmotion == 3){
                papapa_static = R.drawable.tianzizi_static;
            }else if(paraCommentEmotion == 4){
                papapa_static = R.drawable.yingyingying_static;
            }else if(paraCommentEmotion == 5){
                papapa_static = R.drawable.jingle_static;
            }else if(paraCommentEmotion == 6){
                papapa_static = R.drawable.fangle_static;
            }
            countBackGround = getBitmap(papapa_static);
        }

        if (countBackGround != null) {
            Rect rectBackGround = new Rect(0, 0,
                    countBackGround.getWidth(), countBackGround.getHeight());

            emotionPaint.setFilterBitmap(true);
            if(isNight){
                emotionPaint.setAlpha(255);
            }else {
                emotionPaint.setAlpha(255);
            }
            canvas.drawBitmap(countBackGround, rectBackGround, tipRectF, emotionPaint);
            countBackGround = null;
            rectBackGround = null;
        }

        if(hotComment || richLineItem.getParaCommentEmotion() == 0) {
            float FontSize = dip2px(9)*suitRotio;
            emotionPaint.setTextSize(FontSize);
            if(isNight && hotComment){
                emotionPaint.setAlpha(255);
            }else {
                emotionPaint.setAlpha(255);
            }
            float length3 = emotionPaint.measureText(String.valueOf(nCount));
            Paint.FontMetrics fontMetrics = emotionPaint.getFontMetrics();

            // Subtracting the average of the font's top and bottom puts the digits' vertical
            // middle on the tip's centre, then 1dp up for plain tips or 1dp down for hot ones.
            int singleBot = (int) (tipRectF.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2 - dip2px(1));
            int doubleBot = (int) (tipRectF.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2 + dip2px(1));
            canvas.drawText(String.valueOf(nCount), tipRectF.centerX() - length3 / 2, hotComment ? doubleBot : singleBot, emotionPaint);
        }
        rectF = tipRectF;
        return rectF;
    }

    /**
     * Builds a rounded tag outline with a point on the left edge at mid-height. The point is
     * height/(2√3) deep, so a 42px tall tag has a point about 12px deep. Its base runs from one
     * third to two thirds of the height, and the other corners are arcs of the given radius.
     */
    private Path getTipBgPath(RectF rectF,int radius){
        float left = rectF.left;
        float top = rectF.top;
        float right = rectF.right;
        float bottom = rectF.bottom;
        float height = bottom - top;
        float sanJiaoResul = (float) (height/(2*Math.sqrt(3)));
        Path path = new Path();
        path.moveTo(left + sanJiaoResul + radius, top);
        path.lineTo(right - radius, top);
        RectF rectFBg = new RectF(right - radius*2, top, right, top + radius*2);
        path.arcTo(rectFBg, 270, 90);
        path.lineTo(right, bottom - radius);
        RectF rectFBg1 = new RectF(right - radius*2, bottom - radius*2, right, bottom);
        path.arcTo(rectFBg1, 0, 90);
        path.lineTo(left + sanJiaoResul + radius, bottom);
        RectF rectFBg2 = new RectF(left + sanJiaoResul, bottom - radius*2,left + sanJiaoResul + radius*2,bottom);
        path.arcTo(rectFBg2, 90, 90);
        path.lineTo(left + sanJiaoResul, bottom - height/3);
        path.lineTo(left, top + height/2);
        path.lineTo(left + sanJiaoResul, top + height/3);
        path.lineTo(left + sanJiaoResul, top + radius);
        RectF rectFBg3 = new RectF(left + sanJiaoResul, top, left + sanJiaoResul + radius*2, top + radius*2);
        path.arcTo(rectFBg3, 180, 90);
        return path;
    }

    /**
     * Converts dp to pixels through the shared density helper; every dp offset in this class goes
     * through here.
     */
    protected static int dip2px(float fValue) {
        return DpUtil.dp2px(fValue);
    }

    private float getFontWidth(Paint paint1, String szTxt) {
        return CommonUtil.getFontWidth(paint1, szTxt);
    }

    private float getFontHeight(Paint paint1) {
        return CommonUtil.getFontHeight(paint1);
    }

    /**
     * Must be set before drawBody, the card drawers or getHeadView; they read the page from this
     * field.
     */
    public void setPageItem(QDRichPageItem richPageItem) {
        mPageItem = richPageItem;
    }

    /**
     * Supplies the spannable that author head spans and mark-line spans are read from.
     */
    public void setChapterContent(QDSpannableStringBuilder chapterContent) {
        mChapterContent = chapterContent;
    }

    public void setCurrentPageIndex(int index) {
        mCurrentPageIndex = index;
    }

    /**
     * Drops the chapter spannable; span-based drawing returns early or finds no spans after this.
     */
    public void onDestroy() {
        mChapterContent = null;
    }

    public void refreshShowArea(Rect r) {
        mShowRect = r;
    }

    /**
     * Loads a resource bitmap through the shared cache under "Res_" plus the id, and decodes and
     * caches it on a miss. On an OutOfMemoryError the value read before the failed decode is
     * returned, which may be null or recycled.
     */
    protected Bitmap getBitmap(int resId) {
        Bitmap bitmap = null;

        try {
            final String resKey = "Res_" + resId;
            bitmap = QDBitmapManager.getBitmapFromCache(resKey);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(ApplicationContext.getInstance().getResources(), resId);
                QDBitmapManager.addBitmapToCache(resKey, bitmap);
            }
        } catch (OutOfMemoryError e) {
            Logger.exception(e);
        }
        return bitmap;
    }

    /**
     * Builds the header view once, using the size and margins at that first call, then refreshes
     * it for the current page. The bookmark flag is set when a cached bookmark in this chapter has
     * a position in [start, end) of the page. The list is copied first, and an
     * IndexOutOfBoundsException during the scan is reported to statistics.
     */
    public View getHeadView(String bookName, float percent, boolean isCharging, int pageCount) {
        if (mHeaderView == null) {
            final int nHeaderHeight = (int) mDrawStateManager.getHeaderHeight();
            final int width = mDrawStateManager.getWidth();
            final float marginLeft = mDrawStateManager.getMarginLeft();
            final float marginTop = mDrawStateManager.getMarginTop();
            mHeaderView = new QDHeaderView(ApplicationContext.getInstance(), width, nHeaderHeight);
            mHeaderView.setPaint(mDrawStateManager.getPaintTop());
            mHeaderView.setMarginLeft(marginLeft);
            mHeaderView.setMarginTop(marginTop);
        }
        if (mPageItem != null) {
            boolean hasBookMark = false;//是否有书签
            long start = System.currentTimeMillis();
            List<QDBookMarkItem> items = QDBookMarkManager.getInstance(mPageItem.getBookId(), QDUserManager.getInstance().getQDUserId()).getCachedBookMarkItem();
            if (items.size() > 0) {
                CopyOnWriteArrayList<QDBookMarkItem> copyOnWriteArrayList = new CopyOnWriteArrayList<>(items);
                final int nPageStartPos = mPageItem.getStartPos();
                final int nPageEndPos = mPageItem.getEndPos();
                try {
                    for (int i = 0, size = copyOnWriteArrayList.size(); i < size; ++i) {
                        QDBookMarkItem item = copyOnWriteArrayList.get(i);
                        if (item.Position == mPageItem.getChapterId()
                                && item.Position2 >= nPageStartPos
                                && item.Position2 < nPageEndPos) {
                            hasBookMark = true;
                            break;
                        }
                    }
                }catch (IndexOutOfBoundsException e){
                    MtaStatistic.statisticHeaderViewIndexOut();
                }
            }
            // The time spent on the bookmark scan is logged under the "checkbookmark" tag.
            QDLog.e("checkbookmark", "cost: " + (System.currentTimeMillis() - start));
            mHeaderView.setHasBookmark(hasBookMark);

            if(mPageItem.getPageType() == QDRichPageType.PAGE_TYPE_CONTENT) {
                MemberRemindUtils.handleMemberRemind(ApplicationContext.getInstance(), mPageItem.getBookId(), mPageItem.getChapterId(), mHeaderView);
            }
            if (mPageItem.getPageType() == QDRichPageType.PAGE_TYPE_CONTENT) {
                // Page indices start at 0 and are shown from 1, except when the chapter has a
                // volume page, which already takes index 0. For example, index 4 of 20 without a
                // volume page shows "5/20".
                int nPagePos = mPageItem.isHasVolumePage() ? mPageItem.getPageIndex() : mPageItem.getPageIndex() + 1;//从0开始，需要+1
                String pageCountStr = nPagePos + "/" + pageCount;
                mHeaderView.setPagerCountStr(pageCountStr);
                mHeaderView.setIsShowPageCount(true);
            } else {
                mHeaderView.setIsShowPageCount(false);
                mHeaderView.setPagerCountStr("");
            }
        }
        mHeaderView.setBookName(bookName);
        //画电池
        mHeaderView.setBatteryPercent(percent,isCharging);
        return mHeaderView;
    }

    /**
     * Above API 21 the drawable is rendered into a new ARGB bitmap at its intrinsic size and
     * tinted when a colour string is given. On older levels the resource is decoded as an ordinary
     * bitmap and no tint is applied.
     */
    private static Bitmap getVectorBitmap(Context context, int vectorDrawableId, String color) {

        Bitmap bitmap = null;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable vectorDrawable = context.getDrawable(vectorDrawableId);
            bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            if(!TextUtils.isEmpty(color)){
                vectorDrawable.setTint(Color.parseColor(color));
            }
            vectorDrawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), vectorDrawableId);
        }

        return bitmap;
    }


}
