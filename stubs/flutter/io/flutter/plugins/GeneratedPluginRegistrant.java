// Stand-in for the registrant that the Flutter tool generates from the Dart project (not in the tree): the native
// plugins of the program that the engine attaches at its start.
package io.flutter.plugins;

import com.daltetix.hx_navigator.HxNavigatorPlugin;
import com.ixlefen.native_font_adapter.NativeFontAdapterPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import welvitec.example.hx_player.HxPlayerPlugin;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine engine) {
        for (FlutterPlugin plugin : new FlutterPlugin[]{new HxNavigatorPlugin(), new NativeFontAdapterPlugin(), new HxPlayerPlugin()}) {
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(engine.getContext(), engine));
        }
    }
}
