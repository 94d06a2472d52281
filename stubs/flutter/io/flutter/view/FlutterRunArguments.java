// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: where the Dart
// bundle and entry point would be found (old embedding).
package io.flutter.view;

public class FlutterRunArguments {
    public String bundlePath;
    public String entrypoint;
    public String libraryPath;
}
