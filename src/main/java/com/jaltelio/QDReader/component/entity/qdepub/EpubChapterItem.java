/*
 * Extends the common chapter item with EPUB fields: start and end points, a level, a free flag and
 * two hrefs. The Cursor constructor reads the base columns through super, then only StartPoint,
 * EndPoint, Level and IsDownloaded. The free flag and both hrefs stay unset on that path and must
 * be filled through their setters.
 */
package com.jaltelio.QDReader.component.entity.qdepub;

import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.ChapterItem;

/**
 * A chapter of an EPUB book: a span of the book's text model from StartPoint to EndPoint
 * (paragraph index in the high 32 bits), its table-of-contents level and the href of its file.
 */
public class EpubChapterItem extends ChapterItem {
    private long startPoint;
    private long endPoint;
    private int level;
    private int freeflag;
    private String href;
    private String assistAnchorHref;

    public EpubChapterItem() {
        super();
    }

    public EpubChapterItem(Cursor cursor) {
        super(cursor);
        startPoint = cursor.getLong(cursor.getColumnIndex("StartPoint"));
        endPoint = cursor.getLong(cursor.getColumnIndex("EndPoint"));
        level = cursor.getInt(cursor.getColumnIndex("Level"));
        // isDownLoad comes from ChapterItem; only the exact value 1 counts as downloaded, so 0 and
        // 2 both give false.
        isDownLoad = cursor.getInt(cursor.getColumnIndex("IsDownloaded")) == 1;
    }

    public long getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(long startPoint) {
        this.startPoint = startPoint;
    }

    public long getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(long endPoint) {
        this.endPoint = endPoint;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFreeflag() {
        return freeflag;
    }

    public void setFreeflag(int freeflag) {
        this.freeflag = freeflag;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getAssistAnchorHref() {
        return assistAnchorHref;
    }

    public void setAssistAnchorHref(String assistAnchorHref) {
        this.assistAnchorHref = assistAnchorHref;
    }
}
