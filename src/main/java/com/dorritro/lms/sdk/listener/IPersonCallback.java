/*
 * Single-method callback that delivers a PersonInfoBean profile.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.*;

public interface IPersonCallback {
    void callback(PersonInfoBean bean);
}
