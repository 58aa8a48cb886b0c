package com.dorritro.btmobile.lib.bluetooth.classic.manage.listener;

/**
 * BlueManager calls onDisconnected before a new attempt, onConnected just before the socket
 * connects, then onConnectSuccess(address) or onConnectFailed(). Listeners that implement
 * onConnectInfo / onConnecting for success / failure get them through the defaults.
 */
public interface OnConnectListener {
    default void onConnecting() {}

    default void onConnected() {}

    default void onDisconnected() {}

    default void onConnectInfo(String address) {}

    default void onConnectSuccess(String address) {
        onConnectInfo(address);
    }

    default void onConnectFailed() {
        onConnecting();
    }
}
