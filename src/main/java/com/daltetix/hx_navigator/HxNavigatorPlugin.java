/*
 * Flutter plugin that bridges a method channel to a navigator service running in another process.
 * On attach, through either the embedding path or the legacy registrar path, it sets up the
 * channel and, unless it is running in the host app's main process, binds and starts the remote
 * service. The connection callback wraps the binder in a HxNavigatorServiceWrapper and registers
 * it in HXNavigatorServiceManager. onMethodCall looks it up there and forwards each Flutter call
 * to it.
 */
package com.daltetix.hx_navigator;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.List;

/**
 * HxNavigatorPlugin
 */
public class HxNavigatorPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  public static final String TAG = "hx_navigator";
  private static MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name reuses TAG, so the Dart side must open a channel named hx_navigator.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(),
                TAG);
        channel.setMethodCallHandler(this);
        Intent intent = new Intent();
        // The action, built from the same TAG, and the explicit package together select the remote
        // service.
        intent.setAction("com.daltetix.aidl.service." + TAG);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.welvitec.app");

        Context context = flutterPluginBinding.getApplicationContext();
        // ProcessUtils can return "unknown", which also differs from the main process name and so
        // leads to binding.
        String processName = ProcessUtils.getProcessName(context);
        Log.e(TAG, "processName: " + processName);

        // 在主进程中不绑定service
        if (!TextUtils.equals(processName, "com.welvitec.app")) {
            bindService(flutterPluginBinding.getApplicationContext(), intent);
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

  // Registration path for projects using the old plugin registry; mirrors onAttachedToEngine.
  public static void registerWith(PluginRegistry.Registrar registrar) {
      // The channel is static, so each registration overwrites it and only the most recent channel
      // is held.
      channel = new MethodChannel(registrar.messenger(), TAG);
      channel.setMethodCallHandler(new HxNavigatorPlugin());

      Intent intent = new Intent();
      intent.setAction("com.daltetix.aidl.service." + TAG);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.setPackage("com.welvitec.app");

      Context context = registrar.context();
      String processName = ProcessUtils.getProcessName(context);
      Log.e(TAG, "processName: " + processName);

      // 在主进程中不绑定service
      if (!TextUtils.equals(processName, "com.welvitec.app")) {
          bindService(registrar.activity().getApplication(), intent);
      }

    }

    private static void bindService(Context context, Intent service) {
        // BIND_AUTO_CREATE creates the service if needed; the startService below also keeps it
        // running independently of this binding.
        context.bindService(service, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IHxNavigatorAidlInterface aidlInterface = IHxNavigatorAidlInterface.Stub.asInterface(binder);
                // Each connection registers a fresh wrapper that replaces the previous one;
                // onServiceDisconnected only logs and unregisters nothing.
                HXNavigatorServiceManager.getInstance().register(IHxNavigatorInterface.class, new HxNavigatorServiceWrapper(aidlInterface));
                Log.e(TAG, "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.e(TAG, "onServiceDisconnected: ");
            }
        }, Context.BIND_AUTO_CREATE);
        context.startService(service);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        IHxNavigatorInterface instance = HXNavigatorServiceManager.getInstance().getService(IHxNavigatorInterface.class);
        Log.e(TAG, "onMethodCall: " + call.method + " arg: " + call.arguments + "   service: " + instance);
        if (instance == null) {
            // the service may still be connecting; its callback runs on this (main) thread, so
            // recheck once a second later instead of sleeping here, then give up if still unbound
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // If the service is still null after one second, the call is answered with
                // notImplemented; otherwise the call re-enters onMethodCall, which now finds the
                // service.
                if (HXNavigatorServiceManager.getInstance().getService(IHxNavigatorInterface.class) == null) {
                    result.notImplemented();
                } else {
                    onMethodCall(call, result);
                }
            }, 1000);
            return;
        }
        if (instance == null) {
            result.notImplemented();
        } else {
            try {
                // Method names are matched exactly. notifyCurrentPath and
                // setInteractivePopDisabled take the bare argument, while navigateTo and
                // registPaths read the keys url and paths from a map argument.
                if (call.method.equals("notifyCurrentPath")) {
                        instance.notifyCurrentPath((String) call.arguments);
                    // Every handled method replies 1 once the wrapper returns; the wrapper
                    // swallows remote failures, so a success reply does not prove delivery.
                    result.success(1);
                } else if (call.method.equals("setInteractivePopDisabled")) {
                    instance.setInteractivePopDisabled((Boolean) call.arguments);
                    result.success(1);
                } else if (call.method.equals("navigateTo")) {
                    instance.navigateTo((String) call.argument("url"));
                    result.success(1);
                } else if (call.method.equals("registPaths")) {
                    instance.registerPaths((List<String>) call.argument("paths"));
                    result.success(1);
                } else {
                    result.notImplemented();
                }
            } catch (Exception e) {
                // A wrong argument type lands here, e.g. a string or null passed to
                // setInteractivePopDisabled fails the Boolean cast or unboxing, and it is reported
                // as notImplemented rather than as an error.
                result.notImplemented();
                Log.e(TAG, "onMethodCall: " + e.getMessage());
            }

        }
    }
}
