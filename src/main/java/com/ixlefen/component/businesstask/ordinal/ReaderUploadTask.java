/*
 * Sends every file in mUploadBeanList as one multipart form POST, each as a part named "file", and
 * reports the outcome to mUploadListener. ReaderProtocolTask.run drives it: getRequestMethod picks
 * POST, bindMethod pulls the body from getRequestBody, and the answer reaches onFinish. Failures
 * while building or sending reach onError, which also passes the file list back.
 */
package com.ixlefen.component.businesstask.ordinal;

import com.ixlefen.networking.http.Http;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to mUrl (by default one multipart POST holding all of them) and tells the listener
 * how it went.
 */
public class ReaderUploadTask extends ReaderProtocolTask {
    private static final long serialVersionUID = 1L;

    protected transient List<UploadFileData> mUploadBeanList;
    protected transient ReaderUploadTaskListener mUploadListener;

    public ReaderUploadTask(List<UploadFileData> uploadFileData, ReaderUploadTaskListener listener) {
        mUploadBeanList = uploadFileData;
        mUploadListener = listener;
    }

    @Override
    public String getRequestMethod() {
        return Http.POST;
    }

    @Override
    protected RequestBody getRequestBody() {
        // A missing file name falls back to the file's own name and a missing media type to
        // application/octet-stream. An empty list makes build throw, which run turns into
        // connectionError.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (UploadFileData data : mUploadBeanList) {
            // The file is only read when the body is written, so a missing file fails during
            // sending and ends in connectionError.
            File file = new File(data.getFilePath());
            builder.addFormDataPart("file", data.getFileName() == null ? file.getName() : data.getFileName(),
                    RequestBody.create(MediaType.parse(data.getMediaType() == null
                            ? "application/octet-stream" : data.getMediaType()), file));
        }
        return builder.build();
    }

    /**
     * A 2xx answer is a success and hands its body on; anything else is a connection error.
     */
    @Override
    protected void onFinish(Response response) {
        if (mUploadListener == null) {
            response.close();
            return;
        }
        if (response.isSuccessful()) {
            // The response is not closed here: the body stream passed on stays open and the
            // listener must close it.
            mUploadListener.uploadSuccess(response.body() == null ? null : response.body().byteStream(), mUploadBeanList);
        } else {
            response.close();
            // The status code is kept in the message, for example "upload failed, HTTP 500".
            mUploadListener.connectionError(new IOException("upload failed, HTTP " + response.code()), mUploadBeanList);
        }
    }

    @Override
    protected void onError(Exception e) {
        if (mUploadListener != null) {
            mUploadListener.connectionError(e, mUploadBeanList);
        }
    }
}
