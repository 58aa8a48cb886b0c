/*
 * Reports a sync outcome as a single boolean through syncback.
 */
package com.dorritro.lms.sdk.listener;

import com.dorritro.lms.sdk.bean.*;

public interface ISycnCallback {
    void syncback(boolean result);
}
