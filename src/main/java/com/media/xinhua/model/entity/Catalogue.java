/*
 * One node in a book's table of contents, with id, name, level, start and end page, parent id and
 * sort key, plus a subCatalogs list for child nodes. A child is linked to its parent in two ways:
 * the ParentID string, and its place in the parent's subCatalogs. Nothing here keeps the two in
 * step. The only constructor requires an id; the rest starts at null or 0.
 */
package com.media.xinhua.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书目录对象信息类
 */

public class Catalogue {

    private String CatalogID;// 章节ID

    private String CatalogName;// 章节名称

    /**
     * Stored as given; no range is checked, and nothing here compares it with the depth in
     * subCatalogs.
     */
    private int CatalogLevel;// 章节级别

    /**
     * No check here keeps PageNoStart at or below PageNoEnd.
     */
    private int PageNoStart;// 页码（开始）

    private int PageNoEnd;// 页码（结束）

    private String ParentID;// 上级章节ID

    /**
     * Only stored; nothing in this class orders nodes by it.
     */
    private int Sort;// 排序

    /**
     * 用于记录子目录
     */
    private List<Catalogue> subCatalogs = new ArrayList<>();

    /**
     * With no no-arg constructor, every instance starts from an explicit id.
     */
    public Catalogue(String catalogID) {
        CatalogID = catalogID;
    }


    public String getCatalogID() {
        return CatalogID;
    }

    public int getCatalogLevel() {
        return CatalogLevel;
    }

    public String getCatalogName() {
        return CatalogName;
    }

    public int getPageNoEnd() {
        return PageNoEnd;
    }

    public int getPageNoStart() {
        return PageNoStart;
    }

    public String getParentID() {
        return ParentID;
    }

    public int getSort() {
        return Sort;
    }

    /**
     * Returns the live list, so adding to it attaches children to this node.
     */
    public List<Catalogue> getSubCatalogs() {
        return subCatalogs;
    }

    public void setCatalogID(String catalogID) {
        CatalogID = catalogID;
    }

    public void setCatalogLevel(int catalogLevel) {
        CatalogLevel = catalogLevel;
    }

    public void setCatalogName(String catalogName) {
        CatalogName = catalogName;
    }

    public void setPageNoEnd(int pageNoEnd) {
        PageNoEnd = pageNoEnd;
    }

    public void setPageNoStart(int pageNoStart) {
        PageNoStart = pageNoStart;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    /**
     * Stores the reference as given; passing null replaces the initial empty list.
     */
    public void setSubCatalogs(List<Catalogue> subCatalogs) {

        this.subCatalogs=subCatalogs;
    }

    /**
     * Recurses into every child through subCatalogs, so the text covers the whole subtree below
     * this node.
     */
    @Override
    public String toString() {
        return "Catalogue{" +
                "CatalogID='" + CatalogID + '\'' +
                ", CatalogName='" + CatalogName + '\'' +
                ", CatalogLevel=" + CatalogLevel +
                ", PageNoStart=" + PageNoStart +
                ", PageNoEnd=" + PageNoEnd +
                ", ParentID='" + ParentID + '\'' +
                ", Sort=" + Sort +
                ", subCatalogs=" + subCatalogs +
                '}';
    }
}
