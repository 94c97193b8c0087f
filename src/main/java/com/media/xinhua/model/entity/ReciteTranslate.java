/*
 * One parsed sentence of a translation: its sort number, a flag for whether it is recited, and its
 * English and Chinese text. PageTranslate keeps a list of these for each page.
 */
package com.media.xinhua.model.entity;

public class ReciteTranslate {
	/**
	 * Stored only; nothing in this class orders entries by it.
	 */
	private int sort;//解析语句的序号
	/**
	 * Defaults to false, and the texts default to null, until the setters run.
	 */
	private boolean recite;//是否背诵
	private String englishText;//英文内容
	private String chineseText;//中文内容
	
	
	
	public String getChineseText() {
		return chineseText;
	}
	public String getEnglishText() {
		return englishText;
	}
	public int getSort() {
		return sort;
	}
	public boolean isRecite() {
		return recite;
	}
	public void setChineseText(String chineseText) {
		this.chineseText = chineseText;
	}
	public void setEnglishText(String englishText) {
		this.englishText = englishText;
	}
	public void setRecite(boolean recite) {
		this.recite = recite;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	@Override
	public String toString() {
		return "ReciteTranslate [sort=" + sort + ", recite=" + recite + ", englishText=" + englishText
				+ ", chineseText=" + chineseText + "]";
	}
	
}
