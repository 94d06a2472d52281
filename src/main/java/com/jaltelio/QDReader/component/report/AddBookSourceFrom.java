/*
 * Holds one process-wide add-book source string in a singleton that is created on first use and
 * that callers read and overwrite through its getter and setter.
 */
package com.jaltelio.QDReader.component.report;

public class AddBookSourceFrom {

    private String addbooksource;

    private static AddBookSourceFrom instance;

    private AddBookSourceFrom() {
    }

    public static AddBookSourceFrom getInstance() {
        if (instance == null) {
            instance = new AddBookSourceFrom();
        }
        return instance;
    }

    public String getAddbooksource() {
        return addbooksource;
    }

    public void setAddbooksource(String addbooksource) {
        this.addbooksource = addbooksource;
    }
}
