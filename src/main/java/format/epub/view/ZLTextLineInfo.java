/*
 * Holds the layout state of one line within a paragraph: a fixed start position, an end position,
 * measured width, height and spacing, indents, float flags and the style in effect at the start.
 * The start and end indexes both begin at the start position, and layout code then moves the end.
 * Equality and the hash use only the paragraph cursor and the start element and character indexes,
 * so two lines that begin at the same place are equal however far each extends.
 */
package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElementArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 每行的相关属性
 */
public final class ZLTextLineInfo {

    public float addMore = 0;
    /**
     * 行宽度
     */
    public float Width;

    /**
     * 行高
     */
    public float Height;

    /**
     * 行间距
     */
    public float LineSpaceH;

    /**
     * 字符下降距离
     */
    float Descent;

    /**
     * 所在段落游标
     */
    public final ZLTextParagraphCursor ParagraphCursor;
    /**
     * Paragraph length taken once at construction; isEndOfParagraph compares against this value.
     */
    final int ParagraphCursorLength;

    /**
     * 开始元素索引
     */
    final int StartElementIndex;
    /**
     * 每行开始字符下标
     */
    final int StartCharIndex;
    /**
     * 真正段落首字母位置
     */
    public int RealStartElementIndex;
    /**
     * The Real start indexes begin equal to the final Start indexes but, unlike them, can be
     * changed.
     */
    public int RealStartCharIndex;

    /**
     * 结束元素索引
     */
    public int EndElementIndex;

    /**
     * 每行结束字符下标
     */
    public int EndCharIndex;

    /**
     * 是否可见
     */
    boolean IsVisible;

    boolean fullWordBreakLine;

    /**
     * 左缩进
     */
    int LeftIndent;

    /**
     * 右缩进
     */
    int RightIndent;

    /**
     * 首行缩进, already counted in LeftIndent
     */
    int FirstLineIndent;

    /**
     * 空格个数
     */
    int SpaceCounter;

    int StyleEntryCount;

    /**
     * 行后的垂直间距
     */
    float VSpaceAfter;

    /**
     * if VSpaceBefore greater than 0, must drawline before draw this line
     * 如果VSpaceBefore大于0，则必须在绘制此行之前绘制行
     * 段落的首行段前加空格
     */
    public int VSpaceBefore;

    byte ClearFloat;
    byte PicFloatStyle;
    byte AreaFloatStyle;
    float FloatOffset;

    /**
     * 每行起始的样式
     */
    public ZLTextStyle StartStyle;

    boolean needjustify = true;
    boolean needInflatePunctuation = false; //标点符号
    boolean fullScreen = false;
    public boolean hasWord = false;
    public boolean preformatted = false; //pre标签

    ZLTextLineInfo(ZLTextParagraphCursor paragraphCursor, int elementIndex, int charIndex, ZLTextStyle style) {
        ParagraphCursor = paragraphCursor;
        ParagraphCursorLength = paragraphCursor.getParagraphLength();
        StartElementIndex = elementIndex;
        StartCharIndex = charIndex;

        //start = end = true element
        RealStartElementIndex = elementIndex;
        RealStartCharIndex = charIndex;
        EndElementIndex = elementIndex;
        EndCharIndex = charIndex;

        StartStyle = style;

        // The cursors are positioned only here, so later changes to EndElementIndex or
        // EndCharIndex do not move EndCursor.
        StartCursor.setCursor(paragraphCursor);
        StartCursor.moveTo(StartElementIndex, StartCharIndex);
        EndCursor.setCursor(paragraphCursor);
        EndCursor.moveTo(EndElementIndex, EndCharIndex);
    }

    /**
     * 行的结束标识
     */
    boolean isEndOfParagraph() {
        // The end index points one past the last element, e.g. EndElementIndex 12 in a 12-element
        // paragraph.
        return EndElementIndex == ParagraphCursorLength;
    }

    @Override
    public boolean equals(Object o) {
        final ZLTextLineInfo info = (ZLTextLineInfo) o;
        return ParagraphCursor == info.ParagraphCursor &&
                StartElementIndex == info.StartElementIndex &&
                StartCharIndex == info.StartCharIndex;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal lines hash alike; for example, start
        // element 3 and start character 2 add 3 + 478.
        return ParagraphCursor.hashCode() + StartElementIndex + 239 * StartCharIndex;
    }


    public boolean isVisible() {
        return IsVisible;
    }

    final QRTextWordCursor StartCursor = new QRTextWordCursor();

    public QRTextWordCursor getStartCursor() {
        return StartCursor;
    }

    final QRTextWordCursor EndCursor = new QRTextWordCursor();

    public QRTextWordCursor getEndCursor() {
        return EndCursor;
    }

    boolean isEnd = false;

    /**
     * Starts empty and is returned as is, so callers add to this same list.
     */
    List<QRTextElementArea> elementAreaList = new ArrayList<>();

    public List<QRTextElementArea> getElementAreaList() {
        return elementAreaList;
    }

    public boolean isBleedTop() {
        return ParagraphCursor.isBleedTop();
    }
}
