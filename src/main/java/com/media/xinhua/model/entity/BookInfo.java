/*
 * Serializable book model that joins server metadata (id, name, cover, publisher, grade, term,
 * modules and device counts) with local download state (state code, progress, downloaded count,
 * resource path) and transient UI state. copyBookInfoBS fills it from a BookInfoBS and sets type
 * to 0; both constructors set type to 1, so type shows which of these built it unless setType is
 * called later. Identity is the id alone: equals and hashCode look only at id, so copies with
 * different download progress still match in sets and list lookups. The audio name helpers index
 * bookAttachements by position.
 */
package com.media.xinhua.model.entity;

import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图书对象信息类
 */

public class BookInfo implements Serializable {

    /**
     * 图书类型
     */
    private int type = 1;

    /**
     * 图书ID
     */
    private String id;

    /**
     * 图书语言
     */
    private String language;


    /**
     * Has only a getter and setter, and toString leaves it out.
     */
    private String code;
    /**
     * 图书名称
     */
    private String name;

    /**
     * 图书封面
     */
    private String piclinks;
    /**
     * 出版公司
     */
    private String publisher;

    /***
     * 真实isbn
     */
    private String realISBN;

    /***
     * 年级
     */
    private String grade;


    /**
     * 图书中所有附件列表
     */
    private ArrayList<BookAttachement> bookAttachements;

    /**
     *  图书中所有章节
     */
    private List<Modular> Modulars = new ArrayList<>();


    public BookInfo() {
        // Repeats the field's initial value of 1, so both constructors agree on type.
        setType(1);
    }

    /**
     * Only id and type are set; the other fields keep their defaults, such as null strings, 0
     * counters and an empty module list.
     */
    public BookInfo(String bookID) {
        this.id=bookID;
        setType(1);
    }



