/*
 * Keeps one process-wide helper that listens on a Flutter method channel. It forwards each
 * incoming call's url argument to HiBridge, along with a fresh HBFlutterTarget that holds the
 * channel's Result. The helper is created by whichever of init, initWithBinaryMessenger or the
 * first getter runs first. init starts its own FlutterEngine on the default Dart entrypoint, while
 * the messenger path and the getters' fallback reuse an existing messenger and own no engine.
 * Later init calls have no effect until onDestroy clears the instance.
 */
package com.daltetix.bridge.adapter;

import android.content.Context;

import com.daltetix.bridge.target.HBFlutterTarget;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.base.HBData;
import com.ixlefen.hibridge.base.HBException;
import com.ixlefen.hibridge.impl.OnInvokeResult;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * Static facade over one lazily created YWFlutterHelper that owns the "com.ixlefen.hibridge"
 * channel.
 */
public class HBFlutterPackage {
    private static final String TAG = HBFlutterPackage.class.getSimpleName();

    public static void init(Context context) {
        YWFlutterHelper.init(context);
    }

    public static void initWithBinaryMessenger(BinaryMessenger binaryMessenger) {
        YWFlutterHelper.initWithBinaryMessenger(binaryMessenger);
    }

    public static FlutterEngine getFlutterEngine() {
        // Returns null when the helper was built from a messenger, since only the Context
        // constructor creates an engine.
        return YWFlutterHelper.getInstance().getFlutterEngine();
    }

    public static MethodChannel getMethodChannel() {
        return YWFlutterHelper.getInstance().getMethodChannel();
    }

    public static void onDestroy() {
        // Reads the field directly instead of calling getInstance, so destroying when there is no
        // helper does not create one first.
        YWFlutterHelper helper = YWFlutterHelper.instance;
        if (null == helper) {
            return;
        }
        helper.onDestroy();
    }

    private static class YWFlutterHelper {
        /**
         * volatile so that the double-checked locking in the init methods hands a fully built
         * helper to other threads.
         */
        private static volatile YWFlutterHelper instance = null;
        private MethodChannel methodChannel;
        private FlutterEngine flutterEngine;

        private static void init(Context context) {
            if (null == instance) {
                synchronized (YWFlutterHelper.class) {
                    if (null == instance) {
                        instance = new YWFlutterHelper(context);
                    }
                }
            }
        }

        private static void initWithBinaryMessenger(BinaryMessenger binaryMessenger) {
            if (null == instance) {
                synchronized (YWFlutterHelper.class) {
                    if (null == instance) {
                        instance = new YWFlutterHelper(binaryMessenger);
                    }
                }
            }
        }

        static YWFlutterHelper getInstance() {
            if (null == instance) {
                // With no helper yet, this attaches to the default engine's messenger from
                // HxFlutterManager. A helper from init(Context) must therefore exist first if its
                // own engine is wanted.
                initWithBinaryMessenger(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getBinaryMessenger());
            }
            return instance;
        }

        YWFlutterHelper(Context context) {
            flutterEngine = new FlutterEngine(context);
            flutterEngine.getDartExecutor().executeDartEntrypoint(
                    DartExecutor.DartEntrypoint.createDefault()
            );

            DartExecutor dartExecutor = flutterEngine.getDartExecutor();

            methodChannel = new MethodChannel(dartExecutor, "com.ixlefen.hibridge");
            setMethodCallHandler();
        }

        YWFlutterHelper(BinaryMessenger binaryMessenger) {
            methodChannel = new MethodChannel(binaryMessenger, "com.ixlefen.hibridge");
            setMethodCallHandler();
        }

        private void setMethodCallHandler() {
            methodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                @Override
                public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                    // A new target is made for each call and holds that call's Result, so separate
                    // calls do not share a reply.
                    HBFlutterTarget hbTarget = new HBFlutterTarget();
                    hbTarget.setChannelResult(result);
                    Object arguments = call.arguments;
                    if (arguments instanceof Map) {
                        // A missing url key passes null on; a non-String value throws
                        // ClassCastException.
                        String url = (String) ((Map) arguments).get("url");
                        // The HBData callback here takes no action; the only path to the call's
                        // Result is the target it was given.
                        HiBridge.getInstance().invokeUrlWithTarget(url, hbTarget).result(new OnInvokeResult() {
                            @Override
                            public void onResult(HBData hbData) {

                            }
                        });
                    } else {
                        // Arguments that are not a Map, including null, make the handler throw
                        // instead of replying.
                        throw new HBException("The arguments type is wrong");
                    }
                }
            });
        }

        private MethodChannel getMethodChannel() {
            return methodChannel;
        }

        private FlutterEngine getFlutterEngine() {
            return flutterEngine;
        }

        /**
         * Destroys the engine this helper created, if any, and drops the reference. The next
         * getInstance builds a new helper on the default engine's messenger.
         */
        public void onDestroy() {
            if (null != flutterEngine) {
                flutterEngine.destroy();
            }
            instance = null;
        }
    }
}
