/*
 * Mutable holder for one page benchmark report: page, HTTP and business error codes, an error
 * message, codeLaunchTime and hotLaunchTime values, and optional extra string pairs. It is the
 * model handed to OnReportCallback.report.
 */
package com.ixlefen.pagebenchmark.model;

import java.util.HashMap;

public class YWPageBenchmarkReportModel {
    /**
     * Starts at -1, so a report that never sets it carries -1 rather than 0; the other codes and
     * both times default to 0.
     */
    private int pageErrorCode = -1;
    private String errorMessage = "";
    private long codeLaunchTime = 0;
    private long hotLaunchTime = 0;
    private int httpErrorCode = 0;
    private int businessErrorCode = 0;
    /**
     * Stays null until setExtra is called, so readers must check for null.
     */
    private HashMap<String, String> extra = null;

    public int getPageErrorCode() {
        return pageErrorCode;
    }

    public void setPageErrorCode(int pageErrorCode) {
        this.pageErrorCode = pageErrorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public long getCodeLaunchTime() {
        return codeLaunchTime;
    }

    public void setCodeLaunchTime(long codeLaunchTime) {
        this.codeLaunchTime = codeLaunchTime;
    }

    public long getHotLaunchTime() {
        return hotLaunchTime;
    }

    public void setHotLaunchTime(long hotLaunchTime) {
        this.hotLaunchTime = hotLaunchTime;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public void setHttpErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }

    public int getBusinessErrorCode() {
        return businessErrorCode;
    }

    public void setBusinessErrorCode(int businessErrorCode) {
        this.businessErrorCode = businessErrorCode;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it show up in this model.
     */
    public HashMap<String, String> getExtra() {
        return extra;
    }

    /**
     * Keeps the caller's map by reference; passing null clears it.
     */
    public void setExtra(HashMap<String, String> extra) {
        this.extra = extra;
    }
}