    /**
     * Maps BookInfoBS names onto this class: BookCover becomes piclinks, PublishidName becomes
     * publisher, EPlate becomes realISBN, GradeName becomes grade and ReelName becomes term.
     * Catalogs, SubjectName and EditionName are not copied, and language, code, attachments and
     * download state keep their current values. Modulars goes through setModulars, so the list is
     * copied but its Modular elements are shared with the source.
     */
    public void copyBookInfoBS(BookInfoBS bookInfoBS){
        setType(0);
        this.setId(bookInfoBS.getBookID());
        this.setName(bookInfoBS.getBookName());
        this.setPiclinks(bookInfoBS.getBookCover());
        this.setPublisher(bookInfoBS.getPublishidName());
        this.setRealISBN(bookInfoBS.getEPlate());
        this.setGrade(bookInfoBS.getGradeName());
        this.setTerm(bookInfoBS.getReelName());
        this.setModulars(bookInfoBS.getModulars());
        this.setPeriodName(bookInfoBS.getPeriodName());
        this.setDeviceCount(bookInfoBS.getDeviceCount());
        this.setTotalDeviceCount(bookInfoBS.getTotalDeviceCount());
        this.setMonths(bookInfoBS.getMonths());
        this.setDeviceActivateDate(bookInfoBS.getDeviceActivateDate());
        this.setRemark(bookInfoBS.getRemark());
    }


    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof BookInfo)) return false;
        boolean bIsEqual = false;
        // Only the id decides equality; type, name and download state are ignored.
        if (this.getId().equals(((BookInfo) o).getId())) {
            bIsEqual = true;
        }
        return bIsEqual;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, and equal ids give equal hashes, which keeps this in line with
        // equals.
        return getId() == null ? 0 : getId().hashCode();
    }

    public ArrayList<BookAttachement> getBookAttachements() {
        return bookAttachements;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceActivateDate() {
        return DeviceActivateDate;
    }

    public int getDeviceCount() {
        return DeviceCount;
    }

    /**
     * Returns the raw state code, 0 until set; the meaning of the values is not defined in this
     * class.
     */
    public int getDownloadSate() {
        return downloadSate;
    }

    public BaseDownloadTask getDownloadTask() {
        return downloadTask;
    }

    public int getDownloadedNum() {
        return downloadedNum;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public List<Modular> getModulars() {
        return Modulars;
    }

    public int getMonths() {
        return Months;
    }

    public String getName() {
        return name;
    }

    public String getPeriodName() {
        return periodName;
    }

    public String getPiclinks() {
        return piclinks;
    }

    /**
     * 根据章节位置，拿到指定章节的音频名称
     *
     * @param p
     * @return 返回音频名称（包含图书名称）
     */
    public String getPostionAudioName(int p) {

        String name = this.name;
        // Example: name "Math" and an attachment at position 2 named "Unit1" give "MathUnit1" with
        // no separator; any p at or past the list size returns "Math" alone.
        if (p < bookAttachements.size()) {
            name += bookAttachements.get(p).getFileName();
        }

        return name;
    }

    /**
     * 根据章节位置，拿到指定章节的音频名称
     *
     * @param p
     * @return 返回音频名称（不包含图书名称）
     */
    public String getPostionAudioNameNoBookName(int p) {

        String name = this.name;
        // For a position inside the list the book name is replaced rather than prefixed; past the
        // end it falls back to the book name.
        if (p < bookAttachements.size()) {
            name = bookAttachements.get(p).getFileName();
        }

        return name;
    }

    /**
     * Float progress value, starting at 0; no range is enforced here.
     */
    public float getProgress() {
        return progress;
    }

    public String getPublisher() {
        return publisher;
    }


    public String getRealISBN() {
        return realISBN;
    }

    public String getRemark() {
        return Remark;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getTerm() {
        return term;
    }

    public int getTotalDeviceCount() {
        return TotalDeviceCount;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isUnzipping() {
        return unzipping;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up here.
     */
    public void setBookAttachements(ArrayList<BookAttachement> bookAttachements) {
        this.bookAttachements = bookAttachements;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setUnzipping(boolean unzipping) {
        this.unzipping = unzipping;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceActivateDate(String deviceActivateDate) {
        DeviceActivateDate = deviceActivateDate;
    }

    public void setDeviceCount(int deviceCount) {
        DeviceCount = deviceCount;
    }

    public void setDownloadSate(int downloadSate) {
        this.downloadSate = downloadSate;
    }

    public void setDownloadTask(BaseDownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    public void setDownloadedNum(int downloadedNum) {
        this.downloadedNum = downloadedNum;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModulars(List<Modular> modulars) {
        // Copies into a new ArrayList, so later changes to the caller's list do not reach this
        // book; getModulars returns this internal list itself, so edits through it do.
        Modulars = new ArrayList<>(modulars);
    }

    public void setMonths(int months) {
        Months = months;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public void setPiclinks(String piclinks) {
        this.piclinks = piclinks;
    }

    /**
     * Stored as given; no check keeps it within any range.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setRealISBN(String realISBN) {
        this.realISBN = realISBN;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setTotalDeviceCount(int totalDeviceCount) {
        TotalDeviceCount = totalDeviceCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints the transient fields too, and downloadTask through its own toString; code, the device
     * counters, Months, DeviceActivateDate, Remark and periodName are left out.
     */
    @Override
    public String toString() {
        return "BookInfo{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", language='" + language + '\'' +
                ", name='" + name + '\'' +
                ", piclinks='" + piclinks + '\'' +
                ", publisher='" + publisher + '\'' +
                ", realISBN='" + realISBN + '\'' +
                ", grade='" + grade + '\'' +
                ", bookAttachements=" + bookAttachements +
                ", Modulars=" + Modulars +
                ", term='" + term + '\'' +
                ", downloadSate=" + downloadSate +
                ", progress=" + progress +
                ", downloadedNum=" + downloadedNum +
                ", resourcePath='" + resourcePath + '\'' +
                ", checked=" + checked +
                ", downloadTask=" + downloadTask +
                '}';
    }

    private String term; // 学期
    private int downloadSate = 0;// 下载状态
    private float progress = 0;
    /**
     * Starts at 0 and changes only through setDownloadedNum.
     */
    private int downloadedNum = 0;

    private int DeviceCount;
    /**
     * Copied from BookInfoBS unchanged; no check here relates it to DeviceCount.
     */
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
     * 备注
     */
    private String Remark;
    /**
     * Set only through setResourcePath; copyBookInfoBS leaves it unchanged.
     */
    private String resourcePath;// 资源路径
    /**
     * checked, unzipping and downloadTask are transient. After Java deserialisation checked and
     * unzipping are false and downloadTask is null.
     */
    private transient boolean checked = false; // 用于记录书籍列表Item是否选中
    private transient boolean unzipping = false; // 解压进行中
    /**
     * A live FileDownloader task, so it cannot survive serialisation; any restored copy must be
     * given a new task.
     */
    private transient BaseDownloadTask downloadTask;
    /**
     * Filled from BookInfoBS.PeriodName by copyBookInfoBS.
     */
    private String periodName;


}
