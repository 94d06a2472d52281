package format.epub.view;

/**
 * html标签的不同类型字段
 *
 */
public final class ZLTextHyperlinkControlElement extends ZLTextControlElement {

    public final ZLTextHyperlink Hyperlink;

    public ZLTextHyperlinkControlElement(final byte kind, final byte paramType, final String paramId) {
        // Always a start element. Each instance creates its own hyperlink object.
        super(kind, true);
        Hyperlink = new ZLTextHyperlink(paramType, paramId);
    }
}
