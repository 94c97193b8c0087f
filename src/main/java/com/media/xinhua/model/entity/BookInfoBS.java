/*
 * Book record with capitalised field names. It holds metadata, a list of Modular sections, a list
 * of Catalogue entries, and device and activation counters. BookInfo.copyBookInfoBS reads most of
 * it into a BookInfo but skips Catalogs, SubjectName and EditionName. It is not Serializable and
 * does not override equals or hashCode, so two instances with the same BookID are different keys
 * in collections. Its list setters keep the caller's reference, while BookInfo.setModulars makes a
 * copy.
 */
package com.media.xinhua.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 站内书籍对象
 */

public class BookInfoBS  {

    /**
     * Becomes BookInfo.id, which BookInfo uses for equals and hashCode.
     */
    private String BookID;
    /**
     * 图书名称
     */
    private String BookName;
    /**
     * 图书封面
     */
    private String BookCover;

    /**
     * Copied into BookInfo.periodName.
     */
    private String PeriodName;

    /**
     * 年级
     */
    private String GradeName;
    /**
     * Copied into BookInfo.term.
     */
    private String ReelName;// 上册|下册

    /**
     * Not copied into BookInfo; it appears only here and in toString.
     */
    private String SubjectName;
    private String EditionName;

    /**
     * Copied into BookInfo.publisher; the field name is used as it stands.
     */
    private String PublishidName;// 出版社
    /**
     * Copied into BookInfo.realISBN.
     */
    private String EPlate;// E板
    private String Remark;//备注
    /**
     * Starts as an empty list, so getModulars returns an empty list unless setModulars stores
     * something else, including null.
     */
    private List<Modular> Modulars = new ArrayList<>();

    /**
     * 图书中所有章节
     */
    private List<Catalogue> Catalogs = new ArrayList<>();

    /**
     * Copied into BookInfo unchanged; nothing here checks it against TotalDeviceCount.
     */
    private int DeviceCount;


    private int TotalDeviceCount;

    /**
     * 月份数
     */
    private int Months;

    /**
     * 开通时间
     */
    private String DeviceActivateDate;

    /**
     * 空构造
     */
    public BookInfoBS() {
    }

    /**
     * 只设置bookID的构造
     *
     * @param bookID
     */
    public BookInfoBS(String bookID) {
        // Only the id is set; the strings stay null, the counters 0 and both lists empty.
        this.BookID = bookID;
    }


    public String getBookCover() {
        return BookCover;
    }

    public String getBookID() {
        return BookID;
    }

    public String getBookName() {
        return BookName;
    }


    /**
     * Returns the internal list itself, so a caller's edits change this object.
     */
    public List<Catalogue> getCatalogs() {
        return Catalogs;
    }

    public String getDeviceActivateDate() {
        return DeviceActivateDate;
    }

    public int getDeviceCount() {
        return DeviceCount;
    }

    public String getEPlate() {
        return EPlate;
    }

    public String getEditionName() {
        return EditionName;
    }

    public String getGradeName() {
        return GradeName;
    }

    public List<Modular> getModulars() {
        return Modulars;
    }

    public int getMonths() {
        return Months;
    }

    public String getPeriodName() {
        return PeriodName;
    }

    public String getPublishidName() {
        return PublishidName;
    }

    public String getReelName() {
        return ReelName;
    }

    public String getRemark() {
        return Remark;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public int getTotalDeviceCount() {
        return TotalDeviceCount;
    }

    public void setBookCover(String bookCover) {
        BookCover = bookCover;
    }

    public void setBookID(String bookID) {
        BookID = bookID;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public void setCatalogs(List<Catalogue> catalogs) {
        // Stores the given reference without copying, so later changes to the caller's list appear
        // here.
        Catalogs = catalogs;
    }

    public void setDeviceActivateDate(String deviceActivateDate) {
        DeviceActivateDate = deviceActivateDate;
    }

    public void setDeviceCount(int deviceCount) {
        DeviceCount = deviceCount;
    }

    public void setEPlate(String EPlate) {
        this.EPlate = EPlate;
    }

    public void setEditionName(String editionName) {
        EditionName = editionName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public void setModulars(List<Modular> modulars) {
        // Stores the reference as given; BookInfo.setModulars is where a copy is made.
        Modulars = modulars;
    }

    public void setMonths(int months) {
        Months = months;
    }

    public void setPeriodName(String periodName) {
        PeriodName = periodName;
    }

    public void setPublishidName(String publishidName) {
        PublishidName = publishidName;
    }

    public void setReelName(String reelName) {
        ReelName = reelName;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public void setTotalDeviceCount(int totalDeviceCount) {
        TotalDeviceCount = totalDeviceCount;
    }


    /**
     * Prints the nested lists through each Modular's and Catalogue's own toString, so the output
     * grows with the whole contents tree.
     */
    @Override
    public String toString() {
        return "BookInfoBS{" +
                "BookID='" + BookID + '\'' +
                ", BookName='" + BookName + '\'' +
                ", BookCover='" + BookCover + '\'' +
                ", PeriodName='" + PeriodName + '\'' +
                ", GradeName='" + GradeName + '\'' +
                ", ReelName='" + ReelName + '\'' +
                ", SubjectName='" + SubjectName + '\'' +
                ", EditionName='" + EditionName + '\'' +
                ", PublishidName='" + PublishidName + '\'' +
                ", EPlate='" + EPlate + '\'' +
                ", Remark='" + Remark + '\'' +
                ", Modulars=" + Modulars +
                ", Catalogs=" + Catalogs +
                ", DeviceCount=" + DeviceCount +
                ", TotalDeviceCount=" + TotalDeviceCount +
                ", Months=" + Months +
                ", DeviceActivateDate='" + DeviceActivateDate + '\'' +
                '}';
    }
}
