/*
 * Opens the H5 report page for a reported item. reDirectToH5Report encodes its fields into a query
 * string and hands it to openH5Report. That method builds the base URL from the host setting and
 * app info, joins the query to it and navigates there. Both methods catch and print any exception
 * instead of throwing.
 */
package com.daltetix.report;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.daltetix.util.Navigator;

import java.util.Locale;

public class Report {
    public static void reDirectToH5Report(Context context, int type, int site, String id, String name, String extra, int subType, String qqbid) {
        try {
            // String fields pass through Uri.encode, while the three ints are printed as decimals;
            // for example, type 1, site 2 and id "a b" yield "type=1&site=2&id=a%20b&...".
            String query = String.format(Locale.CHINA, "type=%d&site=%d&id=%s&name=%s&extra=%s&subType=%d&qqbid=%s", type, site, Uri.encode(id), Uri.encode(name), Uri.encode(extra), subType, Uri.encode(qqbid));
            openH5Report(context, query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openH5Report(Context context, String query) {
        try {
            String h5Url = "";
            // A null or empty query opens nothing.
            if (query == null || TextUtils.isEmpty(query)) {
                return;
            }
            if (Host.isDebugHost()) {
                h5Url = "oa";
            }
            // The report.host setting names the page's host; without it, debug hosts get the "oa" prefix on the
            // host name. With appId 12 and areaId 3 the base ends "&appId=12&areaId=3&", ready for the query.
            h5Url = String.format(Locale.CHINA, "%s/h5/report?her_isNeedLogin=1&appId=%d&areaId=%d&", System.getProperty("report.host", "https://" + h5Url + "report-center.example"), QDAppInfo.getInstance().getAppId(), QDAppInfo.getInstance().getAreaId());
            // A query that already carries the path has that path swapped for the full base, so
            // "/h5/report?type=1" becomes the base plus "type=1"; any other query is appended as
            // it is.
            if (query.startsWith("/h5/report?")) {
                h5Url = query.replace("/h5/report?", h5Url);
            } else {
                h5Url += query;
            }

            Navigator.to(context, h5Url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
