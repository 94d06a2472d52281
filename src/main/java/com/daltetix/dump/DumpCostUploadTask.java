/*
 * Uploads the first file in the task's list with an HTTP PUT to the token's URL. Before sending,
 * it sets the Content-Length, Date and Host headers. On HTTP 200 it records a download link made
 * of a fixed base plus the file name, then lets the parent class finish in every case.
 */
package com.daltetix.dump;

import android.net.Uri;

import com.ixlefen.component.businesstask.ordinal.ReaderUploadTask;
import com.ixlefen.component.businesstask.ordinal.ReaderUploadTaskListener;
import com.ixlefen.component.businesstask.ordinal.UploadFileData;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DumpCostUploadTask extends ReaderUploadTask {

    private DumpCostToken token;

    private static final String DOMAINNAME_COS_DUMP_FILEDOWNLOAD_URL = "https://dump-bucket.example/";

    public DumpCostUploadTask(List<UploadFileData> uploadFileData, ReaderUploadTaskListener listener, DumpCostToken token) {
        super(uploadFileData, listener);
        this.token = token;
        mUrl = this.token.getUploadUrl();
    }

    @Override
    protected void refreshHeader(HashMap<String, String> headerData) {
        // Clearing first means only these three headers are sent from this map.
        headerData.clear();
        // Only element 0 of the list is used here, so the list must hold at least one file.
        headerData.put("Content-Length", String.valueOf(new File(mUploadBeanList.get(0).getFilePath()).length()));
        headerData.put("Date", new Date().toGMTString());
        headerData.put("Host", Uri.parse(token.getHost()).getHost());
    }

    @Override
    protected void bindMethod(Request.Builder builder) {
        builder.put(getRequestBody());
    }

    @Override
    protected RequestBody getRequestBody() {
        return RequestBody.create(MediaType.parse(mUploadBeanList.get(0).getMediaType()), new File(mUploadBeanList.get(0).getFilePath()));
    }

    @Override
    protected void onFinish(Response response) {
        if (response.code() == 200) {
            // Any other status code leaves the upload result unset.
            mUploadBeanList.get(0).setUploadResult(DOMAINNAME_COS_DUMP_FILEDOWNLOAD_URL + mUploadBeanList.get(0).getFileName());
        }
        // Called for every status code, not only 200.
        super.onFinish(response);

    }

}
