/*
 * One rank entry with a link, two background images, a name and a position, all strings.
 */
package com.daltetix.http.model.bookdetail;

public class RankInfoBean {
    public String url;
    public String bgImg;
    public String bgNightImg;
    public String name;
    public String position;
}
