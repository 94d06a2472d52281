/*
 * Supplies the app's channel id by reading the channel Walle wrote into the installed package. If
 * none is found, it falls back to a fixed default.
 */
package com.daltetix.channel

import com.meituan.android.walle.WalleChannelReader
import com.jaltelio.QDReader.core.config.channel.IChannelReader
import com.jaltelio.QDReader.framework.core.log.Logger
import com.daltetix.MainApplication

class ChannelReaderImpl : IChannelReader {

    override fun getChannel(): String {
        var channel = WalleChannelReader.getChannel(MainApplication.getInstance().applicationContext)
        Logger.d("getChannel from hume , channel is $channel")
        // Null or empty channel results are replaced by the fixed default, so this method never
        // returns an empty string.
        var channelId = if(channel.isNullOrEmpty()){
            "1000014"
        }else{
            channel
        }

        return channelId
    }
}
