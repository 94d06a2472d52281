/*
 * Carries one reader background theme: image and color strings whose JSON keys, through Gson's
 * SerializedName, are dotted names such as "reader.img.bgImg" rather than the field names.
 * readerBgId and resourceUrl have no annotation, so Gson maps them under their field names. Every
 * field is a plain string, stored and returned exactly as set.
 */
package com.jaltelio.QDReader.component.entity.topic;

import com.google.gson.annotations.SerializedName;

public class ReaderBgBean {
    private String readerBgId;
    /**
     * Gson reads and writes this field only under the annotated key. Renaming the Java field
     * leaves the JSON unchanged, but editing the key string leaves this field null for JSON that
     * carries the old key.
     */
    @SerializedName("reader.color.backgroundComponentColor")
    private String readerMemuBackgroundComponentColor;
    @SerializedName("reader.img.bgImg")
    private String readerBg;
    @SerializedName("reader.img.bgHeaderImg")
    private String readerHeaderBg;
    @SerializedName("reader.color.settingBgColor")
    private String readerMemuBgColor;
    @SerializedName("reader.color.skinFontColor")
    private String readerFontColor;
    /**
     * Unannotated, so it maps to the JSON key resourceUrl.
     */
    private String resourceUrl;
    @SerializedName("reader.img.boxImg")
    private String readerMemuIco;

    public String getReaderMemuIco() {
        return this.readerMemuIco;
    }

    public void setReaderMemuIco(String readerMemuIco) {
        this.readerMemuIco = readerMemuIco;
    }

    public String getReaderBg() {
        return this.readerBg;
    }

    public void setReaderBg(String readerBg) {
        this.readerBg = readerBg;
    }

    public String getReaderHeaderBg() {
        return this.readerHeaderBg;
    }

    public void setReaderHeaderBg(String readerHeaderBg) {
        this.readerHeaderBg = readerHeaderBg;
    }

    public String getReaderMemuBgColor() {
        return this.readerMemuBgColor;
    }

    public void setReaderMemuBgColor(String readerMemuBgColor) {
        this.readerMemuBgColor = readerMemuBgColor;
    }

    public String getReaderFontColor() {
        return this.readerFontColor;
    }

    public void setReaderFontColor(String readerFontColor) {
        this.readerFontColor = readerFontColor;
    }

    public String getReaderMemuBackgroundComponentColor() {
        return this.readerMemuBackgroundComponentColor;
    }

    public void setReaderMemuBackgroundComponentColor(String readerMemuBackgroundComponentColor) {
        this.readerMemuBackgroundComponentColor = readerMemuBackgroundComponentColor;
    }

    public String getReaderBgId() {
        return this.readerBgId;
    }

    public void setReaderBgId(String readerBgId) {
        this.readerBgId = readerBgId;
    }

    public String getResourceUrl() {
        return this.resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
