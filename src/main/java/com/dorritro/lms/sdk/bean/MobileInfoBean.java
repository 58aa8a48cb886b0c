/*
 * Snapshot of the app and device as plain fields: version name and code, free memory and storage,
 * model, display, languages, current time and zone, user ids, resolution and screen size. All of
 * them are text except versionCode.
 */
package com.dorritro.lms.sdk.bean;

public class MobileInfoBean {
    public String versionName;
    public long versionCode;
    public String sdkVersion;
    public String availMemory;
    public String availExternalStorage;
    public String model;
    public String display;
    public String language;
    public String systemLanguage;
    public String brand;
    public String phoneVersion;
    public String currentTime;
    public String timeZone;
    public String email;
    public String userId;
    public String dorritroId;
    public String resolution;
    public String screenInch;
}
