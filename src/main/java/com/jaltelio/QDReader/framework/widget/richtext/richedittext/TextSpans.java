/*
 * Status codes for text styles, each a separate bit so that several can be combined in one int.
 */
package com.jaltelio.QDReader.framework.widget.richtext.richedittext;

public interface TextSpans {

    int Bold = 0x01;
    int Italic = 0x02;
    int UnderLine = 0x04;
    int Strikethrough = 0x08;
    int Quote = 0x10;
    int Bullet = 0x20;
    int Heading = 0x40;
}
