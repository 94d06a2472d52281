package format.epub.common.utils;

import format.epub.view.ZLStyleNode;

import java.util.ArrayList;

/**
 * The style nodes of a page, in the order of their depth; each heads a chain of nodes of the
 * same depth.
 */
public class ZLStyleNodeList extends ArrayList<ZLStyleNode> {
}
