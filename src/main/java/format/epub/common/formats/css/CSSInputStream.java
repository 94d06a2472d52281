package format.epub.common.formats.css;

import format.epub.common.filesystem.ZLInputStream;

import java.io.IOException;
import java.io.Reader;

/**
 * The text of a style sheet without its comments; a comment counts as one space, so the words
 * beside it stay apart. A comment may run across reads.
 */
class CSSInputStream implements ZLInputStream {
    private final Reader myReader;
    private boolean myInComment;
    private int myPending = -1;

    CSSInputStream(Reader reader) {
        myReader = reader;
    }

    @Override
    public boolean open() {
        return myReader != null;
    }

    @Override
    public int read(char[] buffer, int maxSize) {
        int count = 0;
        try {
            while (count < maxSize) {
                final int c = myPending >= 0 ? myPending : myReader.read();
                myPending = -1;
                if (c < 0) {
                    break;
                }
                if (myInComment) {
                    if (c == '*') {
                        final int next = myReader.read();
                        if (next == '/') {
                            myInComment = false;
                            buffer[count++] = ' ';
                        } else {
                            myPending = next;
                        }
                    }
                    continue;
                }
                if (c == '/') {
                    final int next = myReader.read();
                    if (next == '*') {
                        myInComment = true;
                        continue;
                    }
                    myPending = next;
                }
                buffer[count++] = (char) c;
            }
        } catch (IOException e) {
            // what was read so far is handed on; the next read ends the stream
        }
        return count;
    }

    @Override
    public void close() {
        try {
            myReader.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }
}
