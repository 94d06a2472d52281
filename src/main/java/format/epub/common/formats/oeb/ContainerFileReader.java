/*
 * Reads an EPUB container XML document and keeps the full-path attribute of a rootfile element,
 * whose tag is matched case-insensitively, as the root path.
 */
package format.epub.common.formats.oeb;

import format.epub.common.core.xml.ZLStringMap;
import format.epub.common.core.xml.ZLXMLReaderAdapter;

class ContainerFileReader extends ZLXMLReaderAdapter {
    private String myRootPath;

    public String getRootPath() {
        return myRootPath;
    }

    @Override
    public boolean startElementHandler(String tag, ZLStringMap attribute_map) {
        if ("rootfile".equalsIgnoreCase(tag)) {
            // Each rootfile element overwrites the stored path, even with null when full-path is
            // missing; true is returned only when a path was found.
            myRootPath = attribute_map.getValue("full-path");
            if (myRootPath != null) {
                return true;
            }
        }
        return false;
    }
}
