/*
 * Decides what to do with a URL action from a web page and returns a code: TYPE_GOBACK for the
 * literal "GoBack", TYPE_DEFAULT otherwise. A registered plugin set gets the first chance to claim
 * the URI. Plain http links open in an external viewer activity, and android-app links naming this
 * package go to processAppOpenbook. The plugin set is static, so it is shared by all callers.
 */
package com.jaltelio.QDReader.webview.engine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltelio.QDReader.webview.engine.webview.engine.ActionUrlEngine;
import com.jaltelio.QDReader.webview.engine.webview.engine.PluginInfo;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;

public class ActionUrlProcess
{

    /**
     * Set by setPlugin; while it is null, the plugin check is skipped.
     */
    private static PluginInfo plugins;

    public static void setPlugin(PluginInfo pluginInfo)
    {
        plugins = pluginInfo;
    }

    private static ActionUrlEngine mPluginEngin;

    public static final int TYPE_DEFAULT = -1;
    public static final int TYPE_GOBACK = 13;

    public static int process(Context context, Uri uri)
    {
        if (plugins != null)
        {
            // A new engine is built on each call and loaded with the current plugins; once it
            // claims the URI, no other handling runs.
            mPluginEngin = new ActionUrlEngine(context);
            mPluginEngin.insertPlugin(plugins);
            if (mPluginEngin != null && mPluginEngin.canHandleActionUrlRequest(uri)) {
                return TYPE_DEFAULT;
            }
        }

        if (uri == null)
        {
            return TYPE_DEFAULT;
        }

        String strUri = uri.toString();
        // The whole string must match exactly, so "goback" or "GoBack?x" fall through.
        if (strUri.equals("GoBack"))
        {
            return TYPE_GOBACK;
        } else if (strUri.startsWith("http://"))
        {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A Service has no calling task, so starting an activity from one needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context instanceof Service)
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try
            {
                context.startActivity(intent);
            } catch (Exception e)
            {
                // A missing viewer activity is logged, not thrown; the result is TYPE_DEFAULT
                // either way.
                QDLog.exception(e);
            }
            return TYPE_DEFAULT;
        }
        if (uri.getScheme() == null)
        {
            return TYPE_DEFAULT;
        }
        if (uri.getScheme().equalsIgnoreCase("android-app"))
        {
            String host = uri.getHost();
            if (context != null && context.getPackageName().equals(host))
            {
                return processAppOpenbook(context, uri);
            }
        }
        return TYPE_DEFAULT;
    }

    private static int processAppOpenbook(Context host, Uri uri)
    {
        return TYPE_DEFAULT;
    }



}
