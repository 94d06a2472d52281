package format.epub.common.core.xhtml;

/**
 * An action that runs wherever its tag stands, in the head as well as in the body.
 */
public abstract class XHTMLGlobalTagAction extends XHTMLTagAction {
}
