/*
 * The yearly sign-up rules, one row: how many trips a member may take a year (travelFrequency),
 * over how many years a province-out line may be taken once (outsideNumber), and how many times a
 * sign-up may be changed (modifyNumber).
 */
package io.v.nutz.therapyRecuperation.model;

import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("the_rapy_recuperation_config")
public class TheRapyRecuperationConfig {

	@Name
	@Prev(els = @EL("uuid()"))
	private String id;

	private Integer travelFrequency;

	private Integer outsideNumber;

	private Integer modifyNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getTravelFrequency() {
		return travelFrequency;
	}

	public void setTravelFrequency(Integer travelFrequency) {
		this.travelFrequency = travelFrequency;
	}

	public Integer getOutsideNumber() {
		return outsideNumber;
	}

	public void setOutsideNumber(Integer outsideNumber) {
		this.outsideNumber = outsideNumber;
	}

	public Integer getModifyNumber() {
		return modifyNumber;
	}

	public void setModifyNumber(Integer modifyNumber) {
		this.modifyNumber = modifyNumber;
	}
}
