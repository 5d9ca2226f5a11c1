/*
 * A companion who travels with a member on a sign-up (trreId), with the companion's relation.
 */
package io.v.nutz.therapyRecuperation.model;

import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("the_rapy_recuperation_enroll_companion")
public class TheRapyRecuperationEnrollCompanion {

	@Name
	@Prev(els = @EL("uuid()"))
	private String id;

	private String trreId;

	/**
	 * This is the companion's own name, not the member's.
	 */
	private String userName;

	/**
	 * This is the companion's relation to the member, stored as a plain string.
	 */
	private String relation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrreId() {
		return trreId;
	}

	public void setTrreId(String trreId) {
		this.trreId = trreId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}
}
