/*
 * Action for a section tag in XHTML: it does nothing at the tag's start, and at its end has the
 * model reader insert an end-of-section paragraph.
 */
package format.epub.common.core.xhtml;

import format.epub.common.core.xml.ZLStringMap;

public class XHTMLTagSectionAction extends XHTMLGlobalTagAction {
	protected void doAtStart(XHTMLReader reader, ZLStringMap xmlattributes) {
	}

	protected void doAtEnd(XHTMLReader reader) {
		reader.getModelReader().insertEndOfSectionParagraph();
	}
}
