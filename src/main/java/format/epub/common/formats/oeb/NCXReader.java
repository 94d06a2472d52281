/*
 * Collects the navigation points of an NCX document as the XML reader calls its start,
 * character-data and end handlers. readFile resets the shared state, works out where the file sits
 * inside the archive and starts the parse. Each navPoint inside navMap is pushed on a stack when
 * it opens, takes its label from text elements and its target from content elements, and moves
 * into a map keyed by its order when it closes. The stack depth becomes the point's level, and
 * navigationMap returns the sorted map.
 */
package format.epub.common.formats.oeb;

import format.epub.common.bookmodel.BookReader;
import format.epub.common.core.xml.ZLStringMap;
import format.epub.common.core.xml.ZLXMLReaderAdapter;
import format.epub.common.filesystem.ZLFile;
import format.epub.common.utils.MiscUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the navigation map of an NCX file: one point per navPoint, in play order, with its
 * label, its depth and the archive entry (and fragment) it points at.
 */
class NCXReader extends ZLXMLReaderAdapter {
    /**
     * Order is the point's key in the navigation map and Level is the number of points open around
     * it, 0 at the top; Text and ContentHRef stay empty until a text or content element fills
     * them.
     */
    static final class NavPoint {
        final int Order;
        final int Level;
        String Text = "";
        String ContentHRef = "";
        /**
         * Stays 0 when the navPoint has no freeflag attribute or a non-numeric one.
         */
        int freeflag;

        NavPoint(int order, int level) {
            Order = order;
            Level = level;
        }
    }

    private final BookReader myModelReader;
    private final TreeMap<Integer, NavPoint> myNavigationMap = new TreeMap<>();
    /**
     * Open navPoints, innermost last; its size is the level of the next point, and its top
     * receives text and content.
     */
    private final List<NavPoint> myPointStack = new ArrayList<>();
    private final StringBuilder myText = new StringBuilder();
    private String myLocalPathPrefix;
    private String myArchivePrefix;
    private boolean myInNavMap;
    private boolean myInText;

    NCXReader(BookReader modelReader) {
        myModelReader = modelReader;
    }

    boolean readFile(String filePath) {
        final ZLFile file = ZLFile.createFileByPath(filePath);
        final String prefix = MiscUtil.htmlDirectoryPrefix(file);
        final String entryPrefix = MiscUtil.archiveEntryName(prefix);
        // Cuts the entry part from the end of the directory prefix, leaving the archive part;
        // entryName later joins both parts with a relative src.
        myArchivePrefix = prefix.substring(0, prefix.length() - entryPrefix.length());
        myLocalPathPrefix = entryPrefix;
        // The map and stack are cleared so that a second readFile starts fresh.
        myNavigationMap.clear();
        myPointStack.clear();
        myInNavMap = false;
        myInText = false;
        return read(file);
    }

    /**
     * Returns the live map, sorted by order; a later readFile clears it.
     */
    Map<Integer, NavPoint> navigationMap() {
        return myNavigationMap;
    }

    /**
     * Drops any namespace prefix and lowercases the rest, so "ncx:navPoint" and "NAVPOINT" both
     * match "navpoint".
     */
    private static String localName(String tag) {
        final int index = tag.indexOf(':');
        return (index >= 0 ? tag.substring(index + 1) : tag).toLowerCase();
    }

    @Override
    public boolean startElementHandler(String tag, ZLStringMap attributes) {
        final String name = localName(tag);
        if ("navmap".equals(name)) {
            myInNavMap = true;
        } else if (myInNavMap && "navpoint".equals(name)) {
            // The default order counts closed points plus open ones, e.g. 3 for a point opened
            // after two closed points while its parent is still open (unless two points shared an
            // order); a numeric playOrder replaces it.
            int order = myNavigationMap.size() + myPointStack.size();
            final String playOrder = attributes.getValue("playOrder");
            if (playOrder != null) {
                try {
                    order = Integer.parseInt(playOrder.trim());
                } catch (NumberFormatException e) {
                    // the point keeps its place in the file
                }
            }
            // The number of open points is the nesting level: 0 for a top-level point, 1 for its
            // child.
            final NavPoint point = new NavPoint(order, myPointStack.size());
            final String freeflag = attributes.getValue("freeflag");
            if (freeflag != null) {
                try {
                    point.freeflag = Integer.parseInt(freeflag.trim());
                } catch (NumberFormatException e) {
                    // not a number: the point is not marked
                }
            }
            myPointStack.add(point);
        } else if (!myPointStack.isEmpty() && "text".equals(name)) {
            // Only text inside an open navPoint is collected, and the buffer restarts at each text
            // element.
            myInText = true;
            myText.setLength(0);
        } else if (!myPointStack.isEmpty() && "content".equals(name)) {
            final String src = attributes.getValue("src");
            if (src != null) {
                // A later content element of the same point overwrites the earlier target.
                myPointStack.get(myPointStack.size() - 1).ContentHRef = entryName(src);
            }
        }
        return false;
    }

    /**
     * The archive entry that src (relative to the NCX file) names, with its fragment.
     */
    private String entryName(String src) {
        final String decoded = MiscUtil.decodeHtmlReference(src);
        // Example: "ch1.html#sec2" splits into the path "ch1.html" and the fragment "#sec2", with
        // the fragment keeping its '#'.
        final int index = decoded.indexOf('#');
        final String path = index >= 0 ? decoded.substring(0, index) : decoded;
        final String fragment = index >= 0 ? decoded.substring(index) : "";
        // The path is resolved against the NCX file's directory inside the archive, then turned
        // back into an entry name.
        final ZLFile target = ZLFile.createFileByPath(myArchivePrefix + myLocalPathPrefix + path);
        return MiscUtil.archiveEntryName(target.getPath()) + fragment;
    }

    @Override
    public void characterDataHandler(char[] ch, int start, int length) {
        if (myInText) {
            myText.append(ch, start, length);
        }
    }

    @Override
    public boolean endElementHandler(String tag) {
        final String name = localName(tag);
        if ("navmap".equals(name)) {
            myInNavMap = false;
        } else if ("text".equals(name) && myInText) {
            myInText = false;
            final NavPoint point = myPointStack.get(myPointStack.size() - 1);
            // Keeps the first non-empty trimmed label, so a second text element of the same point
            // doesn't replace it.
            if (point.Text.length() == 0) {
                point.Text = myText.toString().trim();
            }
        } else if ("navpoint".equals(name) && !myPointStack.isEmpty()) {
            // Children close before their parent, so they enter the map first; a point whose order
            // is already in the map replaces the earlier point.
            final NavPoint point = myPointStack.remove(myPointStack.size() - 1);
            myNavigationMap.put(point.Order, point);
        }
        return false;
    }
}
