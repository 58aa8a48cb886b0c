/*
 * Single-method callback that delivers a CommonBean with code, message and data.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.*;

public interface ICommonCallback {
    void callback(CommonBean bean);
}
