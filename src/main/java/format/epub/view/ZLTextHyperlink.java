/*
 * An immutable pair of link type and id; NO_LINK has type 0 and a null id.
 */
package format.epub.view;

public class ZLTextHyperlink {
    public static final ZLTextHyperlink NO_LINK = new ZLTextHyperlink((byte) 0, null);

    public final byte type;
    public final String id;

    ZLTextHyperlink(byte type, String id) {
        this.type = type;
        this.id = id;
    }
}
