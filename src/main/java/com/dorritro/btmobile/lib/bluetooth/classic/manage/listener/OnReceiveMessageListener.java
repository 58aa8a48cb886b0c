package com.dorritro.btmobile.lib.bluetooth.classic.manage.listener;

public interface OnReceiveMessageListener {
    void onReceive(byte[] data);

    void onReceiveStart();

    void onConnectionLost(Exception e);

    /** A failed read: the link is gone. */
    default void onReceiveError(Exception e) {
        onConnectionLost(e);
    }
}
