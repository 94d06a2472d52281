/*
 * Source of the channel string that ChannelGenerator consults before its default.
 */
package com.jaltelio.QDReader.core.config.channel;

public interface IChannelReader {
    String getChannel();
}
