/*
 * Builds file paths for the SDK's storage folders on top of AppPath, which the static block
 * initializes with "LoginSDK". Folder getters pass a folder name to AppPath.getSubPath, and file
 * getters append a file name to AppPath.getRootPath. The per-user book paths add bookId and then
 * the user id. Names are joined by plain concatenation with no separator added in between, so each
 * result lies inside the root or sub folder only when the AppPath value ends with a separator.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.net.Uri;

public class Path {

    static {
        // The static block runs once, when the class is first used, so AppPath is set up before
        // any getter below returns a path.
        AppPath.init("LoginSDK");
    }

    /**
     * 根目录名称
     *
     * @return
     */
    public static String getRootPath() {
        return AppPath.getRootPath();
    }


    /***
     * 通过图片文件路径转换成对应的uri
     *
     * @param imageUrl
     * @return
     */
    public static Uri getImagePathUri(String imageUrl) {

        return Uri.parse("file://" + imageUrl);
    }


    /****
     * 游戏存放路径
     */
    public static String getGameDownLoadPath() {
        return AppPath.getSubPath("games");
    }

    /**
     * 缓存路径
     */
    public static String getCachePath() {

        return AppPath.getSubPath("cache");
    }

    /**
     * 图片路径
     */
    public static String getImagePath() {
        return AppPath.getSubPath("image");
    }

    /**
     * SD卡图书路径
     */
    public static String getBookPath() {
        return AppPath.getSubPath("book");
    }


    /**
     * epub路径
     */
    public static String getEpubPath() {
        return AppPath.getSubPath("epub");
    }

    /**
     * 听书文件路径
     */
    public static String getAudioPath() {
        return AppPath.getSubPath("audio");
    }

    /**
     * 日志路径
     */
    public static String getLogPath() {
        return AppPath.getSubPath("log");
    }

    /**
     * 封面文件夹
     */
    public static String getLocalCoverPath() {
        return AppPath.getSubPath("cover");
    }

    /**
     * 获取SD卡数据库文件路径
     */
    public static String getSDCardDBFilePath() {
        // These files sit directly under the root, not inside a sub folder.
        return AppPath.getRootPath() + "QDReader";
    }

    /**
     * Get the path of the configuration file
     */
    public static String getSDCardConfigFilePath() {
        return AppPath.getRootPath() + "QDConfig";
    }

    /**
     * Get the path of the http log database
     */
    public static String getSDCardQDHttpLogDBFilePath() {
        return AppPath.getRootPath() + "QDHttpLog";
    }


    /**
     * 获取用户下载的Book文件目录
     */
    public static String getBookUserPath(long qdUserId, long bookId) {
        // Example: with book path B, bookId 12 and user 34 the result is "B12/34/", ending with a
        // slash.
        return getBookPath() + bookId + "/" + qdUserId + "/";
    }

    /**
     * 获取用户下载的Epub Book文件目录
     */
    public static String getEpubBookUserPath(long qdUserId, long bookId) {
        return getEpubPath() + bookId + "/" + qdUserId + "/";
    }

    /**
     * Get the storage path of the cover picture of the book
     */
    public static String getBookImageDirectoryPath() {
        return AppPath.getSubPath("bookimage");
    }

    /**
     * 下载图片路径
     */
    public static String getBookImageDownloadDirectoryPath() {
        return AppPath.getSubPath("downloadimage");
    }



    /**
     * 升级APK文件路径
     */
    public static String getUpgradeAPKFilePath() {
        return AppPath.getRootPath() + "QDReader.apk";
    }


    /**
     * 获取云配置路径
     */
    public static String getCloudConfigPath() {
        return AppPath.getRootPath() + "Conf.json";
    }

    /**
     * 获取515数据路径
     */
    public static String get515DataPath() {
        return AppPath.getRootPath() + "Action.json";
    }

    /**
     * 获取每日读路径
     */
    public static String getDailyReadingPath() {
        return AppPath.getRootPath() + "DailyReading.json";
    }

    /**
     * 获取签到路径
     */
    public static String getCheckInPath() {
        return AppPath.getRootPath() + "CheckIn.json";
    }

    /**
     * 升级配置文件路径
     */
    public static String getUpgrageAPKConfigPath() {
        return AppPath.getRootPath() + "QDReaderAndroidUpdateNew.xml";
    }

    /**
     * 字体路径
     */
    public static String getFontsPath() {
        return AppPath.getSubPath("fonts");
    }

    /**
     * 获取插件路径
     */
    public static String getPluginPath(String fileName) {
        // Example: fileName "x" gives the plugin folder path followed by "x.jar".
        return AppPath.getSubPath("plugin") + fileName + ".jar";
    }

    /**
     * Path for apk patch
     */
    public static String getPatchSDCardPath() {
        return AppPath.getSubPath("patch");
    }

    /**
     * Path for game
     */
    public static String getGameSDCardPath() {
        return AppPath.getSubPath("game");
    }

    /**
     * The path name of the picture
     */
    public static String getImagePathName() {
        // Gives only the folder name, the same name getImagePath passes to AppPath.
        return "image";
    }

}
