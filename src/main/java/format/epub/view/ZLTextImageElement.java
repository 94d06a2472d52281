/*
 * An image element together with the layout attributes that QEPubRenderKit.getScaleType reads:
 * full screen, explicit width and height strings, bleed bits and fill-max. Id, ImageData, URI,
 * isFillMax, isFullScreen and isActive are fixed at construction; the other attributes are public
 * or have setters and are set afterwards.
 */
package format.epub.view;

import com.jaltelio.QDReader.framework.epubengine.model.QRTextElement;

import format.epub.common.image.ZLImageData;

public final class ZLTextImageElement extends QRTextElement {

    public final String Id;
    public final ZLImageData ImageData;  //图片加载类
    public final boolean isFillMax;
    public int mScaleWidth;    //图片缩放过的宽
    public int mScaleHeight;   //图片缩放过的高
    private boolean isAnnotation; // 是否是脚注
    public String alt = ""; // 对图片的描述
    public final boolean isFullScreen; //图片显示大于宽度时，是否全屏显示
    public final String URI;
    /**
     * While either width or height is non-null, getScaleType picks SCALEWIDTH unless the image is
     * full screen.
     */
    public String width; //原来的宽，需根据百分比来计算宽度
    public String height; //原来的高
    /**
     * A bit mask: 0x08 is left, 0x02 is right and 0x01 is top, so 0x0B sets all three sides.
     */
    public int bleed; //出血
    public byte mFloat;
    public int marginBottom;
    public int align;
    public final boolean isActive;


    ZLTextImageElement(String id, ZLImageData imageData, String uri, boolean isFillMax, String alt,
                       boolean isFullScreen, boolean isActive) {
        Id = id;
        ImageData = imageData;
        URI = uri;
        this.isFillMax = isFillMax;
        this.alt = alt;
        this.isFullScreen = isFullScreen;
        this.isActive = isActive;
    }

    public boolean isAnnotation() {
        return isAnnotation;
    }

    public void setAnnotation(boolean annotation) {
        isAnnotation = annotation;
    }

    public void setBleed(int bleed) {
        this.bleed = bleed;
    }

    public boolean isLeftBleed(){
        return (bleed & 0x08) == 0x08;
    }

    public boolean isRightBleed(){
        return (bleed & 0x02) == 0x02;
    }

    public boolean isTopBleed(){
        return (bleed & 0x01) == 0x01;
    }

    public byte getFloat() {
        return mFloat;
    }

    public void setFloat(byte aFloat) {
        mFloat = aFloat;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }
}
