/*
 * POST JSON protocol task that marks its request body as gzip. Each time the basic header is
 * requested, it adds a Content-Encoding: gzip entry to the inherited header map and returns that
 * same map.
 */
package com.ixlefen.component.businesstask.ordinal;

import java.util.HashMap;

public class ReaderProtocolPostGzipJSONTask extends ReaderProtocolJSONTask {

    public ReaderProtocolPostGzipJSONTask(ReaderJSONNetTaskListener l) {
        super(l);
    }

    public ReaderProtocolPostGzipJSONTask() {
        super();
    }

    @Override
    protected void refreshHeader(HashMap<String, String> header) {
        super.refreshHeader(header);
    }// refreshHeader

    /**
     * 获取基本的header
     */
    @Override
    public HashMap<String, String> getBasicHeader() {
        mHeaders.put("Content-Encoding", "gzip");
        return mHeaders;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
