package com.jaltelio.QDReader.readerengine.entity.qd;

/** The author's avatar drawn at the head of an author-comment line. */
public class QDBookAuthorItem {
    private String imgUrl;
    private int diameter;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getDiameter() {
        return diameter;
    }

    public void setDiameter(int diameter) {
        this.diameter = diameter;
    }
}
