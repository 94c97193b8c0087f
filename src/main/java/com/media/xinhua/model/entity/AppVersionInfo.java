/*
 * Plain data holder for an app version record: id, version string, download Url, MD5, IsForce and
 * Status codes, remark, app id and creation date, plus localPath for a package file on the device.
 * It has only fields, getters, setters and toString, with no checks or derived values. IsForce and
 * Status are kept as raw ints, and no constants for their values are defined here.
 */
package com.media.xinhua.model.entity;

/**
 * Des: App版本信息对象
 */
public class AppVersionInfo {

    /**
     * Numeric record id, 0 until set.
     */
    private int APPVersionID;
    private String Version;
    private String Url;
    /**
     * Stored exactly as given; nothing here computes or compares it.
     */
    private String MD5;
    /**
     * 升级类型
     */
    private int IsForce;
    /**
     * Free text shown as-is; toString prints it between quotes.
     */
    private String Remark;
    /**
     * 生效情况
     */
    private int Status;
    /**
     * Kept as a String, unlike APPVersionID, which is an int.
     */
    private String AppID;
    /**
     * The date is held as text; nothing here parses it.
     */
    private String CreateDate;

    /**
     * 本地安装包地址
     */
    private String localPath;

    public int getAPPVersionID() {
        return APPVersionID;
    }

    public String getAppID() {
        return AppID;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public int getIsForce() {
        return IsForce;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMD5() {
        return MD5;
    }

    public String getRemark() {
        return Remark;
    }

    public int getStatus() {
        return Status;
    }

    public String getUrl() {
        return Url;
    }

    public String getVersion() {
        return Version;
    }

    /**
     * Setters store the argument directly; null strings and 0 ints are accepted without checks.
     */
    public void setAPPVersionID(int APPVersionID) {
        this.APPVersionID = APPVersionID;
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setIsForce(int isForce) {
        IsForce = isForce;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Lists all ten fields, with strings in single quotes, ints bare, and null shown as null.
     */
    @Override
    public String toString() {
        return "AppVersionInfo{" +
                "APPVersionID=" + APPVersionID +
                ", Version='" + Version + '\'' +
                ", Url='" + Url + '\'' +
                ", MD5='" + MD5 + '\'' +
                ", IsForce=" + IsForce +
                ", Status=" + Status +
                ", Remark='" + Remark + '\'' +
                ", AppID='" + AppID + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", localPath='" + localPath + '\'' +
                '}';
    }
}
