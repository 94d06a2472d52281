package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElementArea;

import java.util.List;

/**
 * A run of laid-out areas that belong to one thing on the page (a word, an image, a link).
 */
public abstract class QRTextElementRegion {
    protected final List<QRTextElementArea> myAreaList;
    protected final int myIndex;

    protected QRTextElementRegion(List<QRTextElementArea> areaList, int index) {
        myAreaList = areaList;
        myIndex = index;
    }
}
