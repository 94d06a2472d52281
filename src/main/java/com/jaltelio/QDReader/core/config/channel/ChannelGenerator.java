/*
 * Singleton that returns the app's channel string. It asks the injected IChannelReader first and
 * falls back to a fixed default when no reader is set or the reader yields nothing.
 */
package com.jaltelio.QDReader.core.config.channel;

import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.log.Logger;

public class ChannelGenerator {

    private ChannelGenerator() {

    }

    private static class Holder {
        private static final ChannelGenerator INSTANCE = new ChannelGenerator();
    }

    public static ChannelGenerator getInstance() {
        return Holder.INSTANCE;
    }

    IChannelReader mChannelReader;
    public void injectChannelIdReader(IChannelReader channelReader) {
        mChannelReader = channelReader;
    }

    public String getChannel() {
        String channel = null;
        if (mChannelReader != null) {
            channel = mChannelReader.getChannel();
        }

        // Null and empty strings both trigger the default, so a reader returning "" is treated the
        // same as having no reader.
        if (TextUtils.isEmpty(channel)) {
            Logger.d("getChannel from default");
            channel = "1000014";
        }
        return channel;
    }
}
