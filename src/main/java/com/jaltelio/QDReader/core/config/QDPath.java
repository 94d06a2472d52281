/*
 * Builds the file-system locations the app uses, nearly all of them under a root set up once by
 * HXAppPath.init in the static initializer. Most methods return a named subdirectory of that root,
 * or a fixed file name appended to it. The per-book, per-epub and reading-background methods also
 * migrate data. When the location under the default path is absent but the one under the regular
 * path exists, they copy it across and verify the copy with isCopied. They delete the old location
 * only after that check passes. A few paths sit in the app's private files or cache directory
 * instead.
 */
package com.jaltelio.QDReader.core.config;

import android.net.Uri;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.io.FileUtil;

import java.io.File;

public class QDPath
{
    static {
        // Runs once when the class is first used, before any of its methods, so the root is set
        // before any path is asked for.
        HXAppPath.init("HXReader");
    }

    public static String getRootPath() {
        return HXAppPath.getRootPath();
    }

    public static Uri getImagePathUri(String name)
    {
        return Uri.parse("file://" + name);
    }

    public static String getGameDownLoadPath()
    {
        return HXAppPath.getSubPath("games");
    }

    public static String getCachePath() {
        return HXAppPath.getSubPath("cache");
    }

    public static String getImagePath() {
        return HXAppPath.getSubPath("image");
    }

    /**
     * The images that React Native pages cache: Fresco's disk cache, its default folder
     * image_cache in the application's cache directory.
     */
    public static String getRNImagePath(android.content.Context context) {
        return context.getApplicationContext().getCacheDir().getAbsolutePath() + "/image_cache/";
    }

    public static String getShareImagePath() {
        return HXAppPath.getSubPath("image/share");
    }

    public static String getLoadImagePath(){
        return HXAppPath.getSubPath("image/load");
    }

    public static String getSplashPath() {
        return HXAppPath.getSubPath("splash");
    }

    public static String getBookPath() {
        return HXAppPath.getSubPath("book");
    }

    /**
     * The migration methods call this with true for the new location, and the no-argument
     * getBookPath for the old one.
     */
    public static String getBookPath(boolean forceUseDefaultPath) {
        return HXAppPath.getSubPath("book",forceUseDefaultPath);
    }

    public static String getComicPath() {
        return HXAppPath.getSubPath("comic/offline");
    }

    public static String getEpubPath() {
        // Passes false explicitly, whereas the no-argument getBookPath calls the single-argument
        // getSubPath.
        return getEpubPath(false);
    }

    public static String getEpubPath(boolean forceUseDefaultPath) {
        return HXAppPath.getSubPath("epub",forceUseDefaultPath);
    }

    public static String getAudioPath() {
        return HXAppPath.getSubPath("audio");
    }

    public static String getSkinPath(){
        return HXAppPath.getSubPath("skin");
    }

    public static String getLogPath() {
        return HXAppPath.getSubPath("log");
    }

    public static String getXLogPath() {
        return HXAppPath.getSubPath("xlog");
    }

    public static String getLocalCoverPath() {
        return HXAppPath.getSubPath("cover");
    }

    public static String getSDCardDBFilePath() {
        // Plain file names appended straight to the root string, with no subdirectory level.
        return HXAppPath.getRootPath() + "QDReader";
    }

    public static String getSDCardConfigFilePath() {
        return HXAppPath.getRootPath() + "QDConfig";
    }

    public static String getSDCardQDHttpLogDBFilePath() {
        return HXAppPath.getRootPath() + "QDHttpLog";
    }

    /**
     * Resolves book/<bookId>/<qdUserId>/ under the default book path, so book 42 for user 7 ends
     * in 42/7/. An existing new directory is returned at once. Otherwise an existing old one is
     * copied over first. The new path is returned in every case, even when neither location exists
     * or the copy check fails, so callers may get a directory that is not there yet.
     */
    public static String getBookUserPath(long qdUserId, long bookId) {
        //新目录不存在而旧目录存在时，把旧目录迁移到新目录
        String newPath = getBookPath(true) + bookId + "/" + qdUserId + "/";
        if (new File(newPath).exists())
        {
            return newPath;
        }

        String oldPath = getBookPath() + bookId + "/" + qdUserId + "/";
        File oldFile = new File(oldPath);
        if (oldFile.exists())
        {
            // Copies before deleting, so the old files are removed only after the copy has been
            // checked as complete.
            FileUtil.copyAllFile(oldPath, newPath);
            if (isCopied(oldFile, new File(newPath)))
            {
                FileUtil.deleteAllFiles(oldFile);
            }
        }

        return newPath;
    }

