/*
 * Holds the text of a permission dialog. Title, content and confirm label are fixed at
 * construction. The cancel label is set only through the builder. The builder changes one instance
 * and build() returns that same object, so a cancer call made after build still changes the
 * returned setting.
 */
package com.daltetix.permissions.param;

/**
 * 详细二级二级权限弹框构造
 */
public final class DialogSetting {

    /**
     * 弹框提示
     */
    private final String title;

    /**
     * 弹框内容描述
     */
    private final String content;

    /**
     * 弹框确认
     */
    private final String confirm;

    /**
     * 弹框取消(默认为null)
     */
    private String cancer;

    private DialogSetting(String title, String content, String confirm) {
        this.title = title;
        this.content = content;
        this.confirm = confirm;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getConfirm() {
        return confirm;
    }

    public String getCancer() {
        return cancer;
    }

    public final static class DialogSettingBuilder {
        private final DialogSetting setting;

        public DialogSettingBuilder(String title, String content, String confirm) {
            this.setting = new DialogSetting(title, content, confirm);
        }

        public DialogSettingBuilder cancer(String cancer) {
            setting.cancer = cancer;
            return this;
        }

        public DialogSetting build() {
            return setting;
        }

        /**
         * produceBuild sets no cancel label, so getCancer returns null. secondBuild sets both a
         * confirm and a cancel label.
         */
        public static DialogSetting produceBuild(String title, String content) {
            return new DialogSettingBuilder(title, content, "我知道了").build();
        }

        public static DialogSetting secondBuild(String title, String content) {
            return new DialogSettingBuilder(title, content, "确认").cancer("取消").build();
        }
    }
}
