/*
 * Matrix plugin that wraps a NetworkTracer so that network call monitoring follows the plugin
 * lifecycle. The config passed to the constructor is held until init, which builds the tracer from
 * it. start and stop then switch the tracer on and off, but only while the plugin reports itself
 * supported. Issues the tracer produces come back through onDetectIssue, which hands them to the
 * Matrix base class. Apart from getTag, the remaining overrides only delegate.
 */
package com.qq.reader.apm.netmonitor.plugin;

import android.app.Application;

import com.qq.reader.apm.netmonitor.config.NetMonitorConfig;
import com.qq.reader.apm.netmonitor.tracer.NetworkTracer;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;
import com.tencent.matrix.report.Issue;
import com.tencent.matrix.util.MatrixLog;

import org.json.JSONObject;

/**
 * 用于监听APP网络请求状态。<br/>
 * <p>
 * 对象初始化方法 {@link #init(Application, PluginListener)}后，<br/>
 * <p>
 * 调用{@link #start()}开启网络监听<br/>
 * <p>
 * 调用{@link #stop()}关闭网络监听<br/>
 */
public class NetPlugin extends Plugin {

    private NetMonitorConfig netMonitorConfig;

    /**
     * Null until init runs, so init must come before start and stop, which dereference it once the
     * support check passes.
     */
    private NetworkTracer networkTracer;

    public NetPlugin(NetMonitorConfig netMonitorConfig) {
        this.netMonitorConfig = netMonitorConfig;
    }


    @Override
    public void init(Application application, PluginListener listener) {
        super.init(application, listener);
        // Building the tracer here also pushes the config into NetWorkTracker's static setup,
        // shared by every tracer.
        networkTracer = new NetworkTracer(netMonitorConfig);
        MatrixLog.i("YAPM.NetPlugin", "init");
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
        super.start();
        // The base class state change runs first, so an unsupported plugin still passes through
        // super.start but never hooks any calls.
        if (!isSupported()) {
            MatrixLog.e("YAPM.NetPlugin", "NetPlugin start, NetPlugin is not supported, just return");
            return;
        }
        MatrixLog.i("YAPM.NetPlugin", "start");
        networkTracer.start();
    }

    @Override
    public void stop() {
        super.stop();
        if (!isSupported()) {
            MatrixLog.e("YAPM.NetPlugin", "NetPlugin stop, NetPlugin is not supported, just return");
            return;
        }
        MatrixLog.i("YAPM.NetPlugin", "stop");
        networkTracer.stop();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getTag() {
        // Fixed tag identifying this plugin's issues.
        return "network_monitor";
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
