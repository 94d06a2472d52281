/*
 * Breaks one paragraph of a ZLTextModel into the list of elements the layout places, and walks
 * from paragraph to paragraph. Outside the class, a cursor comes only from the static cursor
 * method. It asks ZLTextParagraphCursorCache first and otherwise builds one, whose constructor
 * fills the element list at once from the paragraph's entries. previous and next go through the
 * same method, so moving back and forth reuses cached cursors instead of breaking paragraphs
 * again.
 */
package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;
import com.jaltelio.QDReader.framework.epubengine.model.QRTextWord;

import format.epub.common.image.ZLImage;
import format.epub.common.image.ZLImageData;
import format.epub.common.text.model.ZLImageEntry;
import format.epub.common.text.model.ZLTextModel;
import format.epub.common.text.model.ZLTextParagraph;
import format.epub.image.ZLAndroidImageManager;

import java.util.ArrayList;

/**
 * One paragraph of a text model, broken into the elements the layout places: every character of
 * the text is a word of its own (lines may break between any two, the formatter keeps Latin words
 * together), a run of blanks is one HSpace, and images, controls and styles are elements too.
 */
public final class ZLTextParagraphCursor {
    public final int Index;
    public final ZLTextModel Model;
    private final ArrayList<QRTextElement> myElements = new ArrayList<>();
    private byte myKind;
    private boolean myBleedTop;

    private ZLTextParagraphCursor(ZLTextModel model, int index) {
        Model = model;
        // Clamps the index into the model: 10 in a five-paragraph model gives 4, and a negative
        // index gives 0. With no paragraphs the result is also 0.
        Index = Math.max(0, Math.min(index, model.getParagraphsNumber() - 1));
        fill();
    }

    /**
     * The cursor of paragraph index of the model, made once and then taken from the cache.
     */
    public static ZLTextParagraphCursor cursor(ZLTextModel model, int index) {
        // The cache is keyed by the index asked for, not the clamped one, so cursor(model, 10) and
        // cursor(model, 4) can be separate objects with the same Index.
        ZLTextParagraphCursor result = ZLTextParagraphCursorCache.get(model, index);
        if (result == null) {
            result = new ZLTextParagraphCursor(model, index);
            ZLTextParagraphCursorCache.put(model, index, result);
        }
        return result;
    }

    private void fill() {
        final ZLTextParagraph paragraph = Model.getParagraph(Index);
        // With no paragraph, the cursor keeps kind 0 and no elements, so its length is 0.
        if (paragraph == null) {
            return;
        }
        myKind = paragraph.getKind();
        // The offset of each character within the paragraph's whole text, across all its TEXT
        // entries. With "ab" followed by "c", the word for c gets 2.
        int textOffset = 0;
        // Folds a run of blanks into one HSpace. Only a word or a fixed space resets it; images,
        // controls and styles do not. So blanks on both sides of a control still give a single
        // HSpace, and leading blanks give one HSpace at the start.
        boolean spaceBefore = false;
        final ZLTextParagraph.EntryIterator it = paragraph.iterator();
        while (it.hasNext()) {
            it.next();
            switch (it.getType()) {
                case ZLTextParagraph.Entry.TEXT: {
                    final char[] data = it.getTextData();
                    final int offset = it.getTextOffset();
                    final int length = it.getTextLength();
                    for (int i = 0; i < length; i++) {
                        final char ch = data[offset + i];
                        if (isBlank(ch)) {
                            if (!spaceBefore) {
                                myElements.add(QRTextElement.HSpace);
                                spaceBefore = true;
                            }
                        } else {
                            // Each non-blank character becomes a word of length 1, made from the
                            // entry's data at offset + i and carrying its paragraph offset.
                            myElements.add(new QRTextWord(data, offset + i, 1, textOffset + i));
                            spaceBefore = false;
                        }
                    }
                    textOffset += length;
                    break;
                }
                case ZLTextParagraph.Entry.IMAGE:
                    addImage(it.getImageEntry());
                    break;
                case ZLTextParagraph.Entry.CONTROL:
                    myElements.add(new ZLTextControlElement(it.getControlKind(), it.getControlIsStart()));
                    break;
                case ZLTextParagraph.Entry.HYPERLINK_CONTROL:
                    myElements.add(new ZLTextHyperlinkControlElement(it.getControlKind(), it.getHyperlinkType(), it.getHyperlinkId()));
                    break;
                case ZLTextParagraph.Entry.STYLE_CSS:
                    // A CSS entry without a style entry adds no element.
                    if (it.getStyleEntry() != null) {
                        myElements.add(new ZLTextStyleElement(it.getStyleEntry()));
                    }
                    break;
                case ZLTextParagraph.Entry.STYLE_CLOSE:
                    myElements.add(QRTextElement.StyleRealClose);
                    break;
                case ZLTextParagraph.Entry.FIXED_HSPACE:
                    myElements.add(ZLTextFixedHSpaceElement.getElement(it.getFixedHSpaceLength()));
                    // Reset so that a blank after a fixed space still adds an HSpace of its own.
                    spaceBefore = false;
                    break;
                default:
                    break;
            }
        }
        // The list is not changed after fill, so its spare capacity is dropped.
        myElements.trimToSize();
    }

    /**
     * ASCII blanks and controls; the ideographic space U+3000 and no-break spaces stay characters.
     */
    private static boolean isBlank(char ch) {
        // Covers tab, newline, carriage return and every other char up to the space, plus the line
        // and paragraph separators.
        return ch <= ' ' || ch == '\u2028' || ch == '\u2029';
    }

    /**
     * The image is dropped silently, with no element added, when the entry, its image or the image
     * data is missing.
     */
    private void addImage(ZLImageEntry entry) {
        if (entry == null) {
            return;
        }
        final ZLImage image = entry.getImage();
        if (image == null) {
            return;
        }
        final ZLImageData data = ZLAndroidImageManager.getInstance().getImageData(image);
        if (data == null) {
            return;
        }
        final ZLTextImageElement element = new ZLTextImageElement(entry.Id, data, image.getURI(),
                entry.IsFillMax, entry.Alt, entry.IsFullScreen, entry.IsActive);
        element.width = entry.Width;
        element.height = entry.Height;
        element.setBleed(entry.Bleed);
        element.setFloat(entry.Float);
        element.setMarginBottom(entry.MarginBottom);
        element.align = entry.Align;
        element.setAnnotation(entry.IsAnnotation);
        // One top-bleeding image is enough to mark the whole paragraph.
        if (element.isTopBleed()) {
            myBleedTop = true;
        }
        myElements.add(element);
    }

    public int getParagraphLength() {
        return myElements.size();
    }

    /**
     * The element at index, null past either end (a paragraph of styles only has no element at
     * its real start).
     */
    public QRTextElement getElement(int index) {
        return index >= 0 && index < myElements.size() ? myElements.get(index) : null;
    }

    public boolean isFirst() {
        return Index == 0;
    }

    public boolean isLast() {
        // Also true for a model with no paragraphs, where Index is 0.
        return Index + 1 >= Model.getParagraphsNumber();
    }

    public boolean isEndOfSection() {
        return myKind == ZLTextParagraph.Kind.END_OF_SECTION_PARAGRAPH;
    }

    /**
     * Whether an image of this paragraph bleeds over the top edge of the page.
     */
    public boolean isBleedTop() {
        return myBleedTop;
    }

    public ZLTextParagraphCursor previous() {
        return isFirst() ? null : cursor(Model, Index - 1);
    }

    public ZLTextParagraphCursor next() {
        return isLast() ? null : cursor(Model, Index + 1);
    }
}
