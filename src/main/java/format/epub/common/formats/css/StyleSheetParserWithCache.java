/*
 * Buffers each parsed rule as a selector paired with a copy of its declarations. applyToTables
 * later replays them into a StyleSheetTable in parse order.
 */
package format.epub.common.formats.css;

import format.epub.common.filesystem.ZLFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StyleSheetParserWithCache extends StyleSheetMultiStyleParser {
    private List<Entry> myEntries = new ArrayList<Entry>();
    private Set<String> myProcessedFiles = new HashSet<String>();

    private class Entry {
        CSSSelector Selector;
        Map<String, String> Map;

        Entry(CSSSelector selector, Map<String, String> map) {
            Selector = selector;
            // The map is copied because the base parser clears its own map right after each rule
            // is stored.
            Map = new LinkedHashMap<String, String>(map);
        }
    }

    public StyleSheetParserWithCache(ZLFile baseFile, String prefix) {
        super(prefix);
        myProcessedFiles.add(baseFile.getPath());
    }

    @Override
    protected void store(CSSSelector selector, Map<String, String> map) {
        myEntries.add(new Entry(selector, map));
    }

    public void applyToTables(StyleSheetTable table) {
        final int size = myEntries.size();
        for (int i = 0; i < size; ++i) {
            final Entry entry = myEntries.get(i);
            table.addMap(entry.Selector, entry.Map);
        }
    }

    @Override
    protected void importCSS(String fullPath) {
    }
}