    /**
     * Same migration as getBookUserPath, applied to epub/<bookId>/<qdUserId>/ under the two epub
     * paths.
     */
    public static String getEpubBookUserPath(long qdUserId, long bookId) {
        //新目录不存在而旧目录存在时，把旧目录迁移到新目录
        String newPath = getEpubPath(true) + bookId + "/" + qdUserId + "/";
        if (new File(newPath).exists())
        {
            return newPath;
        }

        String oldPath = getEpubPath() + bookId + "/" + qdUserId + "/";
        File oldFile = new File(oldPath);
        if (oldFile.exists())
        {
            FileUtil.copyAllFile(oldPath, newPath);
            if (isCopied(oldFile, new File(newPath)))
            {
                FileUtil.deleteAllFiles(oldFile);
            }
        }

        return newPath;
    }

    /**
     * Walks the source tree. A directory matches only if the destination is a directory and every
     * child matches recursively, so one missing or short file blocks the delete. An empty source
     * directory matches any existing destination directory. Files are compared by length alone,
     * not by content.
     */
    private static boolean isCopied(File src, File dst) {
        if (src.isDirectory())
        {
            File[] children = src.listFiles();
            // listFiles returns null when the directory cannot be listed. That case counts as not
            // copied, so nothing is deleted.
            if (children == null || !dst.isDirectory())
            {
                return false;
            }
            for (File child : children)
            {
                if (!isCopied(child, new File(dst, child.getName())))
                {
                    return false;
                }
            }
            return true;
        }
        return dst.isFile() && dst.length() == src.length();
    }

    public static String getAudioUserPath(long audioId) {
        return getAudioPath() + audioId + "/";
    }

    /**
     * Skin locations are built from the skin name alone. skin/<name>/ holds the archive <name>,
     * its <name>.temp file, the t/ folder and the extracted ex/ folder.
     */
    public static String getSkinUserPath(long qdUserId,String name){
        return getSkinPath()+name+"/";
    }

    public static String getSkinTagPath(long qdUserId,String name){
        return getSkinPath()+name+"/t/";
    }

    public static String getSkinZipPath(long qdUserId,String name){
        return getSkinPath()+name+"/"+name;
    }

    public static String getSkinZipPathTemp(long qdUserId,String name){
        return getSkinPath()+name+"/"+name +".temp";
    }

    public static String getSkinPathExtract(long qdUserId,String name){
        return getSkinPath()+name+"/"+"ex"+"/";
    }

    public static String getBookImageDirectoryPath()
    {
        return HXAppPath.getSubPath("bookimage");
    }
    public static String getBookImageDownloadDirectoryPath()
    {
        return HXAppPath.getSubPath("downloadimage");
    }

    public static String getUpgradeAPKFilePath()
    {
        return HXAppPath.getRootPath() + "welvitec.apk";
    }
    public static String getCloudConfigPath(){
        return HXAppPath.getRootPath() + "Conf.json";
    }
    public static String get515DataPath() {
        return HXAppPath.getRootPath() + "Action.json";
    }
    public static String getDailyReadingPath() {
        return HXAppPath.getRootPath() + "DailyReading.json";
    }
    public static String getCheckInPath() {
        return HXAppPath.getRootPath() + "CheckIn.json";
    }


    public static String getUpgrageAPKConfigPath()
    {
        return HXAppPath.getRootPath() + "YQReaderAndroidUpdate.xml";
    }

    public static String getFontsPath() {
        return HXAppPath.getSubPath("fonts");
    }
    /**
     * 应用私有目录下的 url.json 文件路径
     */
    public static String getUrlPath()
    {
        return ApplicationContext.getInstance().getFilesDir().getAbsolutePath() + "/url.json";
    }

    public static String getPluginPath(String pluginName) {
        // For example, pluginName "foo" gives the plugin directory followed by foo.jar.
        return HXAppPath.getSubPath("plugin") + pluginName + ".jar";
    }

