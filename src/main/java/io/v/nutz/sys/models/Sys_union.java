/*
 * A trade union (table sys_union), by its id and name.
 */
package io.v.nutz.sys.models;

import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;

@Table("sys_union")
public class Sys_union {

	@Name
	private String id;

	private String unionname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUnionname() {
		return unionname;
	}

	public void setUnionname(String unionname) {
		this.unionname = unionname;
	}
}
