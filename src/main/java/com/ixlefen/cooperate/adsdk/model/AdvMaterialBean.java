/*
 * Holds what one native ad shows as plain mutable fields: the adapters fill it through the setters
 * and the reader's views read it back through the getters. Its toString feeds the ad-flow logs, so
 * it prints the fields that tell materials apart (title, type, both button texts, logo type, size)
 * and leaves out the text, the image and icon URLs, and the price.
 */
package com.ixlefen.cooperate.adsdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * What a native ad shows: title, text, images, icon and the button, plus the ad type ("2" an app
 * to download, "4" a page to open) and the size of its picture.
 */
public class AdvMaterialBean extends ProguardKeeper implements Serializable {
    private String title;
    private String content;
    /**
     * Images are held as an array and icons as a list; both stay null until their setter is
     * called, so a reader must check for null before iterating.
     */
    private String[] imageUrls;
    private List<String> iconUrls;
    private String buttonText;
    /**
     * Has a setter but no getter in this class, so it only shows up in toString.
     */
    private String clickBtnText;
    private String adType;
    /**
     * Has a setter but no getter in this class, so it only shows up in toString.
     */
    private int adLogoType;
    private int width;
    private int height;
    /**
     * There is no setter in this class, so getPrice returns 0 unless something writes the field
     * directly.
     */
    private float price;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public List<String> getIconUrls() {
        return iconUrls;
    }

    public void setIconUrls(List<String> iconUrls) {
        this.iconUrls = iconUrls;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setClickBtnText(String clickBtnText) {
        this.clickBtnText = clickBtnText;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdLogoType(int adLogoType) {
        this.adLogoType = adLogoType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** The bid price of the material; 0 when the network gave none. */
    public float getPrice() {
        return price;
    }

    @Override
    public String toString() {
        // The size prints as width x height, for example 0x0 when neither setter was called.
        return "AdvMaterialBean{title=" + title + ", adType=" + adType + ", button=" + buttonText
                + ", clickBtn=" + clickBtnText + ", logoType=" + adLogoType + ", " + width + "x" + height + "}";
    }
}
