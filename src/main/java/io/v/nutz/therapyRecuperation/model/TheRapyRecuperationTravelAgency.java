/*
 * A travel agency that runs recuperation trips. files holds a JSON array of attached files; the
 * agency listings read the id of its first entry.
 */
package io.v.nutz.therapyRecuperation.model;

import java.io.Serializable;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("the_rapy_recuperation_travel_agency")
public class TheRapyRecuperationTravelAgency implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized agencies readable after compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	@Name
	@Prev(els = @EL("uuid()"))
	private String id;

	/**
	 * This name is what Example prints after loading a line together with its agency.
	 */
	private String travelAgencyName;

	private String contact;

	private String contactMobileNumber;

	private String officialWebsite;

	/**
	 * This is a year number, which Example sets to the current year.
	 */
	private Integer year;

	/**
	 * The JSON array sits in a TEXT column as plain text, for example [{"id": "file-1"}]; an empty
	 * array leaves the listings no first entry to read.
	 */
	@ColDefine(customType = "JSON", type = ColType.TEXT)
	private String files;

	/**
	 * As a primitive int this field starts at 0 when never set.
	 */
	private int isDisabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTravelAgencyName() {
		return travelAgencyName;
	}

	public void setTravelAgencyName(String travelAgencyName) {
		this.travelAgencyName = travelAgencyName;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContactMobileNumber() {
		return contactMobileNumber;
	}

	public void setContactMobileNumber(String contactMobileNumber) {
		this.contactMobileNumber = contactMobileNumber;
	}

	public String getOfficialWebsite() {
		return officialWebsite;
	}

	public void setOfficialWebsite(String officialWebsite) {
		this.officialWebsite = officialWebsite;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public int getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(int isDisabled) {
		this.isDisabled = isDisabled;
	}
}
