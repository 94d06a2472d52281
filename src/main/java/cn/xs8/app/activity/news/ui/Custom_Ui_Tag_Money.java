/*
 * A plain holder for one public money string, set by the constructor.
 */
package cn.xs8.app.activity.news.ui;

public class Custom_Ui_Tag_Money {
    public String money;

    public Custom_Ui_Tag_Money(String money) {
        this.money = money;
    }
}
