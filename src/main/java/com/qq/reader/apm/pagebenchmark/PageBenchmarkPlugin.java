/*
 * Matrix plugin that turns page benchmark reports from YWPageBenchmark into Matrix issues. init
 * installs a report callback that builds a JSON payload for each report type, tags it, and passes
 * it to onDetectIssue, which delegates to the base class. start and stop only check support and
 * log; they leave the callback in place. The other overrides delegate to the base class.
 */
package com.qq.reader.apm.pagebenchmark;

import android.app.Application;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.util.MatrixLog;
import com.ixlefen.pagebenchmark.YWPageBenchmark;
import com.ixlefen.pagebenchmark.callback.OnReportCallback;
import com.ixlefen.pagebenchmark.model.YWPageBenchmarkReportModel;
import com.ixlefen.pagebenchmark.status.YWPageBenchmarkReportType;
import com.ixlefen.pagebenchmark.util.YWPageBenchmarkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PageBenchmarkPlugin extends Plugin {

    @Override
    public void init(Application application, PluginListener listener) {
        super.init(application, listener);

        // The callback goes through a static setter and is never cleared in this class, so it
        // stays installed after stop.
        YWPageBenchmark.setReportCallback(new OnReportCallback() {
            @Override
            public void report(String pageName, YWPageBenchmarkReportType yWPageBenchmarkReportType, YWPageBenchmarkReportModel yWPageBenchmarkReportModel) {
                try {
                    Issue issue = null;
                    JSONObject jsonObject = new JSONObject();
                    switch (yWPageBenchmarkReportType) {
                        // Example: a blank page with a model yields the keys page, error=1, http
                        // and business; without a model, only page and error are present.
                        case BLANK:
                            jsonObject.put("page", pageName);
                            jsonObject.put("error", 1);
                            if (yWPageBenchmarkReportModel != null) {
                                jsonObject.put("http", yWPageBenchmarkReportModel.getHttpErrorCode());
                                jsonObject.put("business", yWPageBenchmarkReportModel.getBusinessErrorCode());
                            }
                            issue = new Issue(jsonObject);
                            issue.setTag("pagenonsense");
                            break;
                        // Cold and hot launch share the pagetime tag and differ only in type (1
                        // cold, 2 hot) and in which elapsed time the model supplies.
                        case COLD_LAUNCH_TIME:
                            jsonObject.put("page", pageName);
                            jsonObject.put("type", 1);
                            // A null model still produces an issue, just without elapse.
                            if (yWPageBenchmarkReportModel != null) {
                                jsonObject.put("elapse", yWPageBenchmarkReportModel.getCodeLaunchTime());
                            }
                            issue = new Issue(jsonObject);
                            issue.setTag("pagetime");
                            break;
                        case HOT_LAUNCH_TIME:
                            jsonObject.put("page", pageName);
                            jsonObject.put("type", 2);
                            if (yWPageBenchmarkReportModel != null) {
                                jsonObject.put("elapse", yWPageBenchmarkReportModel.getHotLaunchTime());
                            }
                            issue = new Issue(jsonObject);
                            issue.setTag("pagetime");
                            break;
                        // A normal render reports error 0 under the same pagenonsense tag as blank
                        // pages, so the two cases are told apart by the error value.
                        case NORMAL:
                            jsonObject.put("page", pageName);
                            jsonObject.put("error", 0);
                            issue = new Issue(jsonObject);
                            issue.setTag("pagenonsense");
                            break;
                        // An unrecognised type is only logged; issue stays null, and nothing is
                        // reported.
                        default:
                            MatrixLog.w("PageBenchmarkPlugin","unknown pagebenchmark report type : [%s], name : [%s]",yWPageBenchmarkReportType,pageName);
                            break;
                    }

                    if (issue != null) {
                        // Logging is guarded by a null check on the content; reporting below does
                        // not depend on it.
                        if (issue.getContent()!=null){
                            YWPageBenchmarkLog.d("report content: "+issue.getContent().toString());
                        }
                        // Routes the built issue through this plugin's onDetectIssue, which passes
                        // it to the base class.
                        PageBenchmarkPlugin.this.onDetectIssue(issue);
                    }
                } catch (JSONException e) {
                    // A JSON put failure drops the whole report; the exception is only printed.
                    e.printStackTrace();
                }
            }
        });

        MatrixLog.i("PageBenchmarkPlugin", "init");
    }

    @Override
    public void onDetectIssue(Issue issue) {
        super.onDetectIssue(issue);
    }

    @Override
    public Application getApplication() {
        return super.getApplication();
    }

    @Override
    public void start() {
        // Nothing is started here; the report callback from init is already in place.
        super.start();
        if (!isSupported()) {
            MatrixLog.e("PageBenchmarkPlugin", "PageBenchmarkPlugin start, PageBenchmarkPlugin is not supported, just return");
            return;
        }
        MatrixLog.i("PageBenchmarkPlugin", "start");
    }

    @Override
    public void stop() {
        super.stop();
        if (!isSupported()) {
            MatrixLog.e("PageBenchmarkPlugin", "PageBenchmarkPlugin stop, PageBenchmarkPlugin is not supported, just return");
            return;
        }
        MatrixLog.i("PageBenchmarkPlugin", "stop");
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getTag() {
        // Uses the base class tag, unlike NetPlugin's fixed one.
        return super.getTag();
    }

    @Override
    public void onForeground(boolean isForeground) {
        super.onForeground(isForeground);
    }

    @Override
    public boolean isForeground() {
        return super.isForeground();
    }

    @Override
    public int getStatus() {
        return super.getStatus();
    }

    @Override
    public boolean isPluginStarted() {
        return super.isPluginStarted();
    }

    @Override
    public boolean isPluginStopped() {
        return super.isPluginStopped();
    }

    @Override
    public boolean isPluginDestroyed() {
        return super.isPluginDestroyed();
    }

    @Override
    public boolean isSupported() {
        return super.isSupported();
    }

    @Override
    public void unSupportPlugin() {
        super.unSupportPlugin();
    }

    @Override
    public JSONObject getJsonInfo() {
        return super.getJsonInfo();
    }
}
