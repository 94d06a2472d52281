package format.epub.common.text.model;

/**
 * A block of the paragraph table: the records of up to SIZE paragraphs, filled in order.
 */
public final class ZLParagraphTableBlock {
    public static final int SIZE = 1024;

    private final ZLParagraphFlag[] myFlags = new ZLParagraphFlag[SIZE];
    private int myCount;

    public int size() {
        return myCount;
    }

    public boolean isFull() {
        return myCount == SIZE;
    }

    public ZLParagraphFlag get(int index) {
        return index >= 0 && index < myCount ? myFlags[index] : null;
    }

    ZLParagraphFlag add() {
        final ZLParagraphFlag flag = new ZLParagraphFlag();
        myFlags[myCount++] = flag;
        return flag;
    }
}
