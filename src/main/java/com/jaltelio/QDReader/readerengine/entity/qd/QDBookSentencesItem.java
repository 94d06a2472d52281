/*
 * Mutable holder shaped like the paragraph item, with sentenceContent in place of content; each
 * setter stores its argument unchecked, and an unset field reads as null, 0 or false.
 */
package com.jaltelio.QDReader.readerengine.entity.qd;

/** One sentence of a page, as TTS reads it, with the page lines of its paragraph. */
public class QDBookSentencesItem {
    private String sentenceContent;
    private int beginLine;
    private int endLine;
    /**
     * needTTS defaults to false, so a sentence built without setNeedTTS(true) reads false from
     * isNeedTTS.
     */
    private boolean needTTS;

    public String getSentenceContent() {
        return sentenceContent;
    }

    public void setSentenceContent(String sentenceContent) {
        this.sentenceContent = sentenceContent;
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
