/*
 * Single-method callback that delivers a UserInfoBean with profile and vehicles.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.*;

public interface IUserCallback {
    void callback(UserInfoBean bean);
}
