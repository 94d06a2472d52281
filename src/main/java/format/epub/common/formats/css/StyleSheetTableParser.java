/*
 * Stores each parsed rule straight into the StyleSheetTable given at construction instead of
 * buffering it.
 */
package format.epub.common.formats.css;

import java.util.Map;

public class StyleSheetTableParser extends StyleSheetMultiStyleParser {
    private StyleSheetTable myStyleTable;

    public StyleSheetTableParser(String prefix, StyleSheetTable table) {
        super(prefix);
        myStyleTable = table;
    }

    @Override
    protected void store(CSSSelector selector, Map<String, String> map) {
        myStyleTable.addMap(selector, map);
    }
}
