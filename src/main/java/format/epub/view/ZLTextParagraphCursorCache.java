/*
 * Keeps up to 512 paragraph cursors in an access-ordered LinkedHashMap, so a get counts as a use.
 * Once a put pushes the size past 512, the least recently used entry is dropped. Keys match a
 * model by identity rather than equals, so each model object has entries of its own. Every method
 * locks the class, and clear empties the whole cache.
 */
package format.epub.view;

import format.epub.common.text.model.ZLTextModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The paragraph cursors made lately, by model and paragraph index, so that a paragraph is broken
 * into elements once while its chapter is laid out and painted.
 */
public final class ZLTextParagraphCursorCache {
    private static final int MAX_SIZE = 512;

    private static final class Key {
        private final ZLTextModel myModel;
        private final int myIndex;

        Key(ZLTextModel model, int index) {
            myModel = model;
            myIndex = index;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            final Key key = (Key) o;
            return myModel == key.myModel && myIndex == key.myIndex;
        }

        @Override
        public int hashCode() {
            // Built from the identity hash so that it agrees with equals, which compares models by
            // reference.
            return System.identityHashCode(myModel) + 31 * myIndex;
        }
    }

    private static final Map<Key, ZLTextParagraphCursor> ourMap =
            new LinkedHashMap<Key, ZLTextParagraphCursor>(64, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Key, ZLTextParagraphCursor> eldest) {
                    return size() > MAX_SIZE;
                }
            };

    private ZLTextParagraphCursorCache() {
    }

    static synchronized ZLTextParagraphCursor get(ZLTextModel model, int index) {
        return ourMap.get(new Key(model, index));
    }

    static synchronized void put(ZLTextModel model, int index, ZLTextParagraphCursor cursor) {
        ourMap.put(new Key(model, index), cursor);
    }

    public static synchronized void clear() {
        ourMap.clear();
    }
}
