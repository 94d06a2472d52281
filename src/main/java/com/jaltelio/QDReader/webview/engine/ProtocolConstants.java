package com.jaltelio.QDReader.webview.engine;

/** The app's own link scheme: such links open a screen of the app through its router. */
public class ProtocolConstants {
    public static final String SCHEME_PREFIX = "hxreader://";
}
