package com.jaltelio.QDReader.readerengine.utils.epub;

import android.graphics.Canvas;
import android.util.DisplayMetrics;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.epubengine.kernel.QEPubPage;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextElementArea;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextElementAreaArrayList;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextWord;
import com.jaltelio.QDReader.framework.epubengine.utils.ColorProfile;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.entity.QDPageCategory;
import com.jaltelio.QDReader.readerengine.entity.qd.QDEpubRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.jaltelio.QDReader.readerengine.utils.QDRenderHelper;

import format.epub.common.text.model.ZLTextMetrics;
import format.epub.common.utils.ZLColor;
import format.epub.common.utils.ZLStyleNodeList;
import format.epub.paint.ZLPaintContext;
import format.epub.view.ZLStyleNode;
import format.epub.view.ZLTextHyperlink;
import format.epub.view.ZLTextImageElement;
import format.epub.view.ZLTextLineInfo;
import format.epub.view.ZLTextParagraphCursor;
import format.epub.view.ZLTextStyle;
import format.epub.view.style.ZLTextBaseStyle;
import format.epub.view.style.ZLTextDecoratedStyle;
import format.epub.view.style.ZLTextStyleCollection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QDEpubRenderHelper extends QDRenderHelper {
    /**
     * Page being drawn, taken from the rich page item in drawEpubBody; it keeps its previous value
     * when the current item is not a QDEpubRichPageItem.
     */
    QEPubPage paintPage;
    /**
     * Built on first use by metrics() and cleared by resetMetrics, which forces a rebuild on the
     * next call.
     */
    ZLTextMetrics myMetrics;
    /**
     * Style applied through setTextStyle; drawWord, getWordHeight and getWordRealHeight all read
     * it, so it must be set before they run.
     */
    private ZLTextStyle myTextStyle;
    private int oldFontSize;

    private List<ZLTextLineInfo> mPaintLineList = new CopyOnWriteArrayList();

    /**
     * -1 means not yet computed; setTextStyle resets both heights to -1 whenever the style object
     * changes.
     */
    private float myWordHeight = -1f;
    private float myRealWordHeight = -1f;
    /**
     * Scratch buffer for a word fragment plus a trailing hyphen; drawWord replaces it with a
     * larger one when needed and never shrinks it.
     */
    private char[] myWordPartArray = new char[20];

    protected ZLPaintContext myContext;

    /**
     * The paint context is sized to the text rectangle (view size minus paddings) and receives the
     * screen and font dpi.
     */
    public QDEpubRenderHelper(QDDrawStateManager drawStateManager, boolean isNight, int dpi, int fontdpi) {
        super(drawStateManager, isNight);
        myContext = new ZLAndroidPaintContext(getTextRectWidth(), getTextRectHeight(), 0,
                dpi, fontdpi,getPaddingLeft(), getPaddingRight());
        myContext.forceSetTypeFace(true);
    }

    @Override
    public void drawBody(Canvas canvas, int previousOffset, boolean drawAsHighlight, boolean drawAnnotationIcons, boolean bitmapCacheFirst) {
        if (canvas == null) {
            return;
        }
        if (mPageItem == null)
            return;

        // Only EPUB-category pages use the EPUB path; bitmapCacheFirst is passed on only to the
        // parent renderer.
        if (mPageItem.getPageCategory() == QDPageCategory.PAGE_CATEGORY_QD_EPUB) {
            drawEpubBody(canvas, previousOffset, drawAsHighlight, drawAnnotationIcons);
        } else {
            super.drawBody(canvas, previousOffset, drawAsHighlight, drawAnnotationIcons, bitmapCacheFirst);
        }
    }

    public void drawEpubBody(Canvas canvas, int previousOffset, boolean drawAsHighlight, boolean drawAnnotationIcons) {
        // The night flag is re-read from the user setting on every draw (1 means night), and
        // getTextColor uses it to choose the colour profile.
        isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (canvas == null) {
            return;
        }
        if (mPageItem == null)
            return;
        if (mPageItem instanceof QDEpubRichPageItem) {
            paintPage = ((QDEpubRichPageItem) mPageItem).getEpubPage();
        }
        // Nothing is drawn until the page reports it is ready for painting.
        if (paintPage == null || !paintPage.readyForPaint())
            return;
        mPaintLineList.clear();
        mPaintLineList.addAll(paintPage.getLineInfos());
        if(mPaintLineList != null && mPaintLineList.size() != 0){
            // Converts layout coordinates to screen coordinates: top padding minus the first
            // line's layout offset, e.g. padding 40 and offset 10 give 30. If any line bleeds into
            // the top edge, the offset is 0 and layout coordinates are used as they are.
            float heightOffset = getPaddingTop() - paintPage.getFirstLineOffsetY();
            for(ZLTextLineInfo ifo:mPaintLineList){
                if(ifo.isBleedTop()){
                    heightOffset = 0;
                    break;
                }
            }

            Logger.d("QDEpubRenderHelper", "mPaintLineList old size:" + mPaintLineList.size());
            // Rebuilds each line's text by walking its elements from RealStartElementIndex to
            // EndElementIndex; only elements that match the next area in order are counted, and
            // only words add text.
            for (int i = 0; i < mPaintLineList.size(); i++) {
                ZLTextLineInfo lineInfo = mPaintLineList.get(i);
                List<QRTextElementArea> textAreaList = lineInfo.getElementAreaList();
                if (textAreaList == null)
                    continue;
                int areaCount = textAreaList.size();
                if(areaCount == 0){
                    continue;
                }
                ZLTextParagraphCursor pcursor = lineInfo.ParagraphCursor;
                if (pcursor == null)
                    continue;
                //  处理版权信息标准字符
                int endWordIndex = lineInfo.EndElementIndex;
                StringBuffer lineStr = new StringBuffer();
                Logger.d("QDEpubRenderHelper", "drawTextLine start word!");
                int wordIndex = lineInfo.RealStartElementIndex;
                int areaIndex = 0;
                while (wordIndex != endWordIndex && areaIndex < areaCount) {
                    QRTextElement element = pcursor.getElement(wordIndex);
                    if (element == textAreaList.get(areaIndex).Element) {
                        ++areaIndex;
                        if (element instanceof QRTextWord) {
                            String value = element.toString();
                            lineStr.append(value);
                        }
                    }
                    ++wordIndex;
                }
                Logger.d("QDEpubRenderHelper", "drawTextLine end word!");
                // The notice is read from the app's string resources on each line and compared
                // with the line's whole text.
                String copyrightNotice = ApplicationContext.getInstance().getResources().getString(R.string.copyright_notice);

                if (lineStr.toString().equals(copyrightNotice)) {
                    Logger.d("QDEpubRenderHelper", "drawTextLine lineStr equals true");
                    // Only the first matching line is removed; the break stops the loop right
                    // after the removal, so shifted indices are never revisited.
                    mPaintLineList.remove(i);
                    break;
                }
            }
            int topI;
            int bottomI;
            int leftI;
            int rightI;

            // Style decorations are painted before any text, so text lands on top. Each stack
            // entry starts a chain that is followed through mRightNode until it ends.
            ZLStyleNodeList styles = paintPage.getStyleNodeStack();
            for (int i = 0, styleSize = styles.size(); i < styleSize; i++) {
                ZLStyleNode parent = styles.get(i);
                do {
                    // The cast requires every node in each chain to carry a ZLTextDecoratedStyle.
                    ZLTextDecoratedStyle style = (ZLTextDecoratedStyle) parent.mTextStyle;
                    style.paint(canvas, mDrawStateManager.getWidth(), mDrawStateManager.getHeight(), getPaddingTop(), getPaddingRight(), getPaddingBottom(), getPaddingLeft(), heightOffset);
                    parent = parent.mRightNode;
                } while (parent != null);
            }
            Logger.d("QDEpubRenderHelper", "mPaintLineList new size:" + mPaintLineList.size());
            for (int i = 0; i < mPaintLineList.size(); i++) {
                ZLTextLineInfo info = mPaintLineList.get(i);
                // save and restore keep a preformatted line's clip from reaching the lines after
                // it.
                canvas.save();
                if (info.preformatted) {
                    topI = 0;
                    bottomI = 0;

                    // Preformatted lines are clipped from the canvas origin to the right text edge
                    // (view width minus right padding and the start style's right indent), down to
                    // the view height, so long lines are cut at that edge.
                    rightI = mDrawStateManager.getWidth() - getPaddingRight() - info.StartStyle.getRightIndent(metrics());
                    leftI = mDrawStateManager.getHeight();
                    canvas.clipRect(topI, bottomI, rightI, leftI);
                    canvas.translate(0,0);
                }
                drawTextLine(paintPage, info, heightOffset, canvas, null);
                canvas.restore();
            }
        }
    }

    /**
     * Draws one line: wordIndex walks the paragraph elements and index walks the element areas,
     * and an area is consumed only when its Element is the current element.
     */
    private void drawTextLine(QEPubPage page, ZLTextLineInfo info, float heightOffset, Canvas canvas, QRTextElementAreaArrayList hightAreaList) {
        List<QRTextElementArea> textElementList = info.getElementAreaList();
        int count = textElementList.size();
        if (count == 0) {
            Logger.d("OOM", "drawTextLine page.TextElementMap.size() == 0");
            return;
        }
        ZLTextParagraphCursor pcursor = info.ParagraphCursor;
        ZLPaintContext context = myContext;
        int endWordIndex = info.EndElementIndex;
        // Only the first element starts at RealStartCharIndex; the loop sets this back to 0 after
        // each element.
        int startCharIndex = info.RealStartCharIndex;
        int wordIndex = info.RealStartElementIndex;
        int index = 0;
        QRTextElement element;
        QRTextElementArea area;
        float x,y;
        while(wordIndex != endWordIndex && index < count){
            element = pcursor.getElement(wordIndex);
            area = textElementList.get(index);
            // Screen positions are recomputed from the format values on every draw, so repeated
            // draws do not pile up offsets.
            area.YStart = area.formatYStart + heightOffset;
            area.YEnd = area.formatYEnd + heightOffset;
            if (element == area.Element) {
                ++index;
                if (area.ChangeStyle) {
                    setTextStyle(area.Style);
                }
                if (element instanceof QRTextWord) {
                    x = area.XStart;
                    float h = getElementAscent(element);
                    float d = getElementDescent(element);
                    // A word that fills the line (its height at least the line height minus the
                    // space before it) takes its baseline from the area top and the ascent. YEnd
                    // is then reset to twice the descent below it, or three times on density 4.0
                    // screens, and the click bounds copy that YEnd.
                    if (getElementHeight(element) >= info.Height - info.VSpaceBefore) {
                        y = area.YStart - h;
                        if(screen_density() == 4.0f){// density 4.0 screens get a taller word area
                            area.YEnd = y + d * 3;
                        }else{
                            area.YEnd = y + 2 * d;
                        }
                    } else {
                        // A shorter word is re-anchored to the line bottom: e.g. YEnd 500,
                        // LineSpaceH 10 and real word height 40 give YStart 450.
                        area.YStart = area.YEnd - (info.LineSpaceH) - getWordRealHeight();
                        y = area.YStart - h;
                        area.YEnd = y + 2 * d;
                    }
                    drawWord(x, y, (QRTextWord) element, startCharIndex, -1, false, canvas);
                } else if (element instanceof ZLTextImageElement) {
                    ZLTextImageElement imageElement = (ZLTextImageElement) element;
                    x = area.XStart;
                    // Full-screen images use layout coordinates minus the first line offset, with
                    // no top padding, and the canvas is cleared before they are drawn.
                    if (imageElement.isFullScreen) {
                        area.YStart = area.formatYStart - paintPage.getFirstLineOffsetY();
                        area.YEnd = area.formatYEnd - paintPage.getFirstLineOffsetY();
                        y = area.YEnd;
                    }else{
                        if(imageElement.isTopBleed()){
                            y = area.YEnd;
                        }else if(!imageElement.isFillMax){
                            // On lines with text, an image shorter than the line sits against the
                            // text baseline; otherwise it sits at the area bottom. In both cases
                            // it is raised by its bottom margin, and in the second also by
                            // addMore.
                            if(info.hasWord){
                                if(getElementHeight(element) < info.Height){
                                    float h = getElementAscent(element);
                                    float d = getElementDescent(element);
                                    y = area.YStart - h + d - imageElement.getMarginBottom();
                                }else{
                                    y = area.YEnd - info.addMore - imageElement.getMarginBottom();
                                }
                            }else{
                                y = area.YEnd - info.addMore;
                            }
                        }else{
                            float d = getElementDescent(element);
                            // Adding 2 * d back gives y = YEnd - verticalAlign - addMore; e.g.
                            // YEnd 800, d 5, align 0 and addMore 12 give baseY 778 and y 788.
                            float baseY = area.YEnd - 2 * d - getTextStyle().getVerticalAlign(metrics()) - info.addMore;
                            y = baseY + 2 * d;
                        }
                    }
                    if(imageElement.isFullScreen){
                        context.clear(new ZLColor(0),canvas);
                    }
                    // Only images with a null or blank alt are painted here.
                    if (imageElement.alt == null || imageElement.alt.trim().length() <= 0) {
                        context.drawImage(x,y,imageElement,metrics(),getScaleType(imageElement),canvas);
                    }
                } else if (element == QRTextElement.HSpace) {
                    // A horizontal space is filled by repeating a single space glyph every space
                    // width across the area.
                    int spacew = (int) context.getSpaceWidth();
                    for (int h = 0; h < area.XEnd - area.XStart; h += spacew) {
                        context.drawString(area.XStart + h, area.YStart - getElementAscent(element), SPACE, 0, 1, canvas);
                    }
                }
                // Click bounds match the drawn area, except annotation images, which gain 10 dp on
                // every side to make a larger tap target.
                if (element instanceof ZLTextImageElement) {
                    if (((ZLTextImageElement) element).isAnnotation()) {
                        int op = dip2px(10);
                        area.clickXStart = area.XStart - op;
                        area.clickXEnd = area.XEnd + op;
                        area.clickYStart = area.YStart - op;
                        area.clickYEnd = area.YEnd + op;
                    } else {
                        area.clickXStart = area.XStart;
                        area.clickXEnd = area.XEnd;
                        area.clickYStart = area.YStart;
                        area.clickYEnd = area.YEnd;
                    }

                } else {
                    area.clickXStart = area.XStart;
                    area.clickXEnd = area.XEnd;
                    area.clickYStart = area.YStart;
                    area.clickYEnd = area.YEnd;
                }
            }
            ++wordIndex;
            startCharIndex = 0;
        }
        // When areas remain after the loop stops at EndElementIndex, the next area is the word
        // that ends the line. It is drawn from char 0 for EndCharIndex chars, with a hyphen when
        // AddHyphenationSign is set; that element must be a QRTextWord.
        if (index != count) {
            area = textElementList.get(index);
            if(area.ChangeStyle)
                setTextStyle(area.Style);
            int endCharIndex = info.EndCharIndex;
            element = pcursor.getElement(info.EndElementIndex);
            x = area.XStart;
            // The baseline sits above the area bottom by addMore, the font descent and the style's
            // vertical alignment.
            y = area.YEnd - info.addMore - context.getDescent() - getTextStyle().getVerticalAlign(metrics());
            drawWord(x, y, (QRTextWord) element, 0, endCharIndex, area.AddHyphenationSign, canvas);
        }
    }

    private static final char[] SPACE = new char[]{
            ' '
    };

    /**
     * The colour is the style's font colour if set, otherwise one chosen from the hyperlink type.
     * start 0 with length -1 draws the whole word; -1 with another start draws the rest, e.g.
     * Length 10 and start 3 give 7 chars.
     */
    final void drawWord(float x, float y, QRTextWord word, int start, int length, boolean addHyphenationSign, Canvas canvas) {
        ZLPaintContext context = this.myContext;
        if (myTextStyle.getFontColor() != null) {
            context.setTextColor(myTextStyle.getFontColor());
        } else {
            context.setTextColor(getTextColor(myTextStyle.Hyperlink, myTextStyle.isDisplayBlock()));
        }
        if ((start == 0) && (length == -1)) {
            drawString(x, y, word.Data, word.Offset, word.Length, word.getMark(), 0, canvas);
        } else {
            if (length == -1) {
                length = word.Length - start;
            }
            if (!addHyphenationSign) {
                drawString(x, y, word.Data, word.Offset + start, length, word.getMark(), start, canvas);
            } else {
                char[] wordPartArray = myWordPartArray;
                // The fragment plus its hyphen needs length + 1 chars, e.g. 6 for a 5-char
                // fragment; the 20-char buffer is reused until a longer fragment arrives.
                if (length + 1 > wordPartArray.length) {
                    wordPartArray = new char[length + 1];
                    myWordPartArray = wordPartArray;
                }
                System.arraycopy(word.Data, word.Offset + start, wordPartArray, 0, length);
                wordPartArray[length] = '-';
                drawString(x, y, wordPartArray, 0, length + 1, word.getMark(), start, canvas);
            }
        }
    }

    /**
     * Without marks the text is drawn in one call. With marks, the linked list is walked: the
     * plain text before each mark is drawn and x advances by its measured width. The marked run is
     * then drawn over a filled highlight rectangle, and any tail after the last mark is drawn
     * plainly. shift turns word-relative mark positions into positions within str.
     */
    private final void drawString(float x, float y, char[] str, int offset, int length, QRTextWord.Mark mark, int shift, Canvas canvas) {
        ZLPaintContext context = myContext;
        if (mark == null) {
            context.drawString(x, y, str, offset, length, canvas);
        } else {
            int pos = 0;
            // E.g. mark Start 2, Length 3, shift 0, length 8: chars 0–1 are drawn plain, 2–4
            // highlighted, pos becomes 5, and chars 5–7 are drawn after the loop.
            while ((mark != null) && (pos < length)) {
                int left = mark.Start - shift;
                int len = mark.Length;
                // A mark that starts before pos is trimmed by the overlap so nothing is drawn
                // twice.
                if (left < pos) {
                    len += left - pos;
                    left = pos;
                }
                if (len > 0) {
                    if (left > pos) {
                        int drawLen = Math.min(left, length);
                        context.drawString(x, y, str, offset + pos, drawLen - pos, canvas);
                        x += context.getStringWidth(str, offset + pos, drawLen - pos);
                    }
                    if (left < length) {
                        context.setFillColor(getHighlightingColor());
                        int drawLen = Math.min(left + len, length);
                        float width = x + context.getStringWidth(str, offset + left, drawLen - left);
                        context.fillRectangle(x, y - context.getStringHeight(), width - 1, y + context.getDescent(), canvas);
                        context.drawString(x, y, str, offset + left, drawLen - left, canvas);
                        x = width;
                    }
                    // Marks with no length left after trimming do not move pos.
                    pos = left + len;
                }
                mark = mark.getNext();
            }
            if (pos < length) {
                context.drawString(x, y, str, offset + pos, length - pos, canvas);
            }
        }
    }

    /**
     * Cached heights are cleared only when the style object changes, but the font is re-applied to
     * the context on every call.
     */
    public void setTextStyle(ZLTextStyle style) {
        if (myTextStyle != style) {
            myTextStyle = style;
            myWordHeight = -1;
            myRealWordHeight = -1;
        }
        myContext.setFont(style.getFontFamily(), style.getFontSize(metrics()), style.isBold(), style.isItalic(), style.isUnderline(), style.isStrikeThrough(), style.getTextShadow());
    }

    final ZLTextStyle getTextStyle() {
        return myTextStyle;
    }

    /**
     * Full-screen images use FULLSCREEN. Images with neither width nor height that do not bleed on
     * both sides use FitMaximum when isFillMax is set, otherwise IntegerCoefficient. All remaining
     * images use SCALEWIDTH.
     */
    public static ZLPaintContext.ScalingType getScaleType(ZLTextImageElement imageElement) {
        ZLPaintContext.ScalingType sclType = ZLPaintContext.ScalingType.FitMaximum;
        if (imageElement.isFullScreen) {
            sclType = ZLPaintContext.ScalingType.FULLSCREEN;
        } else if (imageElement.width == null && imageElement.height == null && (!imageElement.isLeftBleed() || !imageElement.isRightBleed())) {
            if (imageElement.isFillMax) {
                sclType = ZLPaintContext.ScalingType.FitMaximum;
            } else {
                sclType = ZLPaintContext.ScalingType.IntegerCoefficient;
            }

        } else {
            sclType = ZLPaintContext.ScalingType.SCALEWIDTH;
        }
        return sclType;
    }

    /**
     * Words use the cached line-spaced word height, images are measured by the context with their
     * scale type, and any other element counts as 0.
     */
    final float getElementHeight(QRTextElement element) {
        if (element instanceof QRTextWord) {
            return getWordHeight();
        } else if (element instanceof ZLTextImageElement) {
            ZLPaintContext context = myContext;
            ZLTextImageElement imageElement = (ZLTextImageElement) element;
            float ret = context.imageHeight(imageElement, metrics(), getScaleType(imageElement));
            return ret;
        }
        return 0;
    }

    final float getElementDescent(QRTextElement element) {
        return ((element instanceof QRTextWord) || (element instanceof ZLTextImageElement)) ? myContext.getDescent() : 0;
    }

    /**
     * Horizontal spaces get the font ascent, but getElementDescent gives them 0.
     */
    final float getElementAscent(QRTextElement element) {
        return ((element instanceof QRTextWord) || (element instanceof ZLTextImageElement) || (element == QRTextElement.HSpace)) ? myContext.getAscent() : 0;
    }

    /**
     * String height scaled by the line-space percent plus vertical alignment, e.g. 40 * 150 / 100
     * + 0 = 60; cached until the style changes.
     */
    private final float getWordHeight() {
        if (myWordHeight == -1) {
            ZLTextStyle style = myTextStyle;
            myWordHeight = myContext.getStringHeight() * style.getLineSpacePercent() / 100.0F + style.getVerticalAlign(metrics());
        }
        return myWordHeight;
    }

    /**
     * Same formula using the context's real string height; drawTextLine uses it to place words
     * shorter than their line.
     */
    private final float getWordRealHeight() {
        if (myRealWordHeight == -1) {
            ZLTextStyle style = myTextStyle;
            myRealWordHeight = myContext.getStringRealHeight() * style.getLineSpacePercent() / 100.0F + style.getVerticalAlign(metrics());
        }
        return myRealWordHeight;
    }

    private ZLColor getHighlightingColor() {
        return null;
    }

    /**
     * Types 0, 3 and any unlisted type give the regular text colour, while 1 and 2 give the
     * hyperlink colour from the night or day profile. Block-display text always takes the light
     * profile's regular colour, whatever the night flag. hyperlink must not be null.
     */
    private ZLColor getTextColor(ZLTextHyperlink hyperlink, boolean isTitle) {

        ColorProfile defaultProfile = ColorProfile.get("defaultLight");
        if (isNight) {
            defaultProfile = ColorProfile.get("defaultDark");
        }
        switch (hyperlink.type) {
            default:
            case 0:
            case 3:
                if (isTitle) {
                    return ColorProfile.get("defaultLight").RegularTextOption.getValue();
                } else
                    return defaultProfile.RegularTextOption.getValue();
            case 2:
                return defaultProfile.HyperlinkTextOption.getValue();
            case 1:
                return defaultProfile.HyperlinkTextOption.getValue();
        }
    }

    private float screen_density() {
        return ApplicationContext.getInstance().getResources().getDisplayMetrics().density;
    }

    /**
     * Built once from the base style's font size and display metrics: dpi is 160 × density
     * (density 3.0 gives 480), the width is the screen width minus both paddings, and the height
     * is the full screen height.
     */
    private ZLTextMetrics metrics() {
        if (myMetrics == null) {
            final ZLTextBaseStyle baseStyle = ZLTextStyleCollection.getInstance().getBaseStyle();
            DisplayMetrics metrics = ApplicationContext.getInstance().getResources().getDisplayMetrics();
            int wX = metrics.widthPixels;
            int wY = metrics.heightPixels;
            int dpi = (int) (160 * metrics.density);
            myMetrics = new ZLTextMetrics(dpi, wX - getPaddingLeft() - getPaddingRight(), wY, baseStyle.getFontSize());
        }
        return myMetrics;
    }

    private void resetMetrics() {
        myMetrics = null;
    }

    /**
     * Reads the state manager's left margin, the same value getPaddingLeft returns.
     */
    public int getPaddingRight() {
        return (int) mDrawStateManager.getMarginLeft();
    }

    public int getPaddingLeft() {
        return (int) mDrawStateManager.getMarginLeft();
    }

    public int getPaddingTop() {
        return (int) mDrawStateManager.getContentPaddingTop();
    }

    public int getPaddingBottom() {
        return (int) mDrawStateManager.getContentPaddingBottom();
    }

    /**
     * Text rectangle sizes come from the QDDrawStateManager singleton rather than from the manager
     * passed to the constructor.
     */
    public int getTextRectHeight() {
        return QDDrawStateManager.getInstance().getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getTextRectWidth() {
        return QDDrawStateManager.getInstance().getWidth() - getPaddingLeft() - getPaddingRight();
    }
}
