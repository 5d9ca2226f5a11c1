/*
 * Stand-in for the Pagination class of the framework that the services were written on, which no
 * registry serves: one page of rows with its number, size and the total count of rows.
 */
package cn.wizzer.framework.page;

import java.util.ArrayList;
import java.util.List;

public class Pagination {

	private int pageNo = 1;
	private int pageSize;
	private long totalCount;
	private List<?> list = new ArrayList<>();

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getList() {
		return (List<T>) list;
	}

	public void setList(List<?> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "Pagination{pageNo=" + pageNo + ", pageSize=" + pageSize + ", totalCount=" + totalCount + ", list=" + list + "}";
	}
}
