/*
 * A region made of laid-out element areas and tied to one word; two regions are equal when they
 * hold the same word object, whatever their areas.
 */
package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElementArea;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextWord;

import java.util.List;

public class QRTextWordRegion extends QRTextElementRegion {
    public final QRTextWord Word;

    public QRTextWordRegion(final QRTextWord word, List<QRTextElementArea> areaList, final int index) {
        super(areaList, index);
        Word = word;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QRTextWordRegion)) {
            return false;
        }
        return Word == ((QRTextWordRegion) o).Word;
    }
}
