package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;

/**
 * Marks where a style that an earlier style element opened ends.
 */
public class ZLTextStyleCloseElement extends QRTextElement {
}
