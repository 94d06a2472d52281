/*
 * Fetches a chapter's picture list synchronously from the ac SDK, passing the numeric comic and
 * chapter ids as strings. A response counts only with status code 2; otherwise null comes back. A
 * batch variant does the same for several chapters and maps each chapter id string to its
 * pictures.
 */
package com.belveren.api;

import android.util.Log;

import com.qq.ac.sdk.api.AcMultiPictureList;
import com.qq.ac.sdk.api.AcPictureList;
import com.qq.ac.sdk.bean.AcMultiPictureListResponse;
import com.qq.ac.sdk.bean.AcPicture;
import com.qq.ac.sdk.bean.AcPictureListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThirdPartyApi {
    /**
     * Blocks the calling thread; returns null for a null response, any status other than 2, or any
     * Throwable.
     */
    public static List<AcPicture> getChapterList(long comicId, long chapterId) {
        List<AcPicture> list = null;
        // Example: comicId 1024 becomes "1024".
        String cpbid = comicId + "";
        String cphid = chapterId + "";
        try {

            AcPictureList acPictureInfo = new AcPictureList();
            AcPictureListResponse rsp = acPictureInfo.syncGetPictureList(cpbid, cphid);

            if (rsp == null) {
                return list;
            }

            // 2 is the SDK's success status
            if (rsp.getStatusCode() != 2) {
                printAcPictureResponse(rsp);
                return list;
            }
            list = rsp.getData();
            printAcPictureResponse(rsp);

        } catch (Throwable err) {
            // Catching Throwable means errors from the SDK call end here as a null result and do
            // not reach the caller.
            Log.w("444", "getChapterList: ", err);
            list = null;
        }
        return list;
    }

    /**
     * Exceptions here are not caught, and chapterIdList must not be null; a null element becomes
     * the string "null".
     */
    private static Map<String, List<AcPicture>> getMultipleChapterList(long comicId, List<Long> chapterIdList) {

        List<String> cphidList = new ArrayList<>();
        for (Long cphidItem : chapterIdList) {
            cphidList.add(cphidItem + "");
        }
        String cpbid = comicId + "";
        AcMultiPictureList interfaceTest = new AcMultiPictureList();
        AcMultiPictureListResponse response = interfaceTest.syncGetMultiPictureList(cpbid, cphidList);
        Map<String, List<AcPicture>> data = null;
        if (response != null && response.getStatusCode() == 2) {
            data = response.getData();
        }
        return data;
    }


    private static void printAcPictureResponse(AcPictureListResponse rsp) {
    }

    private static String acPicture2String(AcPicture acPicture) {
        return null;
    }
}
