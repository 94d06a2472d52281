// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: hands a plugin
// its registrar under a key (old plugin API).
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();

        Context context();

        /** The activity that shows the plugin's view, or null while none does. */
        Activity activity();
    }
}
