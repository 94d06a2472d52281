/*
 * A region made of laid-out element areas and tied to one image element; two regions are equal
 * when they hold the same element object.
 */
package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElementArea;

import java.util.List;

public class QRTextImageRegion extends QRTextElementRegion {
    public final ZLTextImageElement ImageElement;

    public QRTextImageRegion(ZLTextImageElement element, List<QRTextElementArea> areaList, int kind) {
        super(areaList, kind);
        ImageElement = element;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QRTextImageRegion)) {
            return false;
        }
        return ImageElement == ((QRTextImageRegion) o).ImageElement;
    }
}
