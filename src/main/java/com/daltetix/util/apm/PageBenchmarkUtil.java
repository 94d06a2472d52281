/*
 * Builds a benchmark report model from a throwable: its message, plus the HTTP status for a
 * Retrofit HttpException or the business code for a BiZException. A null throwable gives an empty
 * model.
 */
package com.daltetix.util.apm;

import com.daltetix.http.model.BiZException;
import com.ixlefen.pagebenchmark.model.YWPageBenchmarkReportModel;

import retrofit2.HttpException;

/**
 * Turns the error that left a page blank into the model the page benchmark reports.
 */
public class PageBenchmarkUtil {

    public static YWPageBenchmarkReportModel convertYWPageBenchmarkReportModel(Throwable t) {
        YWPageBenchmarkReportModel model = new YWPageBenchmarkReportModel();
        if (t == null) {
            return model;
        }
        model.setErrorMessage(t.getMessage());
        if (t instanceof HttpException) {
            model.setHttpErrorCode(((HttpException) t).code());
        } else if (t instanceof BiZException) {
            model.setBusinessErrorCode(((BiZException) t).mCode);
        }
        return model;
    }

    public static YWPageBenchmarkReportModel convertYWPageBenchmarkReportModel(Throwable t, int businessErrorCode) {
        YWPageBenchmarkReportModel model = convertYWPageBenchmarkReportModel(t);
        // The given code replaces whatever business code the throwable supplied, including a
        // BiZException's own code.
        model.setBusinessErrorCode(businessErrorCode);
        return model;
    }
}
