/*
 * Measures text elements for line layout and keeps the current text style applied to the paint
 * context. Style-change elements read from a paragraph cursor either push a new style built on the
 * current one or return to its Parent. Every change goes through setTextStyle, which clears the
 * cached word heights and sets the context font. Width, height, ascent and descent queries all
 * read the context's current font, so the style changes before an element must be applied before
 * that element is measured. Metrics are built once, from device density and from screen size minus
 * the context paddings, and are reused for font sizes, indents, vertical alignment and image
 * sizing.
 */
package format.epub.view;

import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextWord;

import format.epub.common.text.model.ZLTextMetrics;
import format.epub.paint.ZLPaintContext;
import format.epub.view.style.ZLTextBaseStyle;
import format.epub.view.style.ZLTextExplicitlyDecoratedStyle;
import format.epub.view.style.ZLTextNGStyle;
import format.epub.view.style.ZLTextNGStyleDescription;
import format.epub.view.style.ZLTextStyleCollection;

/**
 * 与paint有关
 */
public class QEPubRenderKit {

    /**
     * Built on first use by metrics() and never rebuilt, so later changes to the paddings or to
     * the base font size do not reach it.
     */
    private ZLTextMetrics myMetrics;

    private ZLTextStyle myTextStyle;
    /**
     * -1 means not yet computed for the current style; setTextStyle resets both heights to -1 and
     * the getters fill them.
     */
    private float myWordHeight = -1;
    private float myRealWordHeight = -1;

    /**
     * Scratch buffer for measuring a word part plus a hyphen; it grows when a part is too long and
     * the larger array is kept for later calls.
     */
    private char[] myWordPartArray = new char[20];

    protected ZLPaintContext myContext;


    public QEPubRenderKit(ZLPaintContext context) {
        this.myContext = context;
    }

    public float getWordH(){
        // Line height under the base style: the current font's string height scaled by the base
        // line-space percent, e.g. height 40 at 150 gives 60.
        return myContext.getStringHeight() * ZLTextStyleCollection.getInstance().getBaseStyle().getLineSpacePercent() / 100.0f;
    }

    public ZLPaintContext getContext() {
        return myContext;
    }

    public ZLTextMetrics metrics() {
        if (myMetrics == null) {
            final ZLTextBaseStyle baseStyle = ZLTextStyleCollection.getInstance().getBaseStyle();
            // The metrics take dots per inch: 160 times the density, as QDEpubRenderHelper does.
            myMetrics = new ZLTextMetrics(
                    (int) (160 * DeviceUtil.getDensity()),
                    DeviceUtil.getScreenWidth() - myContext.getPaddingLeft() - myContext.getPaddingRight(),
                    DeviceUtil.getScreenHeight(),
                    baseStyle.getFontSize()
            );
        }
        return myMetrics;
    }

    final void resetTextStyle() {
        setTextStyle(ZLTextStyleCollection.getInstance().getBaseStyle());
    }

    /**
     * 设置文字样式
     */
    public void setTextStyle(ZLTextStyle textStyle) {
        // The caches are reset only when the style object changes, but the font is set on every
        // call, so passing the same style again still reapplies its font to the context.
        if (myTextStyle != textStyle) {
            myTextStyle = textStyle;
            myWordHeight = -1;
            myRealWordHeight = -1;
        }
        myContext.setFont(
                textStyle.getFontFamily(),
                textStyle.getFontSize(metrics()),
                textStyle.isBold(),
                textStyle.isItalic(),
                textStyle.isUnderline(),
                textStyle.isStrikeThrough(),
                textStyle.getTextShadow()
        );
    }

    final ZLTextStyle getTextStyle() {
        return myTextStyle;
    }

    /**
     * Covers both close markers, style entries and control elements; getElementWidth gives these
     * 0, and their effect comes through applyStyleChangeElement instead.
     */
    boolean isStyleChangeElement(QRTextElement element) {
        return
                element == QRTextElement.StyleClose ||
                        element == QRTextElement.StyleRealClose ||
                        element instanceof ZLTextStyleElement ||
                        element instanceof ZLTextControlElement;
    }

