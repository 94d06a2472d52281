/*
 * Holds a theme's settings as a tree of plain objects that Gson fills from the theme JSON. A
 * TopicBean carries one DayBean under "day" and one under "night", and each DayBean groups the
 * objects read from the "bookDetail", "bookShelf", "reader" and "tabBar" keys plus a "name"
 * string. TopicManager parses the whole tree from the text TopicUtil returns, after TopicUtil has
 * rewritten the "@/" placeholder into an asset or file location. TopicUtil also parses and
 * rebuilds lists of ReaderBean on their own for a per-user preference. The classes keep no shared
 * state and, apart from toString, hold only fields, getters and setters.
 */
package com.jaltelio.QDReader.component.entity.topic;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root object matched to the top-level JSON object; both of its keys decode into the same DayBean
 * shape, so a field added to DayBean becomes readable for day and night alike.
 */
public class TopicBean {

    /**
     * Stays null when the JSON has no "day" key, because Gson leaves absent fields at their
     * default.
     */
    @SerializedName("day")
    private DayBean day;
    /**
     * Night settings reuse DayBean; null if the "night" key is absent.
     */
    @SerializedName("night")
    private DayBean night;

    /**
     * TopicManager logs this string after each parse.
     */
    @Override
    public String toString() {
        try {
            JSONObject topicBeanJson = new JSONObject();
            if (day != null) {
                JSONObject jsonObject = new JSONObject();
                if (day.getBookDetail() != null) {
                    JSONObject bookDetailJsonObject = new JSONObject();
                    jsonObject.put("bookDetail", bookDetailJsonObject);
                }

                topicBeanJson.put("day", jsonObject);
            }
            if (night != null) {
                topicBeanJson.put("night", new JSONObject());
            }
            return topicBeanJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws, so this method can return null instead of a
        // string.
        return null;
    }

    /**
     * May return null; TopicManager passes the bean to callers without checking which keys were
     * present.
     */
    public DayBean getDay() {
        return day;
    }

    /**
     * Returns this so both halves can be set in one expression, e.g. new
     * TopicBean().setDay(d).setNight(n).
     */
    public TopicBean setDay(DayBean day) {
        this.day = day;
        return this;
    }

    public DayBean getNight() {
        return night;
    }

    public TopicBean setNight(DayBean night) {
        this.night = night;
        return this;
    }

    /**
     * One look of the theme. Gson creates it even from an empty JSON object, leaving every field
     * null, so each nested bean must be null-checked before use.
     */
    public static class DayBean {
        /**
         * Null unless the JSON holds a "bookDetail" object.
         */
        @SerializedName("bookDetail")
        private BookDetailBean bookDetail;
        @SerializedName("bookShelf")
        private BookShelfBean bookShelf;
        @SerializedName("name")
        private String name;
        /**
         * Same ReaderBean type that TopicUtil saves in its per-user list, so a reader block from a
         * theme can go through TopicUtil.readerBean2String without conversion.
         */
        @SerializedName("reader")
        private ReaderBean reader;
        /**
         * The JSON key is "tabBar" while the field and its accessors say tabBarBean; the
         * annotation keeps them apart, so renaming the field does not change the JSON it reads.
         */
        @SerializedName("tabBar")
        private TabBarBean tabBarBean;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public BookDetailBean getBookDetail() {
            return bookDetail;
        }

        public void setBookDetail(BookDetailBean bookDetail) {
            this.bookDetail = bookDetail;
        }

        public BookShelfBean getBookShelf() {
            return bookShelf;
        }

        public void setBookShelf(BookShelfBean bookShelf) {
            this.bookShelf = bookShelf;
        }

        public ReaderBean getReader() {
            return reader;
        }

        public void setReader(ReaderBean reader) {
            this.reader = reader;
        }

        public TabBarBean getTabBarBean() {
            return tabBarBean;
        }

        /**
         * Unlike the other DayBean setters, which return void, this one returns this for chaining.
         */
        public DayBean setTabBarBean(TabBarBean tabBarBean) {
            this.tabBarBean = tabBarBean;
            return this;
        }

        /**
         * Tab bar settings: "img" decodes into image location strings and "data" into integer
         * sizes.
         */
        public static class TabBarBean {
            /**
             * Key "img" maps to bottomImgBean, so the Java name and the JSON name differ here too.
             */
            @SerializedName("img")
            private TabBarBottomImgBean bottomImgBean;
            @SerializedName("data")
            private TabBarBeanDataBean data;

            public TabBarBottomImgBean getBottomImgBean() {
                return bottomImgBean;
            }

            public void setBottomImgBean(TabBarBottomImgBean bottomImgBean) {
                this.bottomImgBean = bottomImgBean;
            }

            public TabBarBeanDataBean getData() {
                return data;
            }

            public TabBarBean setData(TabBarBeanDataBean data) {
                this.data = data;
                return this;
            }

            /**
             * Integer values read from the "data" object. A missing key leaves 0, and a fractional
             * JSON number such as 48.5 makes Gson throw for the whole parse, because every field
             * here is an int.
             */
            public static class TabBarBeanDataBean {
                @SerializedName("height")
                private int height;
                @SerializedName("iconWidth")
                private int iconWidth;
                @SerializedName("iconHeight")
                private int iconHeight;
                @SerializedName("badgeRight")
                private int badgeRight;

                public int getHeight() {
                    return height;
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

                /**
                 * Only setHeight returns this; the other setters in this class return void.
                 */
                public TabBarBeanDataBean setHeight(int height) {
                    this.height = height;
                    return this;
                }
            }

            /**
             * Image strings for the tab bar. After TopicUtil's placeholder replacement, a value
             * written as "@/tab.png" in the asset theme arrives here as "asset:/0/tab.png".
             */
            public static class TabBarBottomImgBean {
                /**
                 * Hyphenated keys cannot be Java identifiers, so each is bound through the
                 * annotation; in each pair the key ending "-a" fills the field named ...Selected
                 * and the plain key fills the other.
                 */
                @SerializedName("nav-bookshelf")
                private String bookshelf;
                @SerializedName("nav-bookshelf-a")
                private String bookshelfSelected;
                @SerializedName("nav-store-a")
                private String storeSelected;
                @SerializedName("nav-store")
                private String store;
                @SerializedName("nav-welfare-a")
                private String welfareSelected;
                @SerializedName("nav-welfare")
                private String welfare;
                @SerializedName("nav-my-a")
                private String mySelected;
                @SerializedName("nav-my")
                private String my;
                @SerializedName("bgImg")
                private String bgImg;
                @SerializedName("dropImg")
                private String dropImg;
                /**
                 * Decoded from a JSON array of strings; null, not an empty list, when the key is
                 * absent.
                 */
                @SerializedName("animationImg")
                private List<String> animationImg;

                public void setAnimationImg(List<String> animationImg) {
                    this.animationImg = animationImg;
                }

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

                public String getStoreSelected() {
                    return storeSelected;
                }

                public void setStoreSelected(String storeSelected) {
                    this.storeSelected = storeSelected;
                }

                public String getStore() {
                    return store;
                }

                public void setStore(String store) {
                    this.store = store;
                }

                public String getWelfareSelected() {
                    return welfareSelected;
                }

                public void setWelfareSelected(String welfareSelected) {
                    this.welfareSelected = welfareSelected;
                }

                public String getWelfare() {
                    return welfare;
                }

                public void setWelfare(String welfare) {
                    this.welfare = welfare;
                }

                public String getMySelected() {
                    return mySelected;
                }

                public void setMySelected(String mySelected) {
                    this.mySelected = mySelected;
                }

                public String getMy() {
                    return my;
                }

                public void setMy(String my) {
                    this.my = my;
                }

                public String getBgImg() {
                    return bgImg;
                }

                public void setBgImg(String bgImg) {
                    this.bgImg = bgImg;
                }

                public String getDropImg() {
                    return dropImg;
                }

                public void setDropImg(String dropImg) {
                    this.dropImg = dropImg;
                }

                /**
                 * Returns the stored list itself, so changes made by the caller show through this
                 * bean.
                 */
                public List<String> getAnimationImg() {
                    return animationImg;
                }
            }
        }

        /**
         * Reader settings, and also the element type of the list TopicUtil stores under a
         * "read_bg_array" preference key; TopicUtil.readerBean2String writes exactly the keys
         * bound here ("img" with "bgImg" and "boxImg", "color" with "settingBgColor"), so a saved
         * list parses back into these classes.
         */
        public static class ReaderBean {

            @SerializedName("img")
            private ImgBeanXX img;
            @SerializedName("color")
            private ColorBeanXX color;

            public ImgBeanXX getImg() {
                return img;
            }

            public void setImg(ImgBeanXX img) {
                this.img = img;
            }

            public ColorBeanXX getColor() {
                return color;
            }

            public void setColor(ColorBeanXX color) {
                this.color = color;
            }

            public static class ImgBeanXX {

                /**
                 * TopicUtil.deleteReadBg compares this value with String.equals to decide which
                 * saved entries to drop, so two spellings of the same location count as different.
                 */
                @SerializedName("bgImg")
                private String bgImg;
                @SerializedName("boxImg")
                private String boxImg;

                public String getBgImg() {
                    return bgImg;
                }

                public void setBgImg(String bgImg) {
                    this.bgImg = bgImg;
                }

                public String getBoxImg() {
                    return boxImg;
                }

                public void setBoxImg(String boxImg) {
                    this.boxImg = boxImg;
                }
            }

            public static class ColorBeanXX {

                /**
                 * Kept as a raw string; no parsing or format check happens in this class.
                 */
                @SerializedName("settingBgColor")
                private String settingBgColor;

                public String getSettingBgColor() {
                    return settingBgColor;
                }

                public void setSettingBgColor(String settingBgColor) {
                    this.settingBgColor = settingBgColor;
                }
            }
        }

        /**
         * Same layout as BookDetailBean but with its own copies of the image, data and animation
         * classes, so changing one set leaves the other unchanged.
         */
        public static class BookShelfBean {

            @SerializedName("img")
            private ImgBeanX img;
            @SerializedName("data")
            private DataBeanX data;
            /**
             * Null when the "animation" key is absent, rather than an object holding default
             * values.
             */
            @SerializedName("animation")
            private AnimationBeanX animation;

            public ImgBeanX getImg() {
                return img;
            }

            public void setImg(ImgBeanX img) {
                this.img = img;
            }

            public AnimationBeanX getAnimation() {
                return animation;
            }

            public void setAnimation(AnimationBeanX animation) {
                this.animation = animation;
            }

            public DataBeanX getData() {
                return data;
            }

            public void setData(DataBeanX data) {
                this.data = data;
            }

            public static class ImgBeanX {

                @SerializedName("dropImg")
                private String dropImg;
                @SerializedName("bgImg")
                private String bgImg;

                public String getBgImg() {
                    return bgImg;
                }

                public void setBgImg(String bgImg) {
                    this.bgImg = bgImg;
                }

                public String getDropImg() {
                    return dropImg;
                }

                public void setDropImg(String dropImg) {
                    this.dropImg = dropImg;
                }
            }

            /**
             * Five lists that Gson fills independently from JSON arrays, so their lengths are
             * whatever the JSON gives. dropX and dropTime hold Doubles, so a JSON 2 becomes 2.0,
             * while dropY, dropSize and dropDistance hold Integers, and a value such as 2.5 in
             * them makes the parse throw.
             */
            public static class DataBeanX {

                @SerializedName("dropY")
                private List<Integer> dropY;
                @SerializedName("dropX")
                private List<Double> dropX;
                @SerializedName("dropSize")
                private List<Integer> dropSize;
                @SerializedName("dropTime")
                private List<Double> dropTime;
                @SerializedName("dropDistance")
                private List<Integer> dropDistance;

                /**
                 * Returns the stored list itself rather than a copy.
                 */
                public List<Double> getDropX() {
                    return dropX;
                }

                public void setDropX(List<Double> dropX) {
                    this.dropX = dropX;
                }

                public List<Integer> getDropY() {
                    return dropY;
                }

                public void setDropY(List<Integer> dropY) {
                    this.dropY = dropY;
                }

                public List<Integer> getDropSize() {
                    return dropSize;
                }

                public void setDropSize(List<Integer> dropSize) {
                    this.dropSize = dropSize;
                }

                public List<Double> getDropTime() {
                    return dropTime;
                }

                public void setDropTime(List<Double> dropTime) {
                    this.dropTime = dropTime;
                }

                public List<Integer> getDropDistance() {
                    return dropDistance;
                }

                public void setDropDistance(List<Integer> dropDistance) {
                    this.dropDistance = dropDistance;
                }
            }

            public static class ColorBeanX {

                @SerializedName("topColor")
                private String topColor;

                public String getTopColor() {
                    return topColor;
                }

                public void setTopColor(String topColor) {
                    this.topColor = topColor;
                }
            }

            public static class AnimationBeanX {

                @SerializedName("name")
                private String name;
                /**
                 * A primitive, so a missing "status" key reads as false.
                 */
                @SerializedName("status")
                private boolean status;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isStatus() {
                    return status;
                }

                public void setStatus(boolean status) {
                    this.status = status;
                }
            }
        }

        /**
         * Decodes the "bookDetail" object with "img", "data" and "animation" keys, each null when
         * missing.
         */
        public static class BookDetailBean {

            @SerializedName("img")
            private ImgBean img;
            @SerializedName("data")
            private DataBean data;
            @SerializedName("animation")
            private AnimationBean animation;


            public ImgBean getImg() {
                return img;
            }

            public void setImg(ImgBean img) {
                this.img = img;
            }

            public AnimationBean getAnimation() {
                return animation;
            }

            public void setAnimation(AnimationBean animation) {
                this.animation = animation;
            }

            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            public static class ImgBean {

                @SerializedName("dropImg")
                private String dropImg;
                @SerializedName("bgImg")
                private String bgImg;

                public String getBgImg() {
                    return bgImg;
                }

                public void setBgImg(String bgImg) {
                    this.bgImg = bgImg;
                }

                public String getDropImg() {
                    return dropImg;
                }

                public void setDropImg(String dropImg) {
                    this.dropImg = dropImg;
                }
            }

            /**
             * Same typing rules as BookShelfBean.DataBeanX: the Double lists accept whole numbers,
             * and the Integer lists reject fractions.
             */
            public static class DataBean {

                @SerializedName("dropY")
                private List<Integer> dropY;
                @SerializedName("dropX")
                private List<Double> dropX;
                @SerializedName("dropSize")
                private List<Integer> dropSize;
                @SerializedName("dropTime")
                private List<Double> dropTime;
                @SerializedName("dropDistance")
                private List<Integer> dropDistance;

                public List<Double> getDropX() {
                    return dropX;
                }

                public void setDropX(List<Double> dropX) {
                    this.dropX = dropX;
                }

                public List<Integer> getDropY() {
                    return dropY;
                }

                public void setDropY(List<Integer> dropY) {
                    this.dropY = dropY;
                }

                public List<Integer> getDropSize() {
                    return dropSize;
                }

                public void setDropSize(List<Integer> dropSize) {
                    this.dropSize = dropSize;
                }

                public List<Double> getDropTime() {
                    return dropTime;
                }

                public void setDropTime(List<Double> dropTime) {
                    this.dropTime = dropTime;
                }

                public List<Integer> getDropDistance() {
                    return dropDistance;
                }

                public void setDropDistance(List<Integer> dropDistance) {
                    this.dropDistance = dropDistance;
                }
            }

            public static class ColorBean {

                @SerializedName("topColor")
                private String topColor;

                public String getTopColor() {
                    return topColor;
                }

                public void setTopColor(String topColor) {
                    this.topColor = topColor;
                }
            }

            public static class AnimationBean {

                @SerializedName("name")
                private String name;
                /**
                 * Falls back to false when the JSON omits "status".
                 */
                @SerializedName("status")
                private boolean status;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isStatus() {
                    return status;
                }

                public void setStatus(boolean status) {
                    this.status = status;
                }
            }
        }
    }
}
