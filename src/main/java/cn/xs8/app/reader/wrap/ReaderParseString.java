/*
 * Paginates one chapter of text for a reader by encoding it as UTF-8 and filling TxtDrawBean pages
 * forwards (nextPage) or backwards (prePage) from a byte offset. Both directions take one
 * line-feed-delimited paragraph at a time from the byte buffer, strip its line break, and cut it
 * into display lines with breadString. Text that does not fit is handed back by moving the byte
 * cursor mReadingPosition. Callers pass the start offset into every paging call and read
 * getCurrentPosition afterwards to find where the next page in that direction begins.
 */
package cn.xs8.app.reader.wrap;

import cn.xs8.app.reader.content.ReaderPageInfo;
import cn.xs8.app.reader.content.TxtDrawBean;
import cn.xs8.app.reader.i._ReaderParseI;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Vector;

public class ReaderParseString implements _ReaderParseI<TxtDrawBean>{
    /**
     * Holds the encoded chapter; all reads use absolute get(index), so the buffer's own position
     * and limit never affect paging.
     */
    private ByteBuffer mByteBuffer;
    private boolean DEBUG = false;
    /**
     * Set to UTF-8 in init and used both to encode the chapter and to decode each paragraph, so
     * byte offsets and decoded text stay consistent.
     */
    private String mCharset;
    /**
     * Length in bytes, not characters; every position in this class is a byte offset, and in UTF-8
     * a CJK character counts as 3.
     */
    private int mFileSize = 0;
    private int mReadingPosition = 0;
    private int mLastReadingPosition = 0;
    /**
     * These flags are assigned internally, but the public isFirstPage/isLastPage methods ignore
     * them and compute the answer from mReadingPosition.
     */
    private boolean isFirstPage = false;
    private boolean isLastPage = false;

    /**
     * Scratch list for prePage holding the display lines of one paragraph in reading order; it is
     * cleared before each paragraph.
     */
    Vector<String> mTempString = new Vector<String>();

    /**
     * readerBegin is a byte offset into the UTF-8 encoding of chapterContent.
     */
    public ReaderParseString(String chapterContent,int readerBegin) {
        init(chapterContent, readerBegin);
    }
    
    public ReaderParseString(StringBuffer buffer,int readerBegin) {
        this(buffer.toString(), readerBegin);
    }

