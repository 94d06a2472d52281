/*
 * A plain holder for one public bid string, set by the constructor.
 */
package cn.xs8.app.activity.news.ui;

public class Custom_Ui_Tag_Comment {
    public String bid;

    public Custom_Ui_Tag_Comment(String bid) {
        this.bid = bid;
    }
}
