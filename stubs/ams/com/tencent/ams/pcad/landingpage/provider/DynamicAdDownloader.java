// Stand-in for the Tencent ad landing-page SDK (com.tencent.ams), which no registry serves. Ad service: what its
// landing pages ask of the app's app-download component.
package com.tencent.ams.pcad.landingpage.provider;

import com.tencent.mtt.hippy.common.HippyMap;

public interface DynamicAdDownloader {
    ProgressInfo check(DownloadInfo downloadInfo);

    void download(DownloadInfo downloadInfo);

    void pause(DownloadInfo downloadInfo);

    void install(DownloadInfo downloadInfo);

    void launch(DownloadInfo downloadInfo);

    void registerDownloadListener(DownloadInfo downloadInfo, DownloadListener listener);

    void unRegisterDownloadListener();

    interface DownloadInfo {
        HippyMap getAppData();

        HippyMap getReportData();

        HippyMap getDownloadConfig();
    }

    interface ProgressInfo {
        String getPackageName();

        int getProgress();

        int getStatus();
    }

    interface DownloadListener {
        void onDownloadChanged(ProgressInfo progressInfo);
    }
}
