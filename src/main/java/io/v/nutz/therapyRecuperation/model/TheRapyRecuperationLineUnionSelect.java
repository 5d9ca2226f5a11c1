/*
 * A union's selection of a line: who selected it and when, and the sign-up and change dates that
 * the union sets for its members on that line.
 */
package io.v.nutz.therapyRecuperation.model;

import java.util.Date;

import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

/**
 * A line chosen by several unions has one row per union, each with its own dates.
 */
@Table("the_rapy_recuperation_line_union_select")
public class TheRapyRecuperationLineUnionSelect {

	@Name
	@Prev(els = @EL("uuid()"))
	private String id;

	/**
	 * This holds the id of the selected TheRapyRecuperationLine.
	 */
	private String lineId;

	/**
	 * This holds the id of the union that made the selection; Example does not set it.
	 */
	private String unionId;

	private Date selectTime;

	private String selectUserId;

	/**
	 * This window is separate from the line's own dates; Example opens it one second before the
	 * current moment and closes it 30 days later, together with changeEndTime.
	 */
	private Date signUpStartTime;

	private Date signUpEndTime;

	private Date changeEndTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getUnionId() {
		return unionId;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public Date getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(Date selectTime) {
		this.selectTime = selectTime;
	}

	public String getSelectUserId() {
		return selectUserId;
	}

	public void setSelectUserId(String selectUserId) {
		this.selectUserId = selectUserId;
	}

	public Date getSignUpStartTime() {
		return signUpStartTime;
	}

	public void setSignUpStartTime(Date signUpStartTime) {
		this.signUpStartTime = signUpStartTime;
	}

	public Date getSignUpEndTime() {
		return signUpEndTime;
	}

	public void setSignUpEndTime(Date signUpEndTime) {
		this.signUpEndTime = signUpEndTime;
	}

	public Date getChangeEndTime() {
		return changeEndTime;
	}

	public void setChangeEndTime(Date changeEndTime) {
		this.changeEndTime = changeEndTime;
	}
}
