/*
 * Shared marker elements for horizontal space, paragraph end, indent and style closing; each field
 * is its own instance, so StyleClose and StyleRealClose share a type but never a reference.
 */
package com.jaltelio.QDReader.framework.epubengine.model;

import format.epub.view.ZLTextStyleCloseElement;

public class QRTextElement {

  public static final QRTextElement HSpace = new QRTextElement();
  public static final QRTextElement AfterParagraph = new QRTextElement();
  public static final QRTextElement IndentElement = new QRTextElement();
  public static final QRTextElement StyleClose = new ZLTextStyleCloseElement();
  public static final QRTextElement StyleRealClose = new ZLTextStyleCloseElement();

}