    void applyStyleChangeElement(QRTextElement element) {
        // Both close markers restore the parent of the current style.
        if (element == QRTextElement.StyleClose || element == QRTextElement.StyleRealClose) {
            applyStyleClose();
        } else if (element instanceof ZLTextStyleElement) {
            applyStyle((ZLTextStyleElement) element);
        } else if (element instanceof ZLTextControlElement) {
            applyControl((ZLTextControlElement) element);
        }
    }

    /**
     * Applies the elements from index up to toIndex, excluding toIndex; the loop stops only on
     * equality, so toIndex must not be below index.
     */
    void applyStyleChanges(ZLTextParagraphCursor cursor, int index, int toIndex) {
        for (; index != toIndex; ++index) {
            applyStyleChangeElement(cursor.getElement(index));
        }
    }

    /**
     * The new style wraps the current one, so the matching close marker returns to the style in
     * effect before this entry.
     */
    private void applyStyle(ZLTextStyleElement element) {
        setTextStyle(new ZLTextExplicitlyDecoratedStyle(myTextStyle, element.Entry));
    }

    private void applyStyleClose() {
        setTextStyle(myTextStyle.Parent);
    }

    /**
     * On a start, the description for Kind has its font family reset to the base style's default
     * font and a new style is pushed with the hyperlink, which is null for other control elements;
     * a kind with no description pushes nothing. On an end, the parent style is restored.
     */
    void applyControl(ZLTextControlElement element) {
        if (element.IsStart) {
            final ZLTextNGStyleDescription description = ZLTextStyleCollection.getInstance().getDescription(element.Kind);
            //使用默认字体
            if (description != null) {
                description.FontFamilyOption.setValue(ZLTextStyleCollection.getInstance().getBaseStyle().FontFamilyOption.getDefaultValue());
            }
            ZLTextHyperlink hyperlink = null;
            if (element instanceof ZLTextHyperlinkControlElement) {
                hyperlink = ((ZLTextHyperlinkControlElement) element).Hyperlink;
            }
            if (description != null) {
                setTextStyle(new ZLTextNGStyle(myTextStyle, description, hyperlink));
            }
        } else {
            setTextStyle(myTextStyle.Parent);
        }
    }

    /**
     * 某个元素的宽度
     *
     * @param paddings      单词内起始字符的偏移
     */
    public final float getElementWidth(QRTextElement element, int paddings) {
        // paddings applies only to words, whose first characters up to that offset are left out. A
        // fixed space of Length 3 with a space width of 8 measures 24, and the indent marker
        // measures the current style's first-line indent.
        if (element instanceof QRTextWord) {
            return getWordWidth((QRTextWord) element, paddings);
        } else if (element instanceof ZLTextImageElement) {
            return myContext.imageWidth((ZLTextImageElement) element, metrics(), getScaleType((ZLTextImageElement) element), getTextStyle());
        } else if (element == QRTextElement.IndentElement) {
            return myTextStyle.getFirstLineIndent(metrics());
        } else if (element instanceof ZLTextFixedHSpaceElement) {
            return myContext.getSpaceWidth() * ((ZLTextFixedHSpaceElement) element).Length;
        } else {
            return 0;
        }
    }

    /**
     * Checks run in priority order: full screen wins; then an explicit width or height, or bleed
     * on both left and right, gives SCALEWIDTH; then isFillMax gives FitMaximum; anything else
     * gives IntegerCoefficient. For example, bleed 0x0A sets both side bits and gives SCALEWIDTH.
     */
    public static ZLPaintContext.ScalingType getScaleType(ZLTextImageElement imageElement) {
        ZLPaintContext.ScalingType scaleType = ZLPaintContext.ScalingType.FitMaximum;
        if (imageElement.isFullScreen) {
            scaleType = ZLPaintContext.ScalingType.FULLSCREEN;
        } else if (imageElement.width != null || imageElement.height != null || (imageElement.isLeftBleed() && imageElement.isRightBleed())) {
            scaleType = ZLPaintContext.ScalingType.SCALEWIDTH;
        } else if (imageElement.isFillMax) {
            scaleType = ZLPaintContext.ScalingType.FitMaximum;
        } else {
            scaleType = ZLPaintContext.ScalingType.IntegerCoefficient;
        }
        return scaleType;
    }

