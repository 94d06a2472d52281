/*
 * Parses an inline declaration list such as 'color:red; margin:0' into one ZLTextStyleEntry.
 */
package format.epub.common.formats.css;

import format.epub.common.text.model.ZLTextStyleEntry;

public class StyleSheetSingleStyleParser extends StyleSheetParser {

    public ZLTextStyleEntry parseSingleEntry(String style) {
        // State 3 treats the text as the inside of a block with no selector, and doReadWord
        // flushes a last value that lacks a trailing ';'.
        myReadState = 3;
        final char[] data = style.toCharArray();
        parse(data, 0, data.length, true);
        final ZLTextStyleEntry entry = StyleSheetTable.createOrUpdateControl(myMap, null);
        reset();
        return entry;
    }
}
