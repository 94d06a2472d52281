package com.jaltelio.QDReader.service;

import com.daltetix.receiver.NetworkStateChangeReceiver;

/** Told when the network (mobile or Wi-Fi) is connected again; see BaseActivity. */
public interface ConnectListener extends NetworkStateChangeReceiver.NetworkStateToConnectedListener {
}
