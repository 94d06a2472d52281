package format.epub.common.core.xml;

import android.util.Xml;

import format.epub.common.filesystem.ZLFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads an XML file and hands its tags and text to the handlers, which a reader overrides.
 * Tag names are interned. A start or end handler that returns true stops the reading. The
 * parsing is lenient (unknown entities, unquoted attributes), as EPUB content often needs.
 */
public abstract class ZLXMLReaderAdapter {
    private static final String FEATURE_RELAXED = "http://xmlpull.org/v1/doc/features.html#relaxed";

    /**
     * The HTML entities that book pages use without declaring them (their DTD is not read).
     */
    private static final String[][] HTML_ENTITIES = {
            {"nbsp", "\u00A0"}, {"ensp", "\u2002"}, {"emsp", "\u2003"}, {"thinsp", "\u2009"},
            {"ndash", "\u2013"}, {"mdash", "\u2014"}, {"hellip", "\u2026"}, {"middot", "\u00B7"},
            {"lsquo", "\u2018"}, {"rsquo", "\u2019"}, {"ldquo", "\u201C"}, {"rdquo", "\u201D"},
            {"laquo", "\u00AB"}, {"raquo", "\u00BB"}, {"bull", "\u2022"}, {"copy", "\u00A9"},
            {"reg", "\u00AE"}, {"times", "\u00D7"}, {"deg", "\u00B0"}};

    /**
     * False when the file can't be opened or is not well enough formed to be read through.
     */
    public boolean read(ZLFile file) {
        InputStream stream = null;
        try {
            stream = file.getInputStream();
            return stream != null && read(stream);
        } catch (IOException e) {
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    public boolean read(InputStream stream) {
        final XmlPullParser parser = Xml.newPullParser();
        final Deque<Map<String, String>> namespaces = new ArrayDeque<>();
        Map<String, String> current = Collections.emptyMap();
        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            try {
                parser.setFeature(FEATURE_RELAXED, true);
            } catch (XmlPullParserException e) {
                // a strict parser still reads well-formed files
            }
            try {
                // the page's DOCTYPE is skipped; the entities it would bring are set below
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_DOCDECL, false);
            } catch (XmlPullParserException e) {
                // a parser that can't skip it reads the DOCTYPE
            }
            parser.setInput(stream, null);
            try {
                for (String[] entity : HTML_ENTITIES) {
                    parser.defineEntityReplacementText(entity[0], entity[1]);
                }
            } catch (XmlPullParserException | RuntimeException e) {
                // a parser without entity replacement still reads pages that use none
            }
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        final ZLStringMap attributes = new ZLStringMap();
                        Map<String, String> bound = null;
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            final String name = parser.getAttributeName(i);
                            final String value = parser.getAttributeValue(i);
                            attributes.put(name, value);
                            if (name.startsWith("xmlns:")) {
                                if (bound == null) {
                                    bound = new HashMap<>(current);
                                }
                                bound.put(name.substring(6), value);
                            }
                        }
                        namespaces.push(current);
                        if (bound != null) {
                            current = bound;
                            if (processNamespaces()) {
                                namespaceMapChangedHandler(current);
                            }
                        }
                        if (startElementHandler(parser.getName().intern(), attributes)) {
                            return true;
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        if (endElementHandler(parser.getName().intern())) {
                            return true;
                        }
                        final Map<String, String> outer = namespaces.isEmpty() ? current : namespaces.pop();
                        if (outer != current) {
                            current = outer;
                            if (processNamespaces()) {
                                namespaceMapChangedHandler(current);
                            }
                        }
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        final String text = parser.getText();
                        if (text != null && text.length() > 0) {
                            final char[] chars = text.toCharArray();
                            characterDataHandler(chars, 0, chars.length);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            return true;
        } catch (XmlPullParserException | IOException e) {
            return false;
        }
    }

    public boolean startElementHandler(String tag, ZLStringMap attributes) {
        return false;
    }

    public boolean endElementHandler(String tag) {
        return false;
    }

    public void characterDataHandler(char[] ch, int start, int length) {
    }

    public void namespaceMapChangedHandler(Map<String, String> namespaceMap) {
    }

    /**
     * Whether the reader wants namespaceMapChangedHandler called.
     */
    public boolean processNamespaces() {
        return false;
    }

    /**
     * Attribute maps are made anew for each tag, so a reader may keep them either way.
     */
    public boolean dontCacheAttributeValues() {
        return false;
    }
}
