/*
 * Marks a position as a page number plus an index on that page; two points are equal when both
 * fields match.
 */
package com.media.xinhua.model.entity;

public class FuDuPoint {
	private int page;
	private int index;
	public int getIndex() {
		return index;
	}

	public int getPage() {
		return page;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPage(int page) {
		this.page = page;
	}
	public FuDuPoint() {
		super();
	}
	public FuDuPoint(int page, int index) {
		super();
		this.page = page;
		this.index = index;
	}

	@Override
	public String toString() {
		return "FuDuPoint [page=" + page + ", index=" + index + "]";
	}
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		// For example, FuDuPoint(3, 2) equals another FuDuPoint(3, 2) but not FuDuPoint(3, 1);
		// List.contains and indexOf use this test when searching a list of points.
		return page == ((FuDuPoint) o).getPage()&&index == ((FuDuPoint) o).getIndex();

	}
}
