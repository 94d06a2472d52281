/*
 * Hands the whole request URL and the context to Report.openH5Report, then completes with 200.
 */
package com.daltetix.router.handler.internal;

import com.daltetix.report.Report;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;

public class H5ReportHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        Report.openH5Report(request.context, request.url);
        callback.onComplete(200);
    }
}
