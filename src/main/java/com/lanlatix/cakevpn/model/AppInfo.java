/*
 * A plain bean with a getter and setter for each field, so a JSON mapper can fill it by property
 * name.
 */
package com.lanlatix.cakevpn.model;

/**
 * The update check's reply.
 */
public class AppInfo {
    /**
     * Boxed, so an absent field stays null; HomeActivityTest sets it to 1 to force the update
     * offer even at the shipped version.
     */
    private Integer forceUpdate;
    private String appVersion;
    private String downloadUrl;

    public Integer getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Integer forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
