package com.qq.reader.apm.async.task.basic;

/**
 * A network task: the address it calls and its HTTP method (GET unless a subclass says otherwise).
 */
public abstract class APMNetTask extends APMShortTask {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return "GET";
    }
}
