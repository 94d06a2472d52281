package format.epub.common.bookmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The table of contents: each node has a title, the paragraph it points at and the file it
 * belongs to. The root (Level 0, no parent) holds no entry itself.
 */
public final class TOCTree {
    public final TOCTree Parent;
    public final int Level;
    private List<TOCTree> mySubTrees;
    private String myText;
    private Reference myReference;
    private int myFreeflag;
    private String myContentHref;
    private String myAssistAnchorHref;

    public TOCTree() {
        this(null);
    }

    public TOCTree(TOCTree parent) {
        Parent = parent;
        Level = parent == null ? 0 : parent.Level + 1;
        if (parent != null) {
            if (parent.mySubTrees == null) {
                parent.mySubTrees = new ArrayList<>();
            }
            parent.mySubTrees.add(this);
        }
    }

    public List<TOCTree> subTrees() {
        return mySubTrees == null ? Collections.<TOCTree>emptyList() : Collections.unmodifiableList(mySubTrees);
    }

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        myText = text;
    }

    public Reference getReference() {
        return myReference;
    }

    public void setReference(int paragraphIndex) {
        myReference = new Reference(paragraphIndex);
    }

    public int getFreeflag() {
        return myFreeflag;
    }

    public void setFreeflag(int freeflag) {
        myFreeflag = freeflag;
    }

    public String getContentHref() {
        return myContentHref;
    }

    public void setContentHref(String contentHref) {
        myContentHref = contentHref;
    }

    public String getAssistAnchorHref() {
        return myAssistAnchorHref;
    }

    public void setAssistAnchorHref(String assistAnchorHref) {
        myAssistAnchorHref = assistAnchorHref;
    }

    /**
     * Where an entry points: a paragraph of the book's text model.
     */
    public static final class Reference {
        public final int ParagraphIndex;

        public Reference(int paragraphIndex) {
            ParagraphIndex = paragraphIndex;
        }
    }
}
