// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: the view that
// shows an engine's Dart app (new embedding). It draws nothing, so attaching it to an engine has nothing to do.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        super(context);
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
    }
}
