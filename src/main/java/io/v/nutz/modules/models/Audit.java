/*
 * An audit record that a sign-up refers to (selfUnionAuditId, joinLineUnionAuditId).
 */
package io.v.nutz.modules.models;

import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("audit")
public class Audit {

	@Name
	@Prev(els = @EL("uuid()"))
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
