/*
 * User profile with name parts, location, contact data, picture address and a local head-image
 * path. AccountManagerHelper stores it as JSON under USER_INFO and reads it back.
 */
package com.dorritro.lms.sdk.bean;

public class PersonInfoBean {
    public String profilePicture;
    public String userName;
    public String lastName;
    public String firstName;
    /**
     * countryId and province default to -1, so a value missing from parsed JSON stays -1 rather
     * than 0.
     */
    public int countryId = -1;
    public String industry;
    public int province = -1;
    public String city;
    public String address;
    public String postcode;
    public String contactNumber;
    public String dorritroId;
    public String email;
    public String headLocalPath;
    public String url;

    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getHeadLocalPath() { return headLocalPath; }
    public void setHeadLocalPath(String path) { this.headLocalPath = path; }
}
