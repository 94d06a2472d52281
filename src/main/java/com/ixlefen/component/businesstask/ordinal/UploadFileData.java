package com.ixlefen.component.businesstask.ordinal;

/**
 * One file of an upload: where it is, its name and media type, and where it ended up.
 */
public class UploadFileData {
    private String fileName;
    private String filePath;
    private String mediaType;
    private String uploadResult;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(String uploadResult) {
        this.uploadResult = uploadResult;
    }
}
