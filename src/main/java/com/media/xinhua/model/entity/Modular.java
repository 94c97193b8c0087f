/*
 * Describes one resource module: its id and name, the package URL, MD5, version, key, resource
 * name, bound book id, status, force flag and timestamps, plus a local zip path and a local
 * resource path. The only constructor takes the module id, so every instance starts from one.
 * Every other field keeps its default (null or 0) until its setter runs.
 */
package com.media.xinhua.model.entity;

/**
 * 模块
 */
public class Modular {
    /**
     * ResID, IsForce and Status are ints that default to 0, so an unset value looks the same as a
     * real 0.
     */
    private int ResID;
    private int IsForce;// 强制下载
    private String ModularID;// 模块编号
    private String ModularName;// 模块名称
    private String ResUrl;// 资源包地址
    /**
     * Stored as given; nothing in this class checks a file against it.
     */
    private String ResMD5;// 资源包MD5值
    private String ResVersion;// 资源版本
    private String ResKey;// 资源加密秘钥
    private String ResName;// 资源名称
    private String BookID;// 绑定课本
    private int Status;// 模块状态
    /**
     * CreateTime and UpdateTime are kept as plain Strings and are not parsed here.
     */
    private String CreateTime;
    private String UpdateTime;

    /**
     * Both local paths start null and change only through their setters.
     */
    private String localZipPath;// 本地资源压缩包路径
    private String localResPath;// 本地资源包路径

    /**
     * There is no no-argument constructor; a null moduleId is stored as it is.
     */
    public Modular(String moduleId) {
        ModularID = moduleId;
    }

    public String getBookID() {
        return BookID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public int getIsForce() {
        return IsForce;
    }

    public String getLocalResPath() {
        return localResPath;
    }

    public String getLocalZipPath() {
        return localZipPath;
    }

    public String getModularID() {
        return ModularID;
    }

    public String getModularName() {
        return ModularName;
    }

    public int getResID() {
        return ResID;
    }

    public String getResKey() {
        return ResKey;
    }

    public String getResMD5() {
        return ResMD5;
    }

    public String getResName() {
        return ResName;
    }

    public String getResUrl() {
        return ResUrl;
    }

    public String getResVersion() {
        return ResVersion;
    }

    public int getStatus() {
        return Status;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setBookID(String bookID) {
        BookID = bookID;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public void setIsForce(int isForce) {
        IsForce = isForce;
    }

    public void setLocalResPath(String localResPath) {
        this.localResPath = localResPath;
    }

    public void setLocalZipPath(String localZipPath) {
        this.localZipPath = localZipPath;
    }

    /**
     * Can replace the id that was given to the constructor.
     */
    public void setModularID(String modularID) {
        ModularID = modularID;
    }

    public void setModularName(String modularName) {
        ModularName = modularName;
    }

    public void setResID(int resID) {
        ResID = resID;
    }

    public void setResKey(String resKey) {
        ResKey = resKey;
    }

    public void setResMD5(String resMD5) {
        ResMD5 = resMD5;
    }

    public void setResName(String resName) {
        ResName = resName;
    }

    public void setResUrl(String resUrl) {
        ResUrl = resUrl;
    }

    public void setResVersion(String resVersion) {
        ResVersion = resVersion;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    @Override
    public String toString() {
        // Prints all fifteen fields. Unset String fields print inside quotes, e.g. BookID='null'.
        return "Modular{" +
                "ModularID='" + ModularID + '\'' +
                ", ModularName='" + ModularName + '\'' +
                ", ResUrl='" + ResUrl + '\'' +
                ", ResMD5='" + ResMD5 + '\'' +
                ", ResVersion='" + ResVersion + '\'' +
                ", ResKey='" + ResKey + '\'' +
                ", ResID=" + ResID +
                ", ResName='" + ResName + '\'' +
                ", BookID='" + BookID + '\'' +
                ", Status=" + Status +
                ", CreateTime='" + CreateTime + '\'' +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", IsForce=" + IsForce +
                ", localZipPath='" + localZipPath + '\'' +
                ", localResPath='" + localResPath + '\'' +
                '}';
    }
}