    /**
     * 某个元素的高度
     */
    final float getElementHeight(QRTextElement element) {
        // Words share one cached height for the current style; images are sized by the context
        // with the same scaling as their width.
        if (element instanceof QRTextWord) {
            return getWordHeight();
        } else if (element instanceof ZLTextImageElement) {
            return myContext.imageHeight((ZLTextImageElement) element, metrics(), getScaleType((ZLTextImageElement) element));
        } else {
            return 0;
        }
    }

    /**
     * Like getElementHeight, but word height is based on the context's real string height.
     */
    final float getElementRealHeight(QRTextElement element) {
        if (element instanceof QRTextWord) {
            return getWordRealHeight();
        } else if (element instanceof ZLTextImageElement) {
            return myContext.imageHeight((ZLTextImageElement) element, metrics(), getScaleType((ZLTextImageElement) element));
        } else {
            return 0;
        }
    }

    /**
     * start 0 takes the word's own width; otherwise only the rest is measured, e.g. Length 6 with
     * start 2 measures 4 characters from Offset + 2.
     */
    final float getWordWidth(QRTextWord word, int start) {
        return start == 0 ? word.getWidth(myContext) : myContext.getStringWidth(word.Data, word.Offset + start, word.Length - start);
    }

    /**
     * 单词加某个符号的宽度
     *
     * @param addHyphen true为需要加'-'的宽度
     */
    final float getWordWidth(QRTextWord word, int start, int length, boolean addHyphen) {
        // A length of -1 means the rest of the word from start.
        if (length == -1) {
            if (start == 0) {
                return word.getWidth(myContext);
            }
            length = word.Length - start;
        }
        if (!addHyphen) {
            return myContext.getStringWidth(word.Data, word.Offset + start, length);
        } else {
            // The part is copied into the scratch buffer with '-' appended, so one measurement
            // covers both, e.g. length 5 measures 6 characters.
            char[] part = myWordPartArray;
            if (length + 1 > part.length) {
                part = new char[length + 1];
                myWordPartArray = part;
            }
            System.arraycopy(word.Data, word.Offset + start, part, 0, length);
            part[length] = '-';
            return myContext.getStringWidth(part, 0, length + 1);
        }
    }

    /**
     * Computed once per style as string height times line-space percent over 100 plus the
     * vertical-align offset, e.g. 40 * 120 / 100 + 0 = 48. If that throws, for example with no
     * style set yet, the plain string height is used.
     */
    private final float getWordHeight() {
        if (myWordHeight == -1) {
            try {
                final ZLTextStyle style = myTextStyle;
                myWordHeight = myContext.getStringHeight() * style.getLineSpacePercent() / 100 + style.getVerticalAlign(metrics());
            } catch (Exception e) {
                if (myContext != null) {
                    myWordHeight = myContext.getStringHeight();
                }
            }
        }
        return myWordHeight;
    }

    /**
     * There is no fallback here, so a style must already be set.
     */
    private final float getWordRealHeight() {
        if (myRealWordHeight == -1){
            final ZLTextStyle style = myTextStyle;
            myRealWordHeight = myContext.getStringRealHeight() * style.getLineSpacePercent() / 100 + style.getVerticalAlign(metrics());
        }
        return myRealWordHeight;
    }

    /**
     * Words and images take the current font's descent; all other elements take 0.
     */
    final float getElementDescent(QRTextElement element) {
        return (element instanceof QRTextWord || element instanceof ZLTextImageElement) ? myContext.getDescent() : 0;
    }

    final float getElementAscent(QRTextElement element) {
        return (element instanceof QRTextWord || element instanceof ZLTextImageElement) ? myContext.getAscent() : 0;
    }
}
