/*
 * Implementers must supply onResponse and onFail(Exception). The coded-failure and cancel-handle
 * hooks default to doing nothing.
 */
package com.dorritro.lms.sdk.network;

import org.xutils.common.Callback;

/** Result of one LMS HTTP request. */
public interface IResponseCallback {
    void onResponse(String data);

    void onFail(Exception e);

    default void onFail(String msg, String code) {
    }

    default void onCancelable(Callback.Cancelable cancelable) {
    }
}
