/*
 * Callbacks for the outcome of a send; the defaults route send failures to onConnectionLost or
 * onError.
 */
package com.dorritro.btmobile.lib.bluetooth.classic.manage.listener;

public interface OnSendMessageListener {
    void onSendResult(int code, String msg);

    void onError(Exception e);

    void onConnectionLost(Exception e);

    /** A failed write: the link is gone. */
    default void onSendException(Exception e) {
        onConnectionLost(e);
    }

    /**
     * Plain send errors go to onError, not onConnectionLost.
     */
    default void onSendError(Exception e) {
        onError(e);
    }
}
