/*
 * A control element that carries a hyperlink built from the given type and id; QEPubRenderKit
 * passes it to the style it pushes on a start.
 */
package format.epub.view;

/**
 * html标签的不同类型字段
 *
 */
public final class ZLTextHyperlinkControlElement extends ZLTextControlElement {

    public final ZLTextHyperlink Hyperlink;

    public ZLTextHyperlinkControlElement(final byte kind, final byte hyperlinkType, final String hyperlinkId) {
        super(kind, true);
        Hyperlink = new ZLTextHyperlink(hyperlinkType, hyperlinkId);
    }
}
