/*
 * The base of the project's services over a nutz Dao: entity reads and writes for T (fetch and
 * delete by id come from IdNameEntityService; insert and update take any entity), and SQL reads
 * that give NutMap rows, one row, a list or a page.
 */
package io.v.nutz.service.impl;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.service.ViService;

import java.util.List;

import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.pager.Pager;
import org.nutz.dao.sql.Sql;
import org.nutz.dao.util.Daos;
import org.nutz.lang.util.NutMap;
import org.nutz.service.IdNameEntityService;

public class ViServiceImpl<T> extends IdNameEntityService<T> implements ViService<T> {

	public ViServiceImpl(Dao dao) {
		super(dao);
	}

	public NutMap fetch(Sql sql) {
		sql.setCallback(Sqls.callback.map());
		dao().execute(sql);
		return sql.getObject(NutMap.class);
	}

	public List<NutMap> listMap(Sql sql) {
		sql.setCallback(Sqls.callback.maps());
		dao().execute(sql);
		return sql.getList(NutMap.class);
	}

	public Pagination listPageMap(int pageNumber, int pageSize, Sql sql) {
		Pager pager = dao().createPager(pageNumber, pageSize);
		long totalCount = Daos.queryCount(dao(), sql);
		sql.setPager(pager);
		Pagination pagination = new Pagination();
		pagination.setPageNo(pageNumber);
		pagination.setPageSize(pageSize);
		pagination.setTotalCount(totalCount);
		pagination.setList(listMap(sql));
		return pagination;
	}

	public <E> E insert(E obj) {
		return dao().insert(obj);
	}

	public T insertWith(T obj, String regex) {
		return dao().insertWith(obj, regex);
	}

	public int update(Object obj) {
		return dao().update(obj);
	}

	public int updateIgnoreNull(Object obj) {
		return dao().updateIgnoreNull(obj);
	}

	public T fetchLinks(T obj, String regex) {
		return dao().fetchLinks(obj, regex);
	}
}
