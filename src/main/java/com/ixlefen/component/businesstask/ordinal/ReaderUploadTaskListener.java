/*
 * Callbacks ReaderUploadTask uses to report an upload; both return the same file list.
 */
package com.ixlefen.component.businesstask.ordinal;

import java.io.InputStream;
import java.util.List;

public interface ReaderUploadTaskListener {
    void uploadSuccess(InputStream result, List<UploadFileData> uploadFileDatas);

    void connectionError(Exception e, List<UploadFileData> uploadFileDatas);
}
