/*
 * Keeps a book's page layout as six sections in a fixed order (fm, fy, ml, page, hj, fd), each
 * with a start page, an end page and a count, plus a list of pages that break audio. getAllNum
 * adds up all six counts, and each getNumBefore method adds the counts of the sections that come
 * ahead of the named one. Start, end and count are separate fields: no method derives one from the
 * others or checks that they agree, so callers must set them consistently.
 */
package com.media.xinhua.model.entity;

import java.util.List;

public class DianduPageRange {
	private int fmStart = 0;//封面起始页码
	private int fmEnd = 0;//封面结束页码
	private int fmNum = 0;//封面数目
	
	private int fyStart = 0;//封页起始页码
	private int fyEnd = 0;//封页结束页码
	private int fyNum = 0;//封页数目
	
	private int mlStart = 0;//目录起始页码
	private int mlEnd = 0;//目录结束页码
	private int mlNum = 0;//目录数目
	
	private int pageStart = 0;//课文起始页码
	private int pageEnd = 0;//课文结束页码
	private int pageNum = 0;//课文数目
	
	private int hjStart = 0;//环节起始页码
	private int hjEnd = 0;//环节结束页码
	private int hjNum = 0;//环节数目
	
	private int fdStart = 0;//附带起始页码
	private int fdEnd = 0;//附带结束页码
	private int fdNum = 0;//附带数目

	/**
	 * Null until setBreakAudioPages runs; the setter stores the caller's list itself, not a copy.
	 */
	private List<Integer> breakAudioPages;//中断音频页码

	/**
	 * With fm 1, fy 1, ml 2, page 40, hj 3 and fd 2 this returns 49.
	 */
	public int getAllNum(){
		return fmNum+fyNum+mlNum+pageNum+hjNum+fdNum;
	}

	public List<Integer> getBreakAudioPages() {
		return breakAudioPages;
	}

	public int getFdEnd() {
		return fdEnd;
	}

	public int getFdNum() {
		return fdNum;
	}

	public int getFdStart() {
		return fdStart;
	}
	public int getFmEnd() {
		return fmEnd;
	}

	public int getFmNum() {
		return fmNum;
	}
	public int getFmStart() {
		return fmStart;
	}
	public int getFyEnd() {
		return fyEnd;
	}
	public int getFyNum() {
		return fyNum;
	}
	public int getFyStart() {
		return fyStart;
	}
	public int getHjEnd() {
		return hjEnd;
	}
	public int getHjNum() {
		return hjNum;
	}
	public int getHjStart() {
		return hjStart;
	}
	public int getMlEnd() {
		return mlEnd;
	}
	public int getMlNum() {
		return mlNum;
	}
	public int getMlStart() {
		return mlStart;
	}
	/**
	 * Counts the pages ahead of the text section; with fm 1, fy 1 and ml 2 it returns 4.
	 */
	public int getNumBeforePage(){
		return fmNum+fyNum+mlNum;
	}
	/**
	 * Adds the five counts ahead of fd; with the example counts, 1+1+2+40+3 = 47.
	 */
	public int getNumBeforefd(){
		return fmNum+fyNum+mlNum+pageNum+hjNum;
	}
	/**
	 * Stops before hj; with the example counts, 1+1+2+40 = 44.
	 */
	public int getNumBeforehj(){
		return fmNum+fyNum+mlNum+pageNum;
	}
	/**
	 * Adds only the fm and fy counts, e.g. 1+1 = 2.
	 */
	public int getNumBeforeml(){
		return fmNum+fyNum;
	}
	public int getPageEnd() {
		return pageEnd;
	}
	public int getPageNum() {
		return pageNum;
	}
	public int getPageStart() {
		return pageStart;
	}
	/**
	 * Returns false for a null or empty list instead of throwing. The int is boxed to Integer, so
	 * contains matches by value: page 5 is found when the list holds 5.
	 */
	public boolean isBreakAudioPage(int page){
		return breakAudioPages != null && breakAudioPages.size()>0 && breakAudioPages.contains(page);
	}
	public void setBreakAudioPages(List<Integer> breakAudioPages) {this.breakAudioPages = breakAudioPages; }
	public void setFdEnd(int fdEnd) {
		this.fdEnd = fdEnd;
	}
	public void setFdNum(int fdNum) {
		this.fdNum = fdNum;
	}
	public void setFdStart(int fdStart) {this.fdStart = fdStart;}
	public void setFmEnd(int fmEnd) {
		this.fmEnd = fmEnd;
	}
	public void setFmNum(int fmNum) {
		this.fmNum = fmNum;
	}
	public void setFmStart(int fmStart) { this.fmStart = fmStart; }
	public void setFyEnd(int fyEnd) {
		this.fyEnd = fyEnd;
	}
	public void setFyNum(int fyNum) {
		this.fyNum = fyNum;
	}
	public void setFyStart(int fyStart) {
		this.fyStart = fyStart;
	}
	public void setHjEnd(int hjEnd) {
		this.hjEnd = hjEnd;
	}
	public void setHjNum(int hjNum) {
		this.hjNum = hjNum;
	}
	public void setHjStart(int hjStart) {
		this.hjStart = hjStart;
	}
	public void setMlEnd(int mlEnd) {
		this.mlEnd = mlEnd;
	}
	public void setMlNum(int mlNum) {
		this.mlNum = mlNum;
	}
	public void setMlStart(int mlStart) {
		this.mlStart = mlStart;
	}
	public void setPageEnd(int pageEnd) {
		this.pageEnd = pageEnd;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}
}
