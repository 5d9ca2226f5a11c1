/*
 * One change made to a sign-up (enrollId), and when it was made.
 */
package io.v.nutz.therapyRecuperation.model;

import java.util.Date;

import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("the_rapy_recuperation_enroll_change_record")
public class TheRapyRecuperationEnrollChangeRecord {

	@Name
	@Prev(els = @EL("uuid()"))
	private String id;

	/**
	 * This holds the id of the sign-up that was changed, so a sign-up's changes are all the rows
	 * sharing its id.
	 */
	private String enrollId;

	/**
	 * This is the moment the change was made, not the moment the sign-up was made.
	 */
	private Date changeTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEnrollId() {
		return enrollId;
	}

	public void setEnrollId(String enrollId) {
		this.enrollId = enrollId;
	}

	public Date getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(Date changeTime) {
		this.changeTime = changeTime;
	}
}
