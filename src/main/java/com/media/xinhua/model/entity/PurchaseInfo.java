/*
 * Records one course purchase for a user and is stored through xUtils DB in the table
 * PurchaseInfo, with columns id, UserID, CourseID, EndDate and Months. Equality depends on
 * CourseID alone, so the user, end date and months play no part in it.
 */
package com.media.xinhua.model.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 购买课程信息
 */
@Table(name = "PurchaseInfo")
public class PurchaseInfo {

    /**
     * isId makes id the key column; it appears in neither equals nor toString.
     */
    @Column(name = "id", isId = true)
    private int id;
    // userid
    @Column(name = "UserID")
    private String UserID;
    // 课程ID
    @Column(name = "CourseID")
    private String CourseID;
    // 结束时间
    @Column(name = "EndDate")
    private long EndDate;
    // 购买为期多少个月
    @Column(name = "Months")
    private int Months;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null CourseID is equal only to the same instance. Two records with CourseID "A" are
        // equal even when they belong to different users.
        if (CourseID != null && CourseID.equals(((PurchaseInfo) o).getCourseID())) {
            return true;
        } else {
            return false;
        }
    }

    public String getCourseID() {
        return CourseID;
    }


    public long getEndDate() {
        return EndDate;
    }


    public int getMonths() {
        return Months;
    }


    public String getUserID() {
        return UserID;
    }


    public void setCourseID(String courseID) {
        CourseID = courseID;
    }

    public void setEndDate(long endDate) {
        EndDate = endDate;
    }


    public void setMonths(int months) {
        Months = months;
    }


    public void setUserID(String userID) {
        UserID = userID;
    }


    @Override
    public String toString() {
        return "PurchaseInfo [UserID=" + UserID + ", CourseID=" + CourseID + ", EndDate=" + EndDate + ", Months=" + Months + "]";
    }

    /**
     * Sets only CourseID, which is all that equals needs for lookups such as List.contains or
     * indexOf.
     */
    public PurchaseInfo(String courseID) {
        super();
        CourseID = courseID;
    }

    public PurchaseInfo() {
        super();
    }
}
