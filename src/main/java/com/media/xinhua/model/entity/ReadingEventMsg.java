/*
 * Bundles a BookInfo, a DianduPageRange and two roaming indexes (first level and second level)
 * into one mutable object. References start null and the indexes start at 0.
 */
package com.media.xinhua.model.entity;

public class ReadingEventMsg {
	private BookInfo bookInfo;
	private int stairIndex;//一级漫游索引
	/**
	 * Holds the object passed to setRange itself, so later edits to that DianduPageRange show
	 * through getRange.
	 */
	private DianduPageRange range;
	private int secondaryIndex;//二级漫游索引
	public BookInfo getBookInfo() {
		return bookInfo;
	}
	public DianduPageRange getRange() {
		return range;
	}
	public int getSecondaryIndex() {
		return secondaryIndex;
	}
	public int getStairIndex() {
		return stairIndex;
	}
	public void setBookInfo(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
	}
	public void setRange(DianduPageRange range) {
		this.range = range;
	}
	public void setSecondaryIndex(int secondaryIndex) {
		this.secondaryIndex = secondaryIndex;
	}
	public void setStairIndex(int stairIndex) {
		this.stairIndex = stairIndex;
	}
}
