/*
 * Groups the ReciteTranslate entries for one page. equals and hashCode both use only the page
 * number, so two instances for the same page count as one in a HashSet or as a HashMap key,
 * whatever their lists hold.
 */
package com.media.xinhua.model.entity;

import java.util.ArrayList;
import java.util.List;

public class PageTranslate {
	private int page;
	/**
	 * Starts as an empty list; setReciteTranslates stores the caller's list itself, which may be
	 * null.
	 */
	private List<ReciteTranslate> reciteTranslates = new ArrayList<>();
	
	
	public PageTranslate() {
		super();
	}


	public PageTranslate(int page) {
		super();
		this.page = page;
	}


	@Override
	public boolean equals(Object o) {
		// The instanceof test returns false for null or for any other type before the cast.
		return o instanceof PageTranslate && this.page==((PageTranslate) o).getPage();
	}

	@Override
	public int hashCode() {
		// The page number is the hash itself, e.g. page 12 hashes to 12, which matches equals.
		return page;
	}
	
	


	public int getPage() {
		return page;
	}


	public List<ReciteTranslate> getReciteTranslates() {
		return reciteTranslates;
	}


	/**
	 * Changing page while the object is in a hash-based collection changes its hash, so that
	 * collection can no longer find it.
	 */
	public void setPage(int page) {
		this.page = page;
	}


	public void setReciteTranslates(List<ReciteTranslate> reciteTranslates) {
		this.reciteTranslates = reciteTranslates;
	}


	@Override
	public String toString() {
		return "PageTranslate [page=" + page + ", reciteTranslates=" + reciteTranslates + "]";
	}
	
}
