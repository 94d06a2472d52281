/*
 * A book entry in a youth-mode page, carrying display strings, a tag list and a channel check.
 */
package com.daltetix.http.model.home;

import java.util.List;

public class TeenagerBookBean {

    public String bookId;

    public String bookName;

    /**
     * 书籍状态
     */
    public String bookStatus;

    public int form;

    public String intelliRecomInfoStr;

    public String description;

    public String reason;

    public int type;

    /**
     * 频道信息，1为男频
     */
    public int channelType = -1;

    public List<TeenagerBookTag> tag;

    /**
     * Returns true only for channelType 1. The -1 initializer and any other value, such as 0 or 2,
     * give false.
     */
    public boolean isMaleChannelTypeBook() {
        return channelType == 1;
    }

    public static class TeenagerBookTag {

        public String tagId;

        public String tagName;

    }
}
