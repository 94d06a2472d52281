/*
 * Feeds a short CSS string to the parser and checks, through an overridden storeData hook, which
 * selector and property map each rule produces. The assertions rely on storeData being called once
 * per rule, in the order the rules appear in the source.
 */
package format.epub.common.formats.css;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A style sheet of a book is split into rules: each selector with its properties, comments left
 * out, a value of several words kept whole.
 */
public class StyleSheetParserTest {
    /**
     * Subclass that records each storeData call instead of building styles, so the test can
     * inspect exactly what the parser handed over.
     */
    private static final class Recorder extends StyleSheetParser {
        final List<String> selectors = new ArrayList<>();
        final List<Map<String, String>> maps = new ArrayList<>();

        Recorder() {
            super("OEBPS/");
        }

        @Override
        protected void storeData(String selectorString, Map<String, String> map) {
            selectors.add(selectorString);
            // Copied so that later changes to the map passed in cannot alter the rule already
            // recorded.
            maps.add(new LinkedHashMap<>(map));
        }
    }

    @Test
    public void rulesReachStoreDataWithoutComments() {
        Recorder parser = new Recorder();
        // Covers a comment before the first selector, one inside a declaration block, a last
        // declaration with no semicolon, and a rule written without any spaces.
        String css = "/* chapter styles */ p.note { color: red; /* inline */ margin: 1em 2em }\n"
                + "h1{font-weight:bold;}";
        parser.parseStream(new ByteArrayInputStream(css.getBytes(StandardCharsets.UTF_8)));

        assertEquals(2, parser.selectors.size());
        assertEquals("p.note", parser.selectors.get(0));
        // Values are trimmed before comparing, so the test does not depend on whitespace kept
        // around them.
        assertEquals("red", parser.maps.get(0).get("color").trim());
        assertEquals("1em 2em", parser.maps.get(0).get("margin").trim());
        assertEquals("h1", parser.selectors.get(1));
        assertEquals("bold", parser.maps.get(1).get("font-weight").trim());
    }
}
