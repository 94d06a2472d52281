/*
 * Builds, once per process, the base style and a table of style descriptions keyed by text kind
 * number. getDescription looks a kind up and falls back to an all-zero description, which leaves
 * every value to the enclosing style.
 */
package format.epub.view.style;

import android.util.SparseArray;

/**
 * The base style of EPUB text and the styles of the kinds of text (the control kinds of the text
 * model: titles, headings, emphasis, links, ...).
 */
public class ZLTextStyleCollection {
    /**
     * getInstance creates it lazily under the class lock and keeps it for the rest of the process.
     */
    private static ZLTextStyleCollection ourInstance;

    private final ZLTextBaseStyle myBaseStyle;
    private final SparseArray<ZLTextNGStyleDescription> myDescriptions = new SparseArray<>();
    private final ZLTextNGStyleDescription myPlainDescription;

    public static synchronized ZLTextStyleCollection getInstance() {
        if (ourInstance == null) {
            ourInstance = new ZLTextStyleCollection();
        }
        return ourInstance;
    }

    private ZLTextStyleCollection() {
        // The family and size here are only the defaults of the base style's options.
        myBaseStyle = new ZLTextBaseStyle("sans-serif", 36);
        myPlainDescription = new ZLTextNGStyleDescription("plain", 0, 0, 0, 0, 0, (byte) 0);
        // These are the alignment codes passed to the descriptions; 0 leaves the enclosing
        // alignment.
        final byte center = 3;
        final byte left = 1;
        add(1, "title", 150, 1, 0, 0, center);
        add(2, "section-title", 125, 1, 0, 0, center);
        add(3, "poem-title", 117, 1, 0, 0, left);
        add(4, "subtitle", 0, 1, 0, 0, center);
        add(5, "annotation", 90, 0, 0, 0, (byte) 0);
        add(6, "epigraph", 90, 0, 1, 0, (byte) 0);
        add(9, "pre", 0, 0, 0, 0, left);
        add(12, "cite", 0, 0, 1, 0, (byte) 0);
        add(17, "em", 0, 0, 1, 0, (byte) 0);
        add(18, "strong", 0, 1, 0, 0, (byte) 0);
        add(19, "sub", 67, 0, 0, 0, (byte) 0);
        add(20, "sup", 67, 0, 0, 0, (byte) 0);
        add(21, "code", 0, 0, 0, 0, (byte) 0);
        add(22, "strike", 0, 0, 0, 1, (byte) 0);
        add(27, "i", 0, 0, 1, 0, (byte) 0);
        add(28, "b", 0, 1, 0, 0, (byte) 0);
        add(31, "h1", 200, 1, 0, 0, center);
        add(32, "h2", 150, 1, 0, 0, center);
        add(33, "h3", 117, 1, 0, 0, (byte) 0);
        add(34, "h4", 100, 1, 0, 0, (byte) 0);
        add(35, "h5", 83, 1, 0, 0, (byte) 0);
        add(36, "h6", 67, 1, 0, 0, (byte) 0);
        myDescriptions.put(38, new ZLTextNGStyleDescription("u", 0, 0, 0, 1, 0, (byte) 0));
    }

    /**
     * Underline is always 0 here, so the one underlined kind is put directly below. This method
     * takes strike-through before alignment, while the constructor takes underline before
     * strike-through.
     */
    private void add(int kind, String name, int fontSizePercent, int bold, int italic, int strike,
                     byte alignment) {
        myDescriptions.put(kind, new ZLTextNGStyleDescription(name, fontSizePercent, bold, italic, 0,
                strike, alignment));
    }

    public ZLTextBaseStyle getBaseStyle() {
        return myBaseStyle;
    }

    /**
     * The description of a kind; a kind without one of its own keeps the style around it.
     */
    public ZLTextNGStyleDescription getDescription(byte kind) {
        // The byte kind widens to an int key, so a kind missing from the table, such as 7, gets
        // the plain description.
        final ZLTextNGStyleDescription description = myDescriptions.get(kind);
        return description != null ? description : myPlainDescription;
    }
}
