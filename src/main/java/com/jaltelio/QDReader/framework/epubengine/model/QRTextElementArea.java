/*
 * Records where one laid-out text element sits on a page: its paragraph, element and char
 * position, its drawing box, a separate click box, its style and its file offset. The constructor
 * copies the drawing Y bounds into the formatY fields. contains tests points only against the
 * click box, which the constructor leaves at 0.
 */
package com.jaltelio.QDReader.framework.epubengine.model;

import com.jaltelio.QDReader.framework.epubengine.kernel.QTextPosition;

import format.epub.view.ZLTextStyle;

public final class QRTextElementArea extends QRTextFixedPosition {

  public static final int AREA_TYPE_COMMON_TEXT = 0;
  public static final int AREA_TYPE_RICH_TEXT = 1;
  public boolean isLineEnd = false;
  /**
   * 点击事件 长按事件所在行 起始和结束x坐标
   */
  public float clickXStart, clickXEnd;
  /**
   * 点击事件 长按事件所在行 起始和结束y坐标
   */
  public float clickYStart, clickYEnd;
  /**
   * -1 means no file offset, but the constructor always overwrites it with point.
   */
  public long mPointInFile = -1;
  public QTextPosition mPos;
  public int textElementType = 0;
  /**
   * 起始X坐标
   */
  public float XStart;
  /**
   * 结束X坐标
   */
  public float XEnd;
  /**
   * 起始Y坐标
   */
  public float YStart;
  /**
   * 结束Y坐标
   */
  public float YEnd;
  public float formatYStart;
  public float formatYEnd;
  public int Length;
  public boolean AddHyphenationSign;
  public boolean ChangeStyle;
  public ZLTextStyle Style;
  public QRTextElement Element;

  public QRTextElementArea(QTextPosition pos, int length, boolean addHyphenationSign,
      boolean changeStyle, ZLTextStyle style, QRTextElement element, float XStart, float XEnd,
      float YStart,
      float YEnd, long point) {
    // The position is split into the base class's paragraph, element and char indexes and also
    // kept whole in mPos.
    super(pos.getParagraphIndex(), pos.getElementIndex(), pos.getCharIndex());
    this.mPos = pos;
    this.XStart = XStart;
    this.XEnd = XEnd;
    this.YStart = YStart;
    this.YEnd = YEnd;
    // The formatY bounds start equal to the drawing Y bounds, so they differ only once one side is
    // changed later.
    this.formatYStart = YStart;
    this.formatYEnd = YEnd;
    Length = length;
    AddHyphenationSign = addHyphenationSign;
    ChangeStyle = changeStyle;
    Style = style;
    Element = element;
    mPointInFile = point;
  }

  public QTextPosition getQTextPosition() {
    return mPos;
  }

  boolean contains(float x, float y) {
    // All four edges are inclusive; while the click fields are still 0, only the point (0,0)
    // matches.
    return (y >= clickYStart) && (y <= clickYEnd) && (x >= clickXStart) && (x <= clickXEnd);
  }

  public void setTextElementType(int textElementType) {
    this.textElementType = textElementType;
  }

  /**
   * 块类型 0：正常 1：pre块
   */
  int blockType = 0;
  public static final int BLOCK_TYPE_PRE = 1;

  public int getBlockType () {
    return blockType;
  }

  public void setBlockType (int blockType) {
    this.blockType = blockType;
  }
}
