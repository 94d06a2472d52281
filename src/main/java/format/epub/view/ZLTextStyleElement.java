package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;

import format.epub.common.text.model.ZLTextStyleEntry;

/**
 * Opens the style that a style entry of the text gives; QRTextElement.StyleRealClose ends it.
 */
public final class ZLTextStyleElement extends QRTextElement {
    public final ZLTextStyleEntry Entry;

    ZLTextStyleElement(ZLTextStyleEntry entry) {
        Entry = entry;
    }
}
