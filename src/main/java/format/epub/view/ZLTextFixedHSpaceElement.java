/*
 * A horizontal space whose width is Length times the context's space width. Lengths below 20 are
 * shared instances, created on first request and kept in a static table; longer lengths get a new
 * element on every call.
 */
package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;

public class ZLTextFixedHSpaceElement extends QRTextElement {
    private static final QRTextElement[] ourCollection = new QRTextElement[20];

    public static QRTextElement getElement(short length) {
        if (length < ourCollection.length) {
            QRTextElement element = ourCollection[length];
            if (element == null) {
                element = new ZLTextFixedHSpaceElement(length);
                ourCollection[length] = element;
            }
            return element;
        } else {
            return new ZLTextFixedHSpaceElement(length);
        }
    }

    public final short Length;

    private ZLTextFixedHSpaceElement(short length) {
        Length = length;
    }
}
