/*
 * Helpers for external-storage files: a mount check, creating a folder and a file, appending text
 * lines, locating the update package file, mapping a url to a cache file, and clearing a folder
 * tree. createFile, getFile and getCacheFile all write their results into the shared static
 * updateDir and updateFile, so whichever of them ran last decides what those fields hold.
 * createFile also records in isCreateFileSucess whether the package file is ready.
 */
package cn.xs8.app.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.xs8.app.log.Xs8_Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

    /**
     * Shared by several methods below, so read these fields right after the call that set them.
     */
    public static File updateDir = null;
    public static File updateFile = null;
    /**
     * True after createFile when storage is mounted and the file either already existed or was
     * created.
     */
    public static boolean isCreateFileSucess;
    public static final String AppFILE="hongxiuapp";
    /**
     * 判断是否有sd
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static void CreateText(String path, String filenameTemp) {

        File file = new File(path);
        Xs8_Log.log_e(new FileUtil(), "下载根目录是否存在："+path+file. exists());
        // mkdirs also creates any missing parent folders.
        if (!file.exists()) {
            file.mkdirs();
            Log.e("FileUtil", "**************创建书籍文件夹************");
        }

        // filenameTemp is a full path in its own right, not a name inside path; errors while
        // creating it are swallowed.
        File dir = new File(filenameTemp);

        Xs8_Log.log_e(new FileUtil(), "下载根目录是否存在："+filenameTemp+file. exists());

        if (!dir.exists()) {
            try {
                dir.createNewFile();
                Log.e("FileUtil", "**************创建书籍文件************");
            } catch (Exception e) {

            }
        }


    }

    public static void print(String content, String filenameTemp) {
        FileWriter fw = null;
        BufferedWriter bw = null;
        Log.e("FileUtil", "下载根目录是否存在："+filenameTemp);
        try {
            // Opens in append mode, so each call adds content plus a line break at the end of the
            // file.
            fw = new FileWriter(filenameTemp, true);
            bw = new BufferedWriter(fw);
            String myreadline = content;
            bw.write(myreadline);
            bw.newLine();
            bw.flush();
            bw.close();
            fw.close();

        } catch (IOException e1) {

            e1.printStackTrace();

            // If writing failed partway, closes whatever was opened; errors on close are ignored.
            try {
                if (bw != null)
                    bw.close();
                if (fw != null)
                    fw.close();
            } catch (IOException e2) {

            }

        }
    }




    /**
     * 在SD卡上创建文件
     *
     * @param app_name
     */
    public static void createFile(String app_name) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            // Success is set up front and cleared only if creating the file throws, so an existing
            // file counts as success.
            isCreateFileSucess = true;

            updateDir = new File(Environment.getExternalStorageDirectory()
                    + "/hongxiuapp/");
            updateFile = new File(updateDir + "/" + app_name + ".apk");

            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }
            if (!updateFile.exists()) {
                try {
                    updateFile.createNewFile();
                } catch (IOException e) {
                    isCreateFileSucess = false;
                    e.printStackTrace();
                }

            }

        } else {
            isCreateFileSucess = false;
        }

    }

    /**
     * 获取SD卡上已存在的apk文件
     *
     * @param app_name
     * @return 文件不存在时返回null
     */
    public static File getFile(String app_name) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            updateDir = new File(Environment.getExternalStorageDirectory()
                    + "/hongxiuapp/");
            updateFile = new File(updateDir + "/" + app_name + ".apk");
            // The static fields are updated even when this returns null.
            if (updateFile.exists()) {
                return updateFile;
            }

        }
        return null;
    }
    /**
     * 获取url对应的缓存文件
     *
     * @param context
     * @param url
     * @return 没有SD卡时返回null
     */
    public static File getCacheFile(Context context, String url) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {

            //缓存目录
            updateDir = new File(context.getExternalCacheDir()
                    + "/cache");
            // The cache folder sits under the app's external cache directory and is created on
            // first use.
            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }

            // Only a File handle is built; the file itself is not created, and its name is the
            // MD5util.getMD5 result for the url.
            updateFile = new File(updateDir + "/" + MD5util.getMD5(url));
            return updateFile;

        }
        return null;
    }
    public static boolean delFile(String strPath) {
        File file = new File(strPath);
        // Non-directories and missing paths are left alone, and the result is true in every case.
        if(file.exists()&&file.isDirectory()){
            // The directory itself is removed only if it was already empty; otherwise only its
            // contents are deleted.
            if(file.listFiles().length==0){
                file.delete();
            }else{
                File[] ff=file.listFiles();
                for(int i=0;i<ff.length;i++){
                    // Subfolders are emptied first so the delete that follows can succeed: for a
                    // folder a holding file x and folder b with file y, y goes in the nested call,
                    // then x and b are deleted, and a stays.
                    if(ff[i].isDirectory()){
                        delFile(ff[i].getAbsolutePath());
                    }
                    ff[i].delete();
                }
            }
        }
        return true;
    }

}
