/*
 * Mutable holder with a getter and setter per field; no setter checks its value, so each field
 * stays null, 0 or false until set.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

/** One paragraph of a page: its text and the page lines it spans. */
public class QDBookParagraphItem {
    private String content;
    /**
     * beginLine and endLine are stored as given; nothing here requires beginLine to be at most
     * endLine.
     */
    private int beginLine;
    private int endLine;
    private boolean needTTS;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBeginLine() {
        return beginLine;
    }

    public void setBeginLine(int beginLine) {
        this.beginLine = beginLine;
    }

    public int getEndLine() {
        return endLine;
    }

    public void setEndLine(int endLine) {
        this.endLine = endLine;
    }

    public boolean isNeedTTS() {
        return needTTS;
    }

    public void setNeedTTS(boolean needTTS) {
        this.needTTS = needTTS;
    }
}
