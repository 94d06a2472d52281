package format.epub.common.utils;

import format.epub.view.QRTextWordCursor;
import format.epub.view.ZLStyleNode;

import java.util.ArrayList;

/**
 * The style nodes of a page, in the order of their depth; each heads a chain of nodes of the
 * same depth.
 */
public class ZLStyleNodeList extends ArrayList<ZLStyleNode> {
	/**
	 * The last node of the chain whose entries have the given depth; null when there is none.
	 */
	public ZLStyleNode getRightNode(int depth) {
		for (int i = size() - 1; i >= 0; --i) {
			ZLStyleNode node = get(i);
			if (node.getStyleEntry() != null && node.getStyleEntry().Depth == depth) {
				while (node.mRightNode != null) {
					node = node.mRightNode;
				}
				return node;
			}
		}
		return null;
	}

	/**
	 * The deepest node whose box holds the position: it starts at or before it, and is still open
	 * or ends after it. Null when no box holds it.
	 */
	public ZLStyleNode searchNode(QRTextWordCursor cursor) {
		for (int i = size() - 1; i >= 0; --i) {
			for (ZLStyleNode node = get(i); node != null; node = node.mRightNode) {
				final QRTextWordCursor start = node.getStartCursor();
				if (start.isNull() || start.compareTo(cursor) > 0) {
					continue;
				}
				if (!node.isClose() || node.getEndCursor().isNull() || node.getEndCursor().compareTo(cursor) > 0) {
					return node;
				}
			}
		}
		return null;
	}
}
