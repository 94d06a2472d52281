/*
 * Serializable holder of share details as public fields. Everything except appHandleResult starts
 * at the Java default.
 */
package com.jaltelio.QDReader.component.entity;

import java.io.Serializable;

public class ShareItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 124847472827L;

    public String Title;
    public String Description;
    public String MedalName;
    public String ImageUrl;
    public String Url;
    public int ShareShowType;
    /**
     * This is the only field with a non-default initial value.
     */
    public boolean appHandleResult = true;
    public String shareOption;
    public String Time;
    public String BookType;
    public String BookName;
    public String AuthorName;
    public String BookInfo;
    public int ShareType;
    public int ShareTarget;
    public long BookId;
    public long ChapterId;
}
