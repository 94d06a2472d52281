/*
 * HashMap of images keyed by id; getImage returns null for unknown ids.
 */
package format.epub.common.image;

import java.util.HashMap;

public final class ZLImageMap extends HashMap<String,ZLImage> {
    public ZLImage getImage(String id) {
        return super.get(id);
    }
}
