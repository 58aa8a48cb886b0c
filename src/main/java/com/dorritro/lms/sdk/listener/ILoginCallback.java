/*
 * Receives a LoginBean when a login attempt completes.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.*;

public interface ILoginCallback {
    void callback(LoginBean bean);
}
