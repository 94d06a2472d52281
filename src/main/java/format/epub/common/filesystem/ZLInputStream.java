package format.epub.common.filesystem;

/**
 * A stream of characters that is opened, read in chunks and closed.
 */
public interface ZLInputStream {
    boolean open();

    /**
     * Reads up to maxSize chars into buffer; the number read, 0 or less at the end.
     */
    int read(char[] buffer, int maxSize);

    void close();
}
