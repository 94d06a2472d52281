/*
 * Wraps an upload URL and keeps its scheme plus host as the host value.
 */
package com.daltetix.dump;

import android.net.Uri;

public class DumpCostToken {

    private String mUploadUrl;
    private String mHost;


    public DumpCostToken(String uploadUrl) {
        Uri uri = Uri.parse(uploadUrl);
        mHost = uri.getHost();
        mHost = uri.getScheme()+"://"+mHost;
        mUploadUrl = uploadUrl;
    }

    public String getUploadUrl() {
        return mUploadUrl;
    }

    public String getHost() {
        return mHost;
    }
}
