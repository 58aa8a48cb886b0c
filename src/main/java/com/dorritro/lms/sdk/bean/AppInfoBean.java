/*
 * Version record of the app: two numeric version codes, the version name, an upgrade flag as text,
 * download addresses and a list of typed text descriptions.
 */
package com.dorritro.lms.sdk.bean;

import java.util.List;

public class AppInfoBean {
    public long googleVerCode;
    public long versionCode;
    public String versionNo;
    public String forcedUpgradeFlag;
    public String downloadPageUrl;
    public String downloadPackageUrl;
    public List<SoftConfigOtherType> softConfigOtherTypeVOList;

    public long getVersionCode() { return versionCode; }

    public static class SoftConfigOtherType {
        public int descType;
        public String textDescription;
    }
}
