/*
 * Holds one captured dump: when it happened, the exception text, the dump's directory and file
 * path, and later its zip path, upload URL, status and failure count. The constructor fills the
 * first four fields. The zip path and upload URL stay null until their setters run, while the
 * status and the failure count start at 0. The class only holds data, so callers decide what each
 * status value means and when to change the count.
 */
package com.daltetix.dump;

public class DumpInfo {

    //时间点
    private long dumpTime;
    //dump信息
    private String exceptionStr;
    //dump文件dir
    private String dumpFileDir;
    //dump文件path
    private String dumpFilePath;
    //dump文件压缩后zip
    private String dumpFileZipPath;
    //dump文件上传接口
    private String uploadCostUrl;

    //dumpfile 状态
    private int dumpFileStatus = 0;

    /**
     * The failure count has no cap or reset here; callers must raise it and clear it themselves.
     */
    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    //dumpfile failCount
    private int failCount = 0;




    /**
     * Leaves the zip path and upload URL null until their setters are called.
     */
    public DumpInfo(long dumpTime, String exceptionStr, String dumpFileDir, String dumpFilePath) {
        this.dumpTime = dumpTime;
        this.exceptionStr = exceptionStr;
        this.dumpFileDir = dumpFileDir;
        this.dumpFilePath = dumpFilePath;
    }

    public long getDumpTime() {
        return dumpTime;
    }

    public void setDumpTime(long dumpTime) {
        this.dumpTime = dumpTime;
    }

    public String getExceptionStr() {
        return exceptionStr;
    }

    public void setExceptionStr(String exceptionStr) {
        this.exceptionStr = exceptionStr;
    }

    public String getDumpFileDir() {
        return dumpFileDir;
    }

    public void setDumpFileDir(String dumpFileDir) {
        this.dumpFileDir = dumpFileDir;
    }

    public String getDumpFilePath() {
        return dumpFilePath;
    }

    public void setDumpFilePath(String dumpFilePath) {
        this.dumpFilePath = dumpFilePath;
    }

    public String getDumpFileZipPath() {
        return dumpFileZipPath;
    }

    public void setDumpFileZipPath(String dumpFileZipPath) {
        this.dumpFileZipPath = dumpFileZipPath;
    }

    public String getUploadCostUrl() {
        return uploadCostUrl;
    }

    public void setUploadCostUrl(String uploadCostUrl) {
        this.uploadCostUrl = uploadCostUrl;
    }

    public int getDumpFileStatus() {
        return dumpFileStatus;
    }

    public void setDumpFileStatus(int dumpFileStatus) {
        this.dumpFileStatus = dumpFileStatus;
    }
}
