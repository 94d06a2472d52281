package com.jaltelio.QDReader.view;

/** Told when a "红包" (red packet) word of a TextViewForDisHB is tapped. */
public interface RedPacketListener {
    void onRedPacketClick();
}
