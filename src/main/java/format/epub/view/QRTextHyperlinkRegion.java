/*
 * A region made of laid-out element areas and tied to one hyperlink; two regions are equal when
 * they hold the same hyperlink object, whatever their areas.
 */
package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElementArea;

import java.util.List;

public class QRTextHyperlinkRegion extends QRTextElementRegion {
    public final ZLTextHyperlink Hyperlink;

    public QRTextHyperlinkRegion(final ZLTextHyperlink hyperlink, List<QRTextElementArea> areaList, final int kind) {
        super(areaList, kind);
        Hyperlink = hyperlink;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QRTextHyperlinkRegion)) {
            return false;
        }
        return Hyperlink == ((QRTextHyperlinkRegion) o).Hyperlink;
    }
}
