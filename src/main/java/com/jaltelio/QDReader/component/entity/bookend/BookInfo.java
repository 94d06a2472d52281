/*
 * Plain holder for a book's id, name, status and three int attributes, with one getter and setter
 * per field and no validation. The ints read 0 and the strings null until they are set.
 */
package com.jaltelio.QDReader.component.entity.bookend;

public class BookInfo {
    private String bookId;
    private String bookStatus;
    private String bookname;
    private int form;
    private int isOffline;
    private int wholeSale;

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookname() {
        return this.bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public int getIsOffline() {
        return this.isOffline;
    }

    public void setIsOffline(int isOffline) {
        this.isOffline = isOffline;
    }

    public String getBookStatus() {
        return this.bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public int getForm() {
        return this.form;
    }

    public void setForm(int form) {
        this.form = form;
    }

    public int getWholeSale() {
        return this.wholeSale;
    }

    public void setWholeSale(int wholeSale) {
        this.wholeSale = wholeSale;
    }

    /**
     * The output is labelled BookDetailBean, not this class's name. bookname and bookStatus are
     * wrapped in single quotes while bookId and the ints are not, so an unset name prints as
     * 'null'.
     */
    public String toString() {
        return "BookDetailBean{bookId=" + this.bookId + ", bookname='" + this.bookname + '\'' + ", isOffline=" + this.isOffline + ", bookStatus='" + this.bookStatus + '\'' + ", form=" + this.form + ", wholeSale=" + this.wholeSale + '}';
    }
}