    public static String getThemePath(){
        return HXAppPath.getSubPath("theme");
    }

    public static String getThemeZipPath(String name){
        // Theme files use the same layout as skins: theme/<name>/<name>, its .temp sibling and
        // ex/.
        return getThemePath()+name+"/"+name;
    }
    public static String getThemeZipPathTemp(String name){
        return getThemePath()+name+"/"+name +".temp";
    }
    public static String getThemePathExtract(String name){
        return getThemePath()+name+"/"+"ex"+"/";
    }

    /**
     * 阅读背景目录
     */
    public static String getReaderBgPath(){
        return HXAppPath.getSubPath("readbg");
    }

    public static String getReaderBgPath(boolean forceUseDefaultPath) {
        return HXAppPath.getSubPath("readbg",forceUseDefaultPath);
    }

    /**
     * 当新目录不存在，并且老目录存在时，把老目录拷贝到新目录并删除老目录
     */
    public static String getReaderBgPathById(String bgid) {

        // Migrates readbg/<bgid> in the same way as the book paths. The entry may be a file or a
        // directory, since isCopied handles both.
        String newPath = getReaderBgPath(true) + bgid;
        if (new File(newPath).exists())
        {
            return newPath;
        }

        String oldPath = getReaderBgPath() + bgid;
        File oldFile = new File(oldPath);
        if (oldFile.exists())
        {
            FileUtil.copyAllFile(oldPath, newPath);
            if (isCopied(oldFile, new File(newPath)))
            {
                FileUtil.deleteAllFiles(oldFile);
            }
        }

        return newPath;
    }

    /**
     * 当新目录不存在，并且老目录存在时，把老目录拷贝到新目录并删除老目录
     */
    public static String getReaderBgZipPath(String bgid) {

        // Migrates just the archive readbg/<bgid>/<bgid>, separately from the whole-entry move
        // done by getReaderBgPathById.
        String newPath = getReaderBgPath(true) + bgid+"/"+bgid;
        if (new File(newPath).exists())
        {
            return newPath;
        }

        String oldPath = getReaderBgPath() + bgid+"/"+bgid;
        File oldFile = new File(oldPath);
        if (oldFile.exists())
        {
            FileUtil.copyAllFile(oldPath, newPath);
            if (isCopied(oldFile, new File(newPath)))
            {
                FileUtil.deleteAllFiles(oldFile);
            }
        }

        return newPath;
    }

    public static String getReaderBgZipPathTemp(String bgid) {

        // The .temp sibling of the background archive gets the same copy, verify and delete
        // migration.
        String newPath = getReaderBgPath(true) + bgid+"/"+bgid+".temp";
        if (new File(newPath).exists())
        {
            return newPath;
        }

        String oldPath = getReaderBgPath() + bgid+"/"+bgid+".temp";
        File oldFile = new File(oldPath);
        if (oldFile.exists())
        {
            FileUtil.copyAllFile(oldPath, newPath);
            if (isCopied(oldFile, new File(newPath)))
            {
                FileUtil.deleteAllFiles(oldFile);
            }
        }

        return newPath;
    }

    public static String getReaderBgPathExtract(String bgid) {

        // Extracted background files under readbg/<bgid>/ex/ are migrated as a directory tree,
        // verified child by child.
        String newPath = getReaderBgPath(true) + bgid+"/"+"ex"+"/";
        if (new File(newPath).exists())
        {
            return newPath;
        }

        String oldPath = getReaderBgPath() + bgid+"/"+"ex"+"/";
        File oldFile = new File(oldPath);
        if (oldFile.exists())
        {
            FileUtil.copyAllFile(oldPath, newPath);
            if (isCopied(oldFile, new File(newPath)))
            {
                FileUtil.deleteAllFiles(oldFile);
            }
        }

        return newPath;
    }

    public static String getApkPath(){
        return HXAppPath.getSubPath("apk");
    }
    public static String getPagPath(){
        return HXAppPath.getSubPath("pag");
    }
    public static String getMediaPath(){
        return HXAppPath.getSubPath("media");
    }

    public static String getSpecialLogPath() {
        return HXAppPath.getSubPath("specialLog");
    }
}
