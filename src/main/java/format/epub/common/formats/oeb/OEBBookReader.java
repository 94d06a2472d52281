/*
 * Reads an OPF package document and builds the book model from it. The XML callbacks, driven by
 * read in readBook, walk the manifest, spine, guide and tour sections under myState. They collect
 * id-to-href mappings, the spine's reading order, the NCX file name and two fallback reference
 * lists. readBook then feeds each spine file to one XHTMLReader and notes the paragraph where each
 * file starts. generateTOC maps table-of-contents targets to those paragraphs through getTOCLabel.
 */
package format.epub.common.formats.oeb;

import format.epub.IEPubFileParseListener;
import format.epub.common.bookmodel.BookModel;
import format.epub.common.bookmodel.BookReader;
import format.epub.common.core.xhtml.XHTMLReader;
import format.epub.common.core.xml.ZLStringMap;
import format.epub.common.core.xml.ZLXMLReaderAdapter;
import format.epub.common.filesystem.ZLFile;
import format.epub.common.image.ZLFileImage;
import format.epub.common.utils.MiscUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class OEBBookReader extends ZLXMLReaderAdapter {
    /**
     * Text of the placeholder entries opened for skipped table-of-contents levels.
     */
    private static final char[] Dots = new char[]{'.', '.', '.'};

    private final BookReader myModelReader;

    private String myOPFSchemePrefix;

    private String myFilePrefix;

    /**
     * Section being read: 0 none, 1 manifest, 2 spine, 3 guide, 4 tour.
     */
    private int myState;

    private final HashMap<String, String> myIdToHref = new HashMap<String, String>();
    private final ArrayList<String> myHtmlFileNames = new ArrayList<String>();

    private String myNCXTOCFileName;

    public class Reference {
        public final String Title;
        public final String HRef;

        public Reference(String title, String href) {
            Title = title;
            HRef = href;
        }
    }

    private final ArrayList<Reference> myTourTOC = new ArrayList<Reference>();
    private final ArrayList<Reference> myGuideTOC = new ArrayList<Reference>();


    /**
     * myFileNumbers is shared with XHTMLReader and looked up by getTOCLabel; myTOCLabels maps each
     * file alias to the paragraph index where that file's text starts.
     */
    private TreeMap<String, Integer> myFileNumbers = new TreeMap<String, Integer>();
    private TreeMap<String, Integer> myTOCLabels = new TreeMap<String, Integer>();

    OEBBookReader(BookModel model) {
        myModelReader = new BookReader(model);
    }

    boolean readBook(ZLFile file) {
        myFilePrefix = MiscUtil.htmlDirectoryPrefix(file);

        myIdToHref.clear();
        myHtmlFileNames.clear();
        myNCXTOCFileName = null;
        myTourTOC.clear();
        myGuideTOC.clear();
        myState = 0;
        // Parsing the OPF runs the element handlers below and must finish before the content loop,
        // which reads the spine list they fill.
        if (!read(file)) {
            return false;
        }

        myModelReader.setMainTextModel();
        myModelReader.pushKind((byte) 0);

        IEPubFileParseListener listener = myModelReader.Model.getParseListener();
        final XHTMLReader xhtmlReader = new XHTMLReader(myModelReader, myFileNumbers);
        int i = 1;
        for (String ref : myHtmlFileNames) {
            final ZLFile htmlFile = ZLFile.createFileByPath(myFilePrefix + ref);
            // The alias's hyperlink label and the current paragraph count are recorded before the
            // file is read, so both point at the file's first paragraph.
            final String fileKey = xhtmlReader.getFileAlias(MiscUtil.archiveEntryName(htmlFile.getPath()));
            myModelReader.addHyperlinkLabel(fileKey);
            myTOCLabels.put(fileKey, myModelReader.Model.BookTextModel.getParagraphsNumber());
            xhtmlReader.readFile(htmlFile, fileKey + "#");
            myModelReader.insertEndOfSectionParagraph();

            if (listener != null) {
                // Progress is the share of spine files done, as a percentage; with 4 files the
                // listener receives 25, 50, 75 and 100.
                listener.onParseProgress((int) ((double) i / (double) myHtmlFileNames.size() * 100));
            }
            i++;
        }

        generateTOC();
        return true;
    }

    /**
     * Drops the fragment, takes the file number from myFileNumbers and uses its decimal string as
     * the key into myTOCLabels; for 'ch2.xhtml#s1' with number 3 the key is '3'. Returns null if
     * either lookup misses.
     */
    private BookModel.Label getTOCLabel(String ref) {
        final int index = ref.indexOf('#');
        final String key = index >= 0 ? ref.substring(0, index) : ref;
        final Integer no = myFileNumbers.get(key);
        if (no == null) {
            return null;
        }
        final Integer paragraphNumber = myTOCLabels.get(no.toString());
        return paragraphNumber != null ? new BookModel.Label(null, paragraphNumber) : null;
    }

    private void generateTOC() {
        // An NCX map that is named, readable and non-empty wins; otherwise the tour list is used,
        // or the guide list if the tour list is empty.
        if (myNCXTOCFileName != null) {
            final NCXReader ncxReader = new NCXReader(myModelReader);
            if (ncxReader.readFile(myFilePrefix + myNCXTOCFileName)) {
                final Map<Integer, NCXReader.NavPoint> navigationMap = ncxReader.navigationMap();
                if (!navigationMap.isEmpty()) {
                    // level counts open contents paragraphs; after each point it equals
                    // point.Level + 1, so NCX levels count from 0.
                    int level = 0;
                    for (NCXReader.NavPoint point : navigationMap.values()) {
                        final BookModel.Label label = getTOCLabel(point.ContentHRef);
                        final int paragraphNumber = label != null ? label.ParagraphIndex : -1;
                        // A point at the same or a shallower level closes paragraphs down to its
                        // own level; for a same-level point only the previous entry is closed.
                        while (level > point.Level) {
                            --level;
                            myModelReader.endContentsParagraph();
                        }
                        // Each skipped level gets a placeholder with target -2 and text '...';
                        // after a point at level 0 (level 1), a point at level 2 opens one
                        // placeholder, and the final failing increment leaves level at 3.
                        while (++level <= point.Level) {
                            myModelReader.beginContentsParagraph(-2);
                            myModelReader.addContentsData(Dots);
                        }
                        // The point's paragraph stays open so deeper points nest under it; an
                        // unresolved target gets -1.
                        myModelReader.beginContentsParagraph(paragraphNumber);
                        //是否是自由目录节点
                        myModelReader.setTocTreeFreeFlag(point.freeflag);
                        handleAssistAnchorHref(myModelReader, point);

                        myModelReader.addContentsData(point.Text.toCharArray());
                        if (label != null) {
                            //取地址#之前的部分
                            String legalHref = point.ContentHRef;
                            if (legalHref != null) {
                                final int index = legalHref.indexOf('#');
                                legalHref = index >= 0 ? legalHref.substring(0, index) : legalHref;
                            }
                            myModelReader.setTocContentHRef(legalHref);
                        }
                    }
                    // Closes every paragraph still open after the last point.
                    while (level > 0) {
                        --level;
                        myModelReader.endContentsParagraph();
                    }
                    return;
                }
            }
        }
        // Fallback entries are flat, and references whose file does not resolve are skipped.
        for (Reference ref : myTourTOC.isEmpty() ? myGuideTOC : myTourTOC) {
            final BookModel.Label label = getTOCLabel(ref.HRef);
            if (label != null) {
                final int paragraphNumber = label.ParagraphIndex;
                if (paragraphNumber != -1) {
                    myModelReader.beginContentsParagraph(paragraphNumber);
                    myModelReader.addContentsData(ref.Title.toCharArray());
                    myModelReader.endContentsParagraph();
                }
            }
        }
    }

    //处理辅助锚点属性
    private void handleAssistAnchorHref(BookReader reader, NCXReader.NavPoint point) {
        //取#之前的文件名作为辅助锚点
        String assistAnchorHref = point.ContentHRef;
        // A null ContentHRef is passed on as null.
        if (assistAnchorHref != null) {
            final int index = assistAnchorHref.indexOf('#');
            assistAnchorHref = index >= 0 ? assistAnchorHref.substring(0, index) : assistAnchorHref;
        }
        reader.setAssistAnchorHref(assistAnchorHref);
    }

    @Override
    public boolean startElementHandler(String tag, ZLStringMap attributes) {
        // Tags are lowercased, stripped of the OPF namespace prefix and interned, which lets the
        // == comparisons with string literals below work.
        tag = tag.toLowerCase();
        final String pref = myOPFSchemePrefix;
        if ((pref != null) && tag.startsWith(pref)) {
            tag = tag.substring(pref.length());
        }
        tag = tag.intern();

        if ("manifest" == tag) {
            myState = 1;
        } else if ("spine" == tag) {
            // The toc attribute is a manifest id, so the manifest must come first; an unknown or
            // missing id leaves the NCX file name null.
            myNCXTOCFileName = myIdToHref.get(attributes.getValue("toc"));
            myState = 2;
        } else if ("guide" == tag) {
            myState = 3;
        } else if ("tour" == tag) {
            myState = 4;
        } else if ((myState == 1) && ("item" == tag)) {
            final String id = attributes.getValue("id");
            final String href = attributes.getValue("href");
            if ((id != null) && (href != null)) {
                final String internalHref = MiscUtil.decodeHtmlReference(href);
                myIdToHref.put(id, internalHref);
            }
        } else if ((myState == 2) && ("itemref" == tag)) {
            final String id = attributes.getValue("idref");
            if (id != null) {
                final String internalHref = myIdToHref.get(id);
                if (internalHref != null) {
                    myHtmlFileNames.add(internalHref);
                }
            }
        } else if ((myState == 3) && ("reference" == tag)) {
            final String type = attributes.getValue("type");
            final String title = attributes.getValue("title");
            final String href = attributes.getValue("href");
            if (href != null) {
                final String internalHref = MiscUtil.decodeHtmlReference(href);
                if (title != null) {
                    myGuideTOC.add(new Reference(title, internalHref));
                }
                // A cover-image reference is added to the main text model during OPF parsing,
                // before any spine file is read.
                if ((type != null) && "other.ms-coverimage-standard".equals(type)) {
                    myModelReader.setMainTextModel();
                    final ZLFile imageFile = ZLFile.createFileByPath(myFilePrefix + internalHref);
                    final String fileName = imageFile.getLongName();
                    myModelReader.addImageReference(fileName, (short) 0);
                    myModelReader.addImage(fileName, new ZLFileImage("image/auto", imageFile));
                }
            }
        } else if ((myState == 4) && ("site" == tag)) {
            final String title = attributes.getValue("title");
            final String href = attributes.getValue("href");
            if ((title != null) && (href != null)) {
                final String internalHref = MiscUtil.decodeHtmlReference(href);
                myTourTOC.add(new Reference(title, internalHref));
            }
        }
        return false;
    }

    @Override
    public boolean endElementHandler(String tag) {
        tag = tag.toLowerCase();
        final String pref = myOPFSchemePrefix;
        if ((pref != null) && tag.startsWith(pref)) {
            tag = tag.substring(pref.length());
        }
        tag = tag.intern();

        // Closing any of the four section elements returns to state 0.
        if (("manifest" == tag) || ("spine" == tag) || ("guide" == tag) || ("tour" == tag)) {
            myState = 0;
        }
        return false;
    }

    @Override
    public void namespaceMapChangedHandler(Map<String, String> namespaceMap) {
        // The prefix is cleared first, so tags are compared unprefixed when no mapping names the
        // OPF namespace; otherwise it becomes that mapping's prefix plus ':'.
        myOPFSchemePrefix = null;
        for (Map.Entry<String, String> entry : namespaceMap.entrySet()) {
            if ("http://www.idpf.org/2007/opf".equals(entry.getValue())) {
                myOPFSchemePrefix = entry.getKey() + ':';
                break;
            }
        }
    }

    @Override
    public boolean dontCacheAttributeValues() {
        return true;
    }

    @Override
    public boolean processNamespaces() {
        return true;
    }
}
