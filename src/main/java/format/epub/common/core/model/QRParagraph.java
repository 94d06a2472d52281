/*
 * Paragraph of the epub model, holding its elements in a private list that starts empty.
 */
package format.epub.common.core.model;

import java.util.ArrayList;
import java.util.List;

public class QRParagraph {

	private List<QRElement> elements = new ArrayList<QRElement>();
}
