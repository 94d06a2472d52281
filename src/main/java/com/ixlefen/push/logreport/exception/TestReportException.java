package com.ixlefen.push.logreport.exception;

/** Thrown on purpose in LogReport's test mode so the error reports can be seen. */
public class TestReportException extends Exception {
    public TestReportException(String message) {
        super(message);
    }
}
