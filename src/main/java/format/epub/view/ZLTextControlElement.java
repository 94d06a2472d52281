package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;

/**
 * Opens (IsStart) or closes the style of a kind of text, such as a heading, a link or emphasis.
 */
public class ZLTextControlElement extends QRTextElement {
    public final byte Kind;
    public final boolean IsStart;

    public ZLTextControlElement(byte kind, boolean isStart) {
        Kind = kind;
        IsStart = isStart;
    }
}
