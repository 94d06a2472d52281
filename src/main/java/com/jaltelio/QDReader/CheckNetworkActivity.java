/*
 * Runs a network diagnosis over a short list of hosts, one at a time, and shows the growing log on
 * screen. selectHosts picks the list by locale, and pingNextHost starts DeviceInfoApi.ping for
 * hosts[hostIndex] with pingCallback. onTraceResult appends the trace hops, advances hostIndex and
 * calls pingNextHost again until the list runs out. logBuffer is the shared log, and each append
 * is followed by setText so the view stays current. shareReport sends that text through a chooser.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.api.DeviceInfoApi;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.NetCallback;
import com.jaltelio.QDReader.core.network.trace.TraceHop;
import com.jaltelio.QDReader.framework.widget.loadingview.CircleProgressBar;
import com.tencent.beacon.event.UserAction;

import java.util.ArrayList;
import java.util.List;

public class CheckNetworkActivity extends BaseActivity {
    private CircleProgressBar loadingView;

    TextView infoView;
    StringBuffer logBuffer;

    /**
     * Index into hosts of the host being checked; only onTraceResult advances it, starting from 0.
     */
    private int hostIndex;
    private String[] hosts;
    String currentHost;
    /**
     * Both callbacks are built with this activity at construction time, before onCreate starts the
     * first ping.
     */
    private NetCallback pingCallback = new PingCallback(this);
    NetCallback traceCallback = new TraceCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_network_layout);
        findViewById(R.id.share).setOnClickListener(new ShareClickListener(this));
        findViewById(R.id.btnBack).setOnClickListener(new BackButtonListener(this));
        loadingView = (CircleProgressBar) findViewById(R.id.loading_view);
        infoView = (TextView) findViewById(R.id.network_info);

        // The log starts with the start string, so the screen shows it before the first result
        // arrives.
        logBuffer = new StringBuffer(getString(R.string.zhenduankaishi));
        infoView.setText(logBuffer);

        selectHosts();
        pingNextHost();

    }

    private void selectHosts() {
        try {
            String local = DensityUtil.getLocaleCode();
            QDLog.d("network check local is :" + local);
            // Only the locale code "tw" selects the first list. Any other code, an empty code or
            // an exception falls back to the second list.
            if (!TextUtils.isEmpty(local) && local.equals("tw")) {
                hosts = new String[]{
                        "api-tw.books.example",
                        "acs.books.example",
                        "t.m.books.example"};
            } else {
                hosts = new String[]{
                        "api.books.example",
                        "acs.books.example",
                        "m.books.example"};
            }
        } catch (Exception e) {
            hosts = new String[]{
                    "api.books.example",
                    "acs.books.example",
                    "m.books.example"};
        }
    }

    private void pingNextHost() {
        // With three hosts, the report ends once the third trace result moves hostIndex to 3: the
        // end string is appended and the spinner is hidden.
        if (hostIndex >= hosts.length) {
            logBuffer.append(getString(R.string.zhenduanjieshu));
            infoView.setText(logBuffer);
            loadingView.setVisibility(View.GONE);
        } else {
            currentHost = hosts[hostIndex];
            DeviceInfoApi.ping(currentHost, pingCallback);

            // The same fixed URL list goes to UserAction.testSpeedDomain each time a host is
            // started, whichever host list was chosen.
            List<String> urls = new ArrayList<>();
            urls.add("http://api.books.example");
            urls.add("http://acs.books.example");
            urls.add("http://m.books.example");
            UserAction.testSpeedDomain(urls);
        }
    }

    void appendTarget(String host) {
        logBuffer.append(getString(R.string.mubiaoip) + host + "\n");
        // Each append is followed by setText on the whole buffer, so the view always shows the
        // full log.
        infoView.setText(logBuffer);
    }

    void onTraceResult(List<TraceHop> hops) {
        if (hops != null) {
            // Hops are numbered from 1: two hops give the lines "1. ..." and "2. ...", each built
            // from the hop's toString().
            for (int i = 0; i < hops.size(); i++) {
                logBuffer.append((i + 1) + ". " + hops.get(i).toString() + "\n");
            }
            logBuffer.append("Traceroute complete\n\n");
        } else {
            logBuffer.append("Traceroute failed\n\n");
        }
        // The index advances after a null result as well as after a list of hops, so a failed
        // trace still moves on to the next host.
        hostIndex++;
        pingNextHost();
    }

    final void shareReport() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.baogao_wangluo));
        // Shares the text currently shown in infoView, which matches the log as of the last
        // setText.
        sendIntent.putExtra(Intent.EXTRA_TEXT, infoView.getText());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.baogao_wangluo)));
    }
}
