/*
 * Lazily builds and caches Flutter method channels for a fixed set of channel names, each wired to
 * its own call handler, behind one process-wide instance. A caller supplies a BinaryMessenger and
 * a name. A name already in the cache returns the stored channel, whatever messenger is passed. A
 * known name that is not cached gets a new channel and handler, which are stored. An unknown name
 * yields null and caches nothing. clear() empties the cache, so later calls build fresh channels
 * on the messenger they are given.
 */
package com.daltetix.flutter;

import com.daltetix.flutter.channel.AppMethodChannelHandler;
import com.daltetix.flutter.channel.FontChannelHandler;
import com.daltetix.flutter.channel.NavigatorChannelHandler;
import com.daltetix.flutter.channel.TabbarChannelHandler;
import com.daltetix.flutter.channel.ThemeChannelHandler;
import com.tencent.matrix.trace.core.AppMethodBeat;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class MethodChannelFactory {

    /**
     * Keyed by channel name only; entries are added solely by getMethodChannel for the five
     * recognised names and removed only by clear() or by outside code, since the field is public.
     */
    public Map<String, MethodChannel> mChannelMap;

    private static final MethodChannelFactory ourInstance;

    static {
        AppMethodBeat.i(67928);
        ourInstance = new MethodChannelFactory();
        AppMethodBeat.o(67928);
    }

    public static MethodChannelFactory getInstance() {
        return ourInstance;
    }

    private MethodChannelFactory() {
        AppMethodBeat.i(67925);
        mChannelMap = new HashMap<>();
        AppMethodBeat.o(67925);
    }

    /**
     * create a method channel object
     */
    public MethodChannel getMethodChannel(BinaryMessenger messager, String channelName) {
        AppMethodBeat.i(67926);
        // A null messenger returns null before the cache is consulted, so even an already cached
        // channel is not handed out in that case.
        if (null == messager) {
            AppMethodBeat.o(67926);
            return null;
        }
        // A hit returns the stored channel even if the messenger differs from the one it was built
        // with; call clear() first to rebind names to a new messenger.
        MethodChannel channel = mChannelMap.get(channelName);
        if (channel != null) {
            AppMethodBeat.o(67926);
            return channel;
        }

        // Names outside these cases leave channel null and add no map entry. A null name passes
        // the HashMap lookup, but the string switch then throws NullPointerException.
        switch (channelName) {
            case "navigator.channel": {
                channel = new MethodChannel(messager, "navigator.channel");
                channel.setMethodCallHandler(new NavigatorChannelHandler());
                mChannelMap.put(channelName, channel);
                break;
            }
            case "app.channel": {
                channel = new MethodChannel(messager, "app.channel");
                channel.setMethodCallHandler(new AppMethodChannelHandler());
                mChannelMap.put(channelName, channel);
                break;
            }
            case "theme.channel": {
                channel = new MethodChannel(messager, "theme.channel");
                channel.setMethodCallHandler(new ThemeChannelHandler());
                mChannelMap.put(channelName, channel);
                break;
            }
            case "hx_tabbar.method": {
                channel = new MethodChannel(messager, "hx_tabbar.method");
                channel.setMethodCallHandler(new TabbarChannelHandler());
                mChannelMap.put(channelName, channel);
                break;
            }
            case "font.channel": {
                channel = new MethodChannel(messager, "font.channel");
                channel.setMethodCallHandler(new FontChannelHandler());
                mChannelMap.put(channelName, channel);
                break;
            }
        }
        AppMethodBeat.o(67926);
        return channel;
    }

    /**
     * Drops only the references held here; handlers already set on channels stay attached to them.
     */
    public void clear() {
        AppMethodBeat.i(67927);
        mChannelMap.clear();
        AppMethodBeat.o(67927);
    }
}
