/*
 * Keeps an on-disk cache of mantle ads for each position ID, under a base folder of
 * <files>/YWMediation/mantleAd/<positionId>. That folder holds a JSON "adData" file and a
 * "material/<aid>/<creativeId>/<version>" folder for each ad, which in turn holds "ad.zip" and its
 * unpacked "ad" folder. saveAdData writes the ad list, and saveVideoFile queues an asynchronous
 * zip download whose completion runs checkVideoFile to unpack it and leave a "video" file.
 * getCachedAdList later reads adData back and keeps only ads whose video file exists, while
 * deleteOldFile prunes material folders not used by cached or playing ads.
 */
package com.ixlefen.cooperate.adsdk.gdt.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.async.task.AdTaskHandler;
import com.ixlefen.cooperate.adsdk.async.task.listener.AdDownloadListener;
import com.ixlefen.cooperate.adsdk.async.task.sub.AdDownloadTask;
import com.ixlefen.cooperate.adsdk.gdt.model.GDTMantleAd;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MantleAdCacheUtil {
    private static final String TAG = "YWAD.MantleAdCacheUtil";

    /**
     * Prefers the app's external files folder and falls back to internal storage when that is
     * null. For example, position "p1" gives <base>/YWMediation/mantleAd/p1, created if absent; a
     * null context or empty positionId returns null.
     */
    public static File getMantleAdCacheDir(Context context,String positionId) {
        if (context == null || TextUtils.isEmpty(positionId)) {
            return null;
        }
        File cacheDir = context.getExternalFilesDir("");
        String dirPath = "";
        if (cacheDir == null) {
            dirPath = context.getFilesDir().getAbsolutePath();
        } else {
            dirPath = cacheDir.getAbsolutePath();
        }
        dirPath += "/YWMediation/mantleAd/" + positionId;
        File mantleAdDir = new File(dirPath);
        if (!mantleAdDir.exists()) {
            mantleAdDir.mkdirs();
        }
        return mantleAdDir;
    }
    /**
     * Calling getMantleAdCacheDir here also creates the position folder as a side effect, before
     * adData has been written.
     */
    public static String getMantleAdDataPath(Context context,String positionId) {
        if (context == null || TextUtils.isEmpty(positionId)) {
            return null;
        }

        return getMantleAdCacheDir(context,positionId).getAbsolutePath() + "/adData";
    }
    /**
     * Parent of every per-ad video folder; deleteOldFile walks this tree.
     */
    private static File getMantleAdMaterialDir(Context context,String positionId) {
        if (context == null || TextUtils.isEmpty(positionId)) {
            return null;
        }


        String dirPath = getMantleAdCacheDir(context,positionId).getAbsolutePath() + "/material";
        File materialDir = new File(dirPath);
        if (!materialDir.exists()) {
            materialDir.mkdirs();
        }
        return materialDir;
    }
    /**
     * Builds material/<aid>/<creativeId>/<version> for one ad. The isInsideDir check rejects IDs
     * that resolve outside the material folder (for example an aid of ".."), returning null before
     * any folder is made.
     */
    public static File getMantleAdVideoDir(Context context,GDTMantleAd gdtMantleAd) {
        if (context == null || TextUtils.isEmpty(gdtMantleAd.getPositionId())) {
            return null;
        }
        File materialDir = getMantleAdMaterialDir(context,gdtMantleAd.getPositionId());
        String dirPath = materialDir.getAbsolutePath() + "/" + gdtMantleAd.getAid() + "/" + gdtMantleAd.getCreativeId() + "/" + gdtMantleAd.getVersion();
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);
        if (!isInsideDir(materialDir, dir)) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
    /**
     * String concatenation of the File gives <videoDir>/ad.zip, which becomes the download target
     * in saveVideoFile.
     */
    public static String getMantleAdZipDownloadPath(Context context,GDTMantleAd gdtMantleAd) {
        return getMantleAdVideoDir(context,gdtMantleAd) + "/" + "ad.zip";
    }
    /**
     * Target folder for unpacking; checkVideoFile and getVideoFile both derive their paths from
     * it.
     */
    public static String getMantleAdZipUncompressDirPath(Context context,GDTMantleAd gdtMantleAd) {
        return getMantleAdVideoDir(context,gdtMantleAd) + "/" + "ad";
    }
    /**
     * Returns true only when FileUtil.string2File returns a file that exists afterwards; empty
     * data or an unusable context or position returns false without writing.
     */
    public static boolean saveAdData(Context context,String positionId,String data) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        String adDataPath = MantleAdCacheUtil.getMantleAdDataPath(context,positionId);

        if (TextUtils.isEmpty(adDataPath)) {
            return false;
        }
        File adDataFile = null;
        adDataFile = FileUtil.string2File(data,adDataPath);
        boolean result = adDataFile != null && adDataFile.exists();
        if (result) {
            AdLog.i(TAG,"保存广告数据成功");
        }

        return result;
    }

    /**
     * Returns false in every case, because the download only runs later on AdTaskHandler; the real
     * outcome comes through downloadListener.onDone. Nothing is queued when the ad's JSON data
     * string is empty, and then the listener is never called.
     */
    public static boolean saveVideoFile(Context context, GDTMantleAd gdtMantleAd, AdDownloadListener downloadListener) {

        if (!TextUtils.isEmpty(gdtMantleAd.getJsonDataString())) {
            //开始下载
            final String downloadPath = getMantleAdZipDownloadPath(context,gdtMantleAd);
            String url = gdtMantleAd.getZipUrl();
            AdLog.i(TAG,"准备开始下载视频文件，路径：" + downloadPath + ",url:" + url);
            AdDownloadTask adDownloadTask = new AdDownloadTask(context, downloadPath,url);
            // The wrapper lets a successful network download still report false when the unpacked
            // content fails checkVideoFile. The listener may be null.
            adDownloadTask.setListener(new AdDownloadListener() {
                @Override
                public void onStart() {
                    if (downloadListener != null) {
                        downloadListener.onStart();
                    }
                }

                @Override
                public void onDone(boolean isSuccess) {
                    if (isSuccess) {
                        AdLog.i(TAG,"从网络下载文件成功");

                        // Unpacks and validates in the download callback, so the zip is removed
                        // before the caller hears the result.
                        boolean checkVideoFile = checkVideoFile(context, gdtMantleAd, downloadPath);

                        if (downloadListener != null) {
                            downloadListener.onDone(checkVideoFile);
                        }
                    } else {
                        AdLog.i(TAG,"从网络下载文件失败");
                        if (downloadListener != null) {
                            downloadListener.onDone(false);
                        }
                    }
                }
            });
            AdTaskHandler.getInstance().addTask(adDownloadTask);


        } else {
            AdLog.i(TAG,"jsondata为空");

        }
        return false;
    }

    /**
     * False both when the path can't be built and when the "video" file is absent; the path is
     * logged only in the first case.
     */
    public static boolean isVideoFileExists(Context context,GDTMantleAd gdtMantleAd) {
        File videoFile = getVideoFile(context,gdtMantleAd);
        boolean result = false;
        if (videoFile != null) {

            result = videoFile.exists();
            AdLog.d(TAG, "isVideoFileExists:" + result + ",filePath:" + videoFile.getAbsolutePath());
        }
        return result;
    }

    /**
     * Fixed name "video" inside the unpacked folder; checkVideoFile renames the animation file to
     * this name, so both must agree.
     */
    public static File getVideoFile(Context context, GDTMantleAd gdtMantleAd) {
        String uncompressDirPath = getMantleAdZipUncompressDirPath(context,gdtMantleAd);
        return new File(uncompressDirPath,"video");
    }

    /**
     * 检查下载的文件是否合法
     */
    private static boolean checkVideoFile(Context context,GDTMantleAd gdtMantleAd,String downloadFilePath) {
        boolean result = false;


        String uncompressDirPath = getMantleAdZipUncompressDirPath(context,gdtMantleAd);
        try {
            FileUtil.zipUncompress(downloadFilePath, uncompressDirPath);
            File jsonFile = new File(uncompressDirPath,"manifest.json");

            if (jsonFile.exists()) {
                AdLog.i(TAG,"解压文件成功,json文件存在");
                JSONObject jsonObject = FileUtil.readFile2Json(jsonFile.getAbsolutePath());
                int superMaskType = jsonObject.optInt("superMaskType");
                if (superMaskType == 3) {

                    AdLog.i(TAG,"是透明蒙层视频");
                    String animFileName = jsonObject.optString("animFileName");
                    File animFile = new File(uncompressDirPath,animFileName);
                    // The containment check stops an animFileName such as "../x" from picking up a
                    // file outside the unpacked folder; an empty name resolves to the folder
                    // itself and is rejected too.
                    if (isInsideDir(new File(uncompressDirPath), animFile) && animFile.exists()) {
                        File videoFile = getVideoFile(context,gdtMantleAd);
                        if (videoFile != null && animFile.renameTo(videoFile)) {

                            AdLog.i(TAG,"重命名成功，视频最终路径：" + videoFile.getAbsolutePath());
                            result = true;
                        }
                    }
                } else {

                    AdLog.i(TAG,"不是透明蒙层视频");
                    // The clearDir calls here and below share this branch's cleanup, so unusable
                    // content is not left beside the zip.
                    FileUtil.clearDir(new File(uncompressDirPath),false);
                }
            } else {

                AdLog.i(TAG,"解压文件失败或json文件不存在");
                FileUtil.clearDir(new File(uncompressDirPath),false);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        FileUtil.deleteFile(downloadFilePath);
        return result;
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The added separator means
     * the folder itself and a sibling whose name shares the prefix (material vs material2) do not
     * count as inside. Any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Clears only this ad's own version folder; a null ad does nothing.
     */
    public static void deleteFile(Context context,GDTMantleAd gdtMantleAd) {
        if (gdtMantleAd != null) {
            AdLog.i(TAG, "清理旧的已有缓存,联盟id:"+gdtMantleAd.getPositionId());
            FileUtil.clearDir(MantleAdCacheUtil.getMantleAdVideoDir(context,gdtMantleAd), false);

        }
    }
    /**
     * Whitelists the ads cached for this position plus all currently playing ads, then prunes
     * everything else under the material folder. The whiteList string only feeds the log; the ad
     * list is what decides deletion.
     */
    public static void deleteOldFile(Context context, String positionId, Map<String, List<GDTMantleAd>> cachedAd,List<GDTMantleAd> playingAd) {
        AdLog.i(TAG, "清理旧的已有缓存,联盟id:"+positionId);
        File materialDir = getMantleAdMaterialDir(context,positionId);
        if (materialDir == null || !materialDir.exists()) {
            return;
        }
        List<GDTMantleAd> mantleAdList = new ArrayList<>();
        // A position with no cached ads and no playing ads yields an empty list, so every entry
        // under material is deleted.
        if (cachedAd != null && cachedAd.get(positionId) != null) {
            mantleAdList.addAll(cachedAd.get(positionId));
        }
        if (playingAd != null && playingAd.size() > 0) {
            mantleAdList.addAll(playingAd);
        }
        String whiteList = "";
        if (mantleAdList.size() > 0) {

            for (GDTMantleAd gdtMantleAd : mantleAdList) {
                File videoDir = getMantleAdVideoDir(context,gdtMantleAd);
                if (videoDir != null) {
                    whiteList += videoDir.getAbsolutePath() + ";";
                } else {
                    whiteList += "null;";
                }
            }
        }

        AdLog.i(TAG, "清理旧的已有缓存,白名单:"+whiteList);

        deleteOldFileInternal(context, materialDir,mantleAdList);
    }

    /**
     * For each child of a folder, a match means the child is a whitelisted video folder, an
     * ancestor of one, or inside one. Unmatched entries are cleared or deleted; matched folders
     * are recursed into, so only the branches leading to whitelisted folders survive.
     * getMantleAdVideoDir is called again for each child and ad, so it may create a whitelisted
     * folder that was missing.
     */
    private static void deleteOldFileInternal(Context context, File filePath, List<GDTMantleAd> whiteList) {
        if (filePath == null) {
            return;
        }

        if (filePath.isDirectory()) {
            File[] cachedFiles = filePath.listFiles();
            if (cachedFiles == null) {
                return;
            }
            for (File cachedFile : cachedFiles) {
                boolean match = false;
                for (GDTMantleAd whiteAd:whiteList) {
                    File videoDir = getMantleAdVideoDir(context,whiteAd);
                    // Appending the separator to both sides makes the prefix test work on whole
                    // path parts. With a video folder at material/12/34/5, child material/12
                    // matches as an ancestor and is kept, but material/1 does not, so it is
                    // deleted.
                    if (videoDir != null && ((videoDir.getAbsolutePath() + File.separator).startsWith(cachedFile.getAbsolutePath() + File.separator) || cachedFile.getAbsolutePath().startsWith(videoDir.getAbsolutePath() + File.separator))) {
                        match = true;
                    }
                    AdLog.i(TAG, "deleteOldFileInternal，判断是否match：" + match + "，videoDirPath:" + (videoDir == null ? null : videoDir.getAbsolutePath()) + ",filePath:" + filePath.getAbsolutePath());

                }
                if (!match) {


                    //不在白名单则删除
                    if (cachedFile.isDirectory()) {
                        FileUtil.clearDir(cachedFile,false);
                    } else {
                        FileUtil.deleteFile(cachedFile.getAbsolutePath());
                    }

                    AdLog.i(TAG, "已缓存文件的路径：" + cachedFile.getAbsolutePath() + ",结果：删除");
                } else {
                    if (cachedFile.isDirectory()) {
                        AdLog.i(TAG, "已缓存文件的路径：" + cachedFile.getAbsolutePath() + ",结果：当前目录不删除");
                        // Recursion continues one level down with the same whitelist until it
                        // reaches the video folder, whose contents then match through the second
                        // condition.
                        deleteOldFileInternal(context,cachedFile,whiteList);
                    } else {
                        AdLog.i(TAG, "已缓存文件的路径：" + cachedFile.getAbsolutePath() + ",结果：当前文件不删除");

                    }

                }
            }
        } else if (filePath.isFile()) {
            boolean match = false;
            for (GDTMantleAd whiteAd:whiteList) {
                File videoDir = getMantleAdVideoDir(context,whiteAd);
                if (videoDir != null && (videoDir.getAbsolutePath().startsWith(filePath.getAbsolutePath()) || filePath.getAbsolutePath().startsWith(videoDir.getAbsolutePath()))) {
                    match = true;
                }
                AdLog.i(TAG, "deleteOldFileInternal，判断是否match：" + match + "，videoDirPath:" + (videoDir == null ? null : videoDir.getAbsolutePath()) + ",filePath:" + filePath.getAbsolutePath());

            }
            if (!match) {
                FileUtil.deleteFile(filePath.getAbsolutePath());
                AdLog.i(TAG, "已缓存文件的路径：" + filePath.getAbsolutePath() + ",结果：删除");
            } else {
                AdLog.i(TAG, "已缓存文件的路径：" + filePath.getAbsolutePath() + ",结果：当前文件不删除");
            }
        }
    }

    /**
     * Returns an empty list when the path can't be built, the adData file is missing, or its text
     * is not a JSON array. Parse errors are printed, not thrown.
     */
    public static List<GDTMantleAd> getCachedAdList(Context context, long advertisingCampaignId, String positionId) {
        List<GDTMantleAd> cachedAdList = new ArrayList<>();
        String adDataPath = getMantleAdDataPath(context, positionId);
        if (!TextUtils.isEmpty(adDataPath)) {
            File adDataFile = new File(adDataPath);
            if (adDataFile.exists()) {
                String adDataStr = FileUtil.readFile(adDataFile.getAbsolutePath());
                try {
                    JSONArray jsonArray = new JSONArray(adDataStr);
                    cachedAdList = getCachedAdList(advertisingCampaignId,positionId,jsonArray);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return cachedAdList;
    }

    /**
     * Builds each entry with the given campaign ID and position. Entries that throw JSONException
     * are skipped one at a time, so one bad object doesn't drop the rest. Ads whose video file
     * isn't on disk are left out as well.
     */
    private static List<GDTMantleAd> getCachedAdList(long advertisingCampaignId, String positionId, JSONArray jsonArray) {
        List<GDTMantleAd> cachedAdList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {

            int arraySize = jsonArray.length();
            for (int i = 0; i < arraySize; i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    GDTMantleAd gdtMantleAd = new GDTMantleAd(advertisingCampaignId,positionId,jsonObject);
                    boolean isCached = gdtMantleAd.isVideoFileExist();
                    if (isCached) {
                        cachedAdList.add(gdtMantleAd);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return cachedAdList;
    }
}
