/*
 * A user of the system (table sys_user), as signed in: the principal that the services read,
 * holding its unit and union.
 */
package io.v.nutz.sys.models;

import org.nutz.dao.entity.annotation.Column;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Table;

@Table("sys_user")
public class Sys_user {

	@Name
	private String id;

	/**
	 * The login name is what Example passes to Shiro as the username and to validSignUpInfo.
	 */
	@Column
	private String loginname;

	@Column
	private String username;

	@Column
	private String sex;

	@Column
	private String unitid;

	private Sys_unit unit;

	/**
	 * Vi.getUnionId calls getUnion().getId() on the principal, so it throws NullPointerException
	 * when no union is set.
	 */
	private Sys_union union;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUnitid() {
		return unitid;
	}

	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}

	public Sys_unit getUnit() {
		return unit;
	}

	public void setUnit(Sys_unit unit) {
		this.unit = unit;
	}

	public Sys_union getUnion() {
		return union;
	}

	public void setUnion(Sys_union union) {
		this.union = union;
	}
}
