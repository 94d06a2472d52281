package com.jaltelio.QDReader.component.entity.topic;

import com.google.gson.annotations.SerializedName;

public class ThemeBean {

    /**
     * Gson treats each annotated name as one literal key, so these dotted names match flat
     * top-level keys such as "bookShelf.animation.name", not nested objects.
     */
    @SerializedName("bookShelf.animation.name")
    private String bookShelfPageName;
    @SerializedName("bookShelf.img.bgImg")
    private String bookShelfPageBgImg;//背景图片
    @SerializedName("bookShelf.img.dropImg")
    private String bookShelfPageDropImg;//用于下拉的图片

    /**
     * Colours stay the raw strings from the JSON, with no parsing here, and are read as public
     * fields without accessors.
     */
    @SerializedName("primary1")
    public String primary1;

    @SerializedName("primary2")
    public String primary2;

    @SerializedName("secondary1")
    public String secondary1;

    @SerializedName("secondary2")
    public String secondary2;

    @SerializedName("primaryBgColor2")
    public String primaryBgColor2;

    /**
     * Tab icons come in pairs, one pair per tab: the key without a suffix fills the plain field,
     * and the key ending in "-a" fills the matching ...Selected field.
     */
    @SerializedName("tabBar.img.nav-bookshelf")
    private String bookshelf;

    @SerializedName("tabBar.img.nav-bookshelf-a")
    private String bookshelfSelected;

    @SerializedName("tabBar.img.nav-store")
    private String store;

    @SerializedName("tabBar.img.nav-store-a")
    private String storeSelected;

    @SerializedName("tabBar.img.nav-community")
    private String community;

    @SerializedName("tabBar.img.nav-community-a")
    private String communitySelected;

    @SerializedName("tabBar.img.nav-welfare")
    private String welfare;

    @SerializedName("tabBar.img.nav-welfare-a")
    private String welfareSelected;

    @SerializedName("tabBar.img.nav-my")
    private String my;

    @SerializedName("tabBar.img.nav-my-a")
    private String mySelected;

    @SerializedName("tabBar.img.bgImg")
    private String bgImg;

    /**
     * Sizes are read as int, and a missing key leaves 0, so ThemeManager.getTabHeight returns 0
     * for such a theme rather than its fallback of 44.
     */
    @SerializedName("tabBar.data.height")
    private int height;
    @SerializedName("tabBar.data.iconWidth")
    private int iconWidth;
    @SerializedName("tabBar.data.iconHeight")
    private int iconHeight;
    @SerializedName("tabBar.data.badgeRight")
    private int badgeRight;

    /**
     * It has no annotation, so Gson fills it from a key named "isDark"; ThemeManager.setTheme uses
     * it to store the id as the last day or the last night theme.
     */
    private boolean isDark;
    /**
     * ThemeManager.getThemeConfig overwrites this with the id that was asked for, and sendTheme
     * later sends that id.
     */
    private String themeId;

    @SerializedName("primarybgcolor1")
    public String primarybgcolor1;

    @SerializedName("tertiary1")
    public String tertiary1;

    @SerializedName("tertiary2")
    public String tertiary2;

    @SerializedName("color2")
    public String color2;

    /**
     * Gradient lists are JSON arrays of colour strings; the array stays null when the key is
     * absent.
     */
    @SerializedName("primaryLinear2")
    public String[] primaryLinear2;

    @SerializedName("secondaryLinear2")
    public String[] secondaryLinear2;

    @SerializedName("primaryLinear1")
    public String[] primaryLinear1;

    @SerializedName("rankLinear1")
    public String[] rankLinear1;

    @SerializedName("rankLinear2")
    public String[] rankLinear2;

    @SerializedName("rankLinear3")
    public String[] rankLinear3;

    @SerializedName("rankLinear4")
    public String[] rankLinear4;

    @SerializedName("secondaryBgColor1")
    public String secondaryBgColor1;

    public String getBookshelf() {
        return bookshelf;
    }

    public void setBookshelf(String bookshelf) {
        this.bookshelf = bookshelf;
    }

    public String getBookshelfSelected() {
        return bookshelfSelected;
    }

    public void setBookshelfSelected(String bookshelfSelected) {
        this.bookshelfSelected = bookshelfSelected;
    }

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getStoreSelected() {
        return storeSelected;
    }

    public void setStoreSelected(String storeSelected) {
        this.storeSelected = storeSelected;
    }

    public String getWelfare() {
        return welfare;
    }

    public void setWelfare(String welfare) {
        this.welfare = welfare;
    }

    public String getWelfareSelected() {
        return welfareSelected;
    }

    public void setWelfareSelected(String welfareSelected) {
        this.welfareSelected = welfareSelected;
    }

    public String getMy() {
        return my;
    }

    public void setMy(String my) {
        this.my = my;
    }

    public String getMySelected() {
        return mySelected;
    }

    public void setMySelected(String mySelected) {
        this.mySelected = mySelected;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
    }

    public int getBadgeRight() {
        return badgeRight;
    }

    public void setBadgeRight(int badgeRight) {
        this.badgeRight = badgeRight;
    }

    public boolean isDark() {
        return isDark;
    }

    public void setDark(boolean dark) {
        isDark = dark;
    }

    public String getBookShelfPageName() {
        return bookShelfPageName;
    }

    public void setBookShelfPageName(String bookShelfPageName) {
        this.bookShelfPageName = bookShelfPageName;
    }

    public String getBookShelfPageBgImg() {
        return bookShelfPageBgImg;
    }

    public void setBookShelfPageBgImg(String bookShelfPageBgImg) {
        this.bookShelfPageBgImg = bookShelfPageBgImg;
    }

    public String getBookShelfPageDropImg() {
        return bookShelfPageDropImg;
    }

    public void setBookShelfPageDropImg(String bookShelfPageDropImg) {
        this.bookShelfPageDropImg = bookShelfPageDropImg;
    }

    /**
     * This can be a default id such as DEFAULT_DAY_THEME rather than a folder name, because
     * getThemeConfig stamps whatever id it was given.
     */
    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getCommunitySelected() {
        return communitySelected;
    }

    public void setCommunitySelected(String communitySelected) {
        this.communitySelected = communitySelected;
    }
}
