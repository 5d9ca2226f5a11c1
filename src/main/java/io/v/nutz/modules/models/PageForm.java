/*
 * The page a caller asks a listing for: the page number, from 1, and the page size.
 */
package io.v.nutz.modules.models;

public class PageForm {

	private int pageNumber;

	private int pageSize;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
