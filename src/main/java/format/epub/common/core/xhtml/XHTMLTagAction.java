package format.epub.common.core.xhtml;

import format.epub.common.core.xml.ZLStringMap;

/**
 * What the XHTML reader does when a tag opens and when it closes. Actions run inside the body
 * only, unless they are global.
 */
public abstract class XHTMLTagAction {
	protected abstract void doAtStart(XHTMLReader reader, ZLStringMap xmlattributes);

	protected abstract void doAtEnd(XHTMLReader reader);
}
