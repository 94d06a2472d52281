/*
 * Holds the settings for a floating widget: the views to show, the host application, the start
 * position, whether dragging is disabled, pages where it stays hidden, and whether to hide it on
 * background or when the keyboard opens. The nested Builder collects these values and build()
 * copies each one into a new instance. The page list is copied into the config's own list, so
 * later builder calls do not change an already built config.
 */
package com.ixlefen.readx.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗的配置类
 */
public class FloatConfig {

    /**
     * Arbitrary view for a top message, set through floatTopMessageView on the builder.
     */
    private View floatTopMessageView;

    private AbstractFloatView floatView;

    private AbstractFloatView topFloatMessageView;

    private Application application;

    /**
     * Activity classes on which the widget is not shown. getPages returns this list itself, so
     * callers can change it.
     */
    private List<Class<? extends Activity>> pages=new ArrayList<>();

    private boolean hideWhenKeyBoardShow = false;//键盘弹起时是否需要隐藏

    private boolean hideWhenBackground = false;//app提到后台是否需要隐藏

    /**
     * Coordinates given to floatLocation; both are 0 when it is never called.
     */
    private int locationY;

    private int locationX;

    private boolean fixed;//是否要固定widget的位置

    public Application getApplication() {
        return application;
    }

    public AbstractFloatView getFloatView() {
        return floatView;
    }

    public View getFloatTopMessageView() {
        return floatTopMessageView;
    }

    public int getLocationX() {
        return locationX;
    }

    public int getLocationY() {
        return locationY;
    }

    public boolean isFixed() {
        return fixed;
    }

    public List<Class<? extends Activity>> getPages() {
        return pages;
    }

    public boolean isHideWhenBackground() {
        return hideWhenBackground;
    }

    public boolean isHideWhenKeyBoardShow() {
        return hideWhenKeyBoardShow;
    }

    /**
     * 配置信息类的建造
     */
    public static class Builder {

        private View floatTopMessageView;

        private AbstractFloatView floatView;

        private Application application;

        /**
         * Holds no duplicates, because both addNotShowPage overloads check contains before adding.
         */
        private List<Class<? extends Activity>> pages=new ArrayList<>();

        private boolean hideWhenKeyBoardShow;

        private boolean hideWhenBackground;

        private int locationY;

        private int locationX;

        private boolean fixed;

        /**
         * The application is the only constructor argument; every other setting defaults to null,
         * false or 0 until its setter is called.
         */
        public Builder(Application application) {
            this.application = application;
        }

        public Builder floatView(AbstractFloatView floatView) {
            this.floatView = floatView;
            return this;
        }

        public Builder floatTopMessageView(View view) {
            this.floatTopMessageView = view;
            return this;
        }

        /**
         * Stores both coordinates together; a later call replaces both.
         */
        public Builder floatLocation(int x, int y) {
            this.locationX=x;
            this.locationY=y;
            return this;
        }

        public Builder fixedLocation(boolean fixed) {
            this.fixed=fixed;
            return this;
        }

        /**
         * Adding a class that is already present leaves the list unchanged.
         */
        public Builder addNotShowPage(Class<? extends Activity> clazz) {
            if (!pages.contains(clazz))
               pages.add(clazz);
            return this;
        }

        //在这些页面上不显示FloatWidget
        public Builder addNotShowPage(Class<? extends Activity>... clazzes) {
            // Deduplicates against pages already added, including earlier entries from the same
            // array.
            for (Class<? extends Activity> clazz:clazzes) {
                if (!pages.contains(clazz))
                    pages.add(clazz);
            }

            return this;
        }

        //FloatWidget在app退回到后台的时候是否需要隐藏
        public Builder hideWhenBackground(boolean hide) {
            this.hideWhenBackground=hide;
            return this;
        }

        //FloatWidget在键盘弹起的时候是否立刻消失
        public Builder hideWhenKeyBoardShow(boolean hide) {
            this.hideWhenKeyBoardShow=hide;
            return this;
        }

        //构建配置类
        public FloatConfig build() {
            // The new config receives its own copy of the page list, so one builder can produce
            // several independent configs.
            FloatConfig floatConfig= new FloatConfig();
            floatConfig.application = this.application;
            floatConfig.fixed=this.fixed;
            floatConfig.floatView=this.floatView;
            floatConfig.floatTopMessageView=this.floatTopMessageView;
            floatConfig.locationX=this.locationX;
            floatConfig.locationY=this.locationY;
            // The new config's list is empty at this point, so clearing it has no effect and
            // addAll copies the builder's pages.
            floatConfig.pages.clear();
            floatConfig.pages.addAll(this.pages);
            floatConfig.hideWhenBackground=this.hideWhenBackground;
            floatConfig.hideWhenKeyBoardShow=this.hideWhenKeyBoardShow;
            return floatConfig;
        }


    }



}