    private void init(String chapterContent, int readerBegin) {
        mCharset = "UTF-8";
        byte[] chap = null;
        try {
            chap = chapterContent.getBytes(mCharset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // UTF-8 is a charset every Java platform must support, so getBytes succeeds and chap is
        // not null here.
        mFileSize = chap.length;
        mReadingPosition = readerBegin;
        mLastReadingPosition = readerBegin;
        if (readerBegin == 0) {
            isFirstPage = true;
        }
        // mFileSize was assigned just above, so this compares against the new chapter's length.
        if (readerBegin == getFileSize()) {
            isLastPage = true;
        }
        // The buffer is sized exactly to the encoded text, so capacity() equals mFileSize and
        // serves as the read bound in readNextByte.
        mByteBuffer = ByteBuffer.allocate(chap.length);
        mByteBuffer.put(chap);

    }
    
    @Override
    public TxtDrawBean nextPage(TxtDrawBean drawBean, ReaderPageInfo readerPageInfo, int currentReadPosition) {
        if (drawBean == null) {
            drawBean = new TxtDrawBean(readerPageInfo);
        }
        drawBean.clear();
        setCurrentReadPosition(currentReadPosition);
        // Cleared so the paragraph loop runs even if an earlier call reached the end.
        isLastPage = false;
        byte[] temp;
        if (mReadingPosition < getFileSize()) {
            while (!drawBean.isFull() && !isLastPage) {
                temp = readNextByte();

                String strParagraph = "";
                try {
                    strParagraph = new String(temp, mCharset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                String strReturn = "";
                // Only one kind of break is removed per paragraph; strReturn remembers it so its
                // bytes can be counted when stepping back.
                if (strParagraph.indexOf("\r\n") != -1) {
                    strReturn = "\r\n";
                    strParagraph = strParagraph.replaceAll("\r\n", "");
                } else if (strParagraph.indexOf("\n") != -1) {
                    strReturn = "\n";
                    strParagraph = strParagraph.replaceAll("\n", "");
                }
                // Cuts the paragraph into display lines; only the final piece is flagged true,
                // marking the end of the paragraph.
                while (strParagraph.length() > 0) {
                    int offSet = drawBean.breadString(strParagraph);
                    String tmp = strParagraph.substring(0, offSet);
                    strParagraph = strParagraph.substring(offSet);

                    if (strParagraph.length() > 0) {
                        drawBean.addString(tmp, false);
                    } else {
                        drawBean.addString(tmp, true);
                    }
                    if (drawBean.isFull()) {
                        break;
                    }
                }

                // Step back over the part of the paragraph that did not fit on this page
                if (strParagraph.length() > 0) {
                    // Example: paragraph "abcdef\n" is 7 bytes; if only "abcd" fits, "ef" plus
                    // "\n" is 3 bytes, so the cursor moves back 3 to the start of "e".
                    int readRemanent = 0;
                    try {
                        readRemanent = (strParagraph + strReturn).getBytes(
                                mCharset).length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mReadingPosition = mReadingPosition - readRemanent;
                }


                // Stops at the end of the text even though the page still has room.
                if (!drawBean.isFull() && mReadingPosition == getFileSize()) {
                    isLastPage = true;
                    break;
                }

            }
            isFirstPage = false;
            if (mReadingPosition == mFileSize) {
                isLastPage = true;
            }
            return drawBean;
        } else {
            // At or beyond the end the cursor is clamped and an empty page is returned.
            mReadingPosition = getFileSize();
            isLastPage = true;
            return drawBean;
        }
    }

    @Override
    public TxtDrawBean prePage(TxtDrawBean drawBean,ReaderPageInfo readerPageInfo,int position) {
        if (drawBean == null) {
            drawBean = new TxtDrawBean(readerPageInfo);
        }
        drawBean.clear();
        setCurrentReadPosition(position);
        // At offset 0 there is nothing before the cursor, so an empty page is returned.
        if (isFirstPage()) {
            return drawBean;
        }
        byte[] stringByte;
        String strParagraph;
        boolean isNeedEnd = false;
        boolean isEnd = false;

        while (!drawBean.isFull() && !isFirstPage()) {
            mTempString.clear();
            stringByte = readPreByte();
            strParagraph = "";
            try {
                strParagraph = new String(stringByte, mCharset);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String strReturn = "";
            if (strParagraph.indexOf("\r\n") != -1) {
                strReturn = "\r\n";
                strParagraph = strParagraph.replaceAll("\r\n", "");
            } else if (strParagraph.indexOf("\n") != -1) {
                strReturn = "\n";
                strParagraph = strParagraph.replaceAll("\n", "");
            }
            // A chunk that was only a line break is skipped; readPreByte has already moved the
            // cursor before it, so the loop goes on to the preceding paragraph.
            if (!strReturn.equals("")&&strParagraph.equals("")) {
                continue;
            }
            // The whole paragraph is split from its start, because line breaks can only be
            // computed forwards; the page then takes lines from the end.
            while (strParagraph.length() > 0) {
                int offSet = drawBean.breadString(strParagraph);
                mTempString.add(strParagraph.substring(0, offSet));
                strParagraph = strParagraph.substring(offSet);
            }


            int tmpSize = mTempString.size();
            // When the page has room for every line, they are inserted at index 0 from last to
            // first, so they read in order above the lines added earlier.
            if (drawBean.getCapt() > tmpSize) {
                for (int i = tmpSize - 1; i >= 0; i--) {
                    if (!mTempString.get(i).equals("\r")) {
                        // The last line of a paragraph is flagged as a paragraph end for every
                        // paragraph except the first one read in this call.
                        if (isNeedEnd && i == tmpSize - 1) {
                            drawBean.addString(0, mTempString.get(i),true);
                        } else {
                            drawBean.addString(0, mTempString.get(i),false);
                        }

                    }
                }
            }
            else {
                int capt = drawBean.getCapt();
                // One fewer line is taken when both conditions hold; if that leaves zero, isEnd
                // stops the loop after this paragraph.
                if(isNeedEnd&&drawBean.isRnCountEqZero()){
                    capt--;
                }
                if(capt == 0){
                    isEnd = true;
                }
                String s = "";


                int i = mTempString.size()-1;
                // Takes the last capt lines of the paragraph, again inserting them at the front.
                for (; i >= mTempString.size()-capt; i--) {
                    if (!mTempString.get(i).equals("\r")) {
                        if (isNeedEnd && i == tmpSize - 1) {
                            drawBean.addString(0, mTempString.get(i),true);
                        } else {
                            drawBean.addString(0, mTempString.get(i),false);
                        }
                    }
                }
                // Lines that did not fit are handed back to the read position
                for (i=mTempString.size()-capt-1; i >= 0; i--) {
                    // Only the byte length of s is used afterwards, so the order of joining does
                    // not matter.
                    s = s + mTempString.get(i);

                }
                int readRemanent = 0;
                try {
                    // Example: the chunk "\nabcdef" leaves the cursor on the leading "\n"; the
                    // lines are "ab","cd","ef" and capt is 2, so s is "ab" and the cursor moves
                    // forward 1+2=3 bytes to the start of "cd".
                    readRemanent = (strReturn + s).getBytes(mCharset).length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mReadingPosition = mReadingPosition + readRemanent;


            }
            // Clamps an overshoot and stops, because the top of the chapter has been reached.
            if (mReadingPosition <= 0) {
                mReadingPosition = 0;
                isFirstPage = true;
                break;
            }
            if (DEBUG) {
                System.out
                        .println("TxtFileReader.readPreIn()-->mReadingPosition"
                                + mReadingPosition);
            }
            // Set after the first paragraph, so paragraphs read later get their end flag.
            isNeedEnd = true;
            if(isEnd){
                break;
            }
        }

        // A backward page always has text after it, so it cannot be the last page.
        isLastPage = false;
        if (mReadingPosition == 0) {
            isFirstPage = true;
        }
        if (mReadingPosition <= 0) {
            mReadingPosition = 0;
            isFirstPage = true;
        }
        return drawBean;
    }

    // Reads from the current position up to and including the next line feed
    private byte[] readNextByte() {
        // A negative cursor is clamped to 0. A UTF-8 byte 0x0a is always a line feed and never
        // part of a multibyte character, so each chunk ends on a character boundary.
        if (mReadingPosition < 0) {
            mReadingPosition = 0;
        }

        int readStrat = mReadingPosition;
        int readLimite = readStrat;
        byte nextByte[];
        byte firstByte, secondByte;

        if (mCharset.equals("GBK")) {
            while (readLimite < mByteBuffer.capacity()) {
                firstByte = mByteBuffer.get(readLimite++);
                if (firstByte == 0x0a) {
                    break;
                }
            }
        } else if (mCharset.equals("UTF-8")) {
            while (readLimite < mByteBuffer.capacity()) {
                firstByte = mByteBuffer.get(readLimite++);
                if (firstByte == 0x0a) {
                    break;
                }
            }
        } else if (mCharset.equals("UTF-16LE")) {
            // In UTF-16LE a line feed is the byte pair 0x0a 0x00; on a match readLimite is moved
            // past the second byte.
            while (readLimite < mByteBuffer.capacity()) {
                firstByte = mByteBuffer.get(readLimite++);
                secondByte = mByteBuffer.get(readLimite);
                if (firstByte == 0x0a && secondByte == 0) {
                    readLimite++;
                    break;
                }
            }
        } else if (mCharset.equals("UTF-16BE")) {

            while (readLimite < mByteBuffer.capacity()) {
                firstByte = mByteBuffer.get(readLimite++);
                secondByte = mByteBuffer.get(readLimite);
                if (firstByte == 0 && secondByte == 0x0a) {
                    readLimite++;
                    break;
                }
            }
        }

        int remanent = readLimite - readStrat;
        nextByte = new byte[remanent];
        for (int T = 0; T < remanent; T++) {
            nextByte[T] = mByteBuffer.get(readStrat + T);
        }
        // Records where this chunk started before the cursor advances by the chunk length.
        mLastReadingPosition = mReadingPosition;
        mReadingPosition += remanent;

        return nextByte;
    }

    // Reads backwards from the current position down to the previous line feed
    private byte[] readPreByte() {
        // If the byte just before the cursor is 0x0a, the scan stops immediately and returns only
        // that line feed. Otherwise it stops on the previous line feed, which is included at the
        // front of the chunk, or stops at offset 0.
        if (mReadingPosition > getFileSize()) {
            mReadingPosition = getFileSize();
        }
        int readEnd = mReadingPosition;
        int readLimite = readEnd;
        int nextStart;
        byte nextByte[];
        byte firstByte, secondByte;
        if (mCharset.equals("GBK")) {
            while (readLimite > 0 && mByteBuffer.get(--readLimite) != 0x0a) {
            }
        } else if (mCharset.equals("UTF-8")) {
            while (readLimite > 0 && mByteBuffer.get(--readLimite) != 0x0a) {
            }
        } else if (mCharset.equals("UTF-16LE")) {
                nextStart = --readLimite;
                while (nextStart > 0) {
                        firstByte = mByteBuffer.get(nextStart);
                        secondByte = mByteBuffer.get(--readLimite);
                        
                        if (firstByte == 0 && secondByte == 0x0a) {
                                break;
                        }else{
                            nextStart = readLimite;
                        }
                }
            
        } else if (mCharset.equals("UTF-16BE")) {
                nextStart = --readLimite;
                while (nextStart > 0) {
                        firstByte = mByteBuffer.get(nextStart);
                        secondByte = mByteBuffer.get(--readLimite);
                        if (firstByte == 0x0a && secondByte == 0) {
                                break;
                        }else{
                            nextStart = readLimite;
                        }
                }
        }
        if (readLimite < 0) {
            readLimite = 0;
        }
        
        // Example: with the cursor at 10 and the previous line feed at 3, remanent is 7, bytes
        // 3..9 are returned, and the cursor becomes 3.
        int remanent = readEnd - readLimite;
        nextByte = new byte[remanent];
        nextStart = readEnd - remanent;
        
        for (int T = 0; T < remanent; T++) {
            nextByte[T] = mByteBuffer.get(nextStart + T);
        }
        
        mLastReadingPosition = mReadingPosition;
        mReadingPosition -= remanent;
        
        return nextByte;
    }
    
    public void reset() {
        // clear() only resets the buffer's position and limit, not its bytes; init allocates a new
        // buffer anyway.
        mByteBuffer.clear();
        mLastReadingPosition = 0;
        mReadingPosition = 0;
    }

    /**
     * Lets one parser be reused for another chapter; position is a byte offset into that chapter's
     * UTF-8 encoding.
     */
    public void out_init(String chapterContent, int position) {
        reset();
        init(chapterContent, position);

    }

    @Override
    public int getCurrentPosition() {
        return mReadingPosition;
    }

    @Override
    public void setCurrentReadPosition(int position) {
        mReadingPosition = position;
    }

    public String getCharSet() {
        return mCharset;
    }
    
    @Override
    public boolean isLastPage(){
        // Computed from the cursor rather than the isLastPage field.
        return mReadingPosition == mFileSize;
    }

    @Override
    public boolean isFirstPage(){
        // Computed from the cursor; prePage's loop uses this method, not the field.
        return mReadingPosition == 0;
    }

    @Override
    public int getFileSize() {
        return mFileSize;
    }

}
