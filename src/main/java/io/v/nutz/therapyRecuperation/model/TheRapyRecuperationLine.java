/*
 * A recuperation line: its region (regionalNature), year, sign-up and change dates, how it was
 * created (createMode) and how members sign up for it (signUpMode), linked to its travel agency.
 * opBy is the last operator, filled with the signed-in user's id when the line is inserted.
 */
package io.v.nutz.therapyRecuperation.model;

import io.v.nutz.web.commons.utils.ShiroUtil;

import java.io.Serializable;
import java.util.Date;

import org.nutz.dao.entity.annotation.ColDefine;
import org.nutz.dao.entity.annotation.ColType;
import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.One;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("the_rapy_recuperation_line")
public class TheRapyRecuperationLine implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized lines readable after compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	@Name
	@Prev(els = @EL("uuid()"))
	private String id;

	private String serialNumber;

	private String lineName;

	/**
	 * This holds a TheRapyRecuperationProvinceType value, "1" or "2"; sign-up types find their
	 * lines by comparing it with typeMap's region string.
	 */
	private String regionalNature;

	private Integer minimumGroupSize;

	/**
	 * This is the year of the line as a number, such as Year.now().getValue().
	 */
	private Integer year;

	/**
	 * As a primitive int this field starts at 0 when never set.
	 */
	private int isDisabled;

	private Integer playNumberOfDays;

	private String createUnionId;

	/**
	 * These are the line's own dates; a union that selects the line keeps separate dates in its
	 * selection.
	 */
	private Date signUpStartTime;

	private Date signUpEndTime;

	private Date changeEndTime;

	/**
	 * This holds a TheRapyRecuperationSignUpMode value: 1 for free sign-up, 2 for sign-up through
	 * a union.
	 */
	private Integer signUpMode;

	/**
	 * This holds a TheRapyRecuperationLineCreateMode value: 1 for school, 2 for union.
	 */
	private Integer createMode;

	/**
	 * The JSON text sits in a TEXT column and is not parsed by this class.
	 */
	@ColDefine(customType = "JSON", type = ColType.TEXT)
	private String files;

	private String travelAgencyId;

	/**
	 * The EL calls the opBy() method on this entity, not getOpBy(), so a value set with setOpBy is
	 * replaced when the line is inserted.
	 */
	@Prev(els = @EL("$me.opBy()"))
	private String opBy;

	@One(field = "travelAgencyId")
	private TheRapyRecuperationTravelAgency travelAgency;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getRegionalNature() {
		return regionalNature;
	}

	public void setRegionalNature(String regionalNature) {
		this.regionalNature = regionalNature;
	}

	public Integer getMinimumGroupSize() {
		return minimumGroupSize;
	}

	public void setMinimumGroupSize(Integer minimumGroupSize) {
		this.minimumGroupSize = minimumGroupSize;
	}

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public int getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(int isDisabled) {
		this.isDisabled = isDisabled;
	}

	public Integer getPlayNumberOfDays() {
		return playNumberOfDays;
	}

	public void setPlayNumberOfDays(Integer playNumberOfDays) {
		this.playNumberOfDays = playNumberOfDays;
	}

	public String getCreateUnionId() {
		return createUnionId;
	}

	public void setCreateUnionId(String createUnionId) {
		this.createUnionId = createUnionId;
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

	public Integer getSignUpMode() {
		return signUpMode;
	}

	public void setSignUpMode(Integer signUpMode) {
		this.signUpMode = signUpMode;
	}

	public Integer getCreateMode() {
		return createMode;
	}

	public void setCreateMode(Integer createMode) {
		this.createMode = createMode;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public String getTravelAgencyId() {
		return travelAgencyId;
	}

	public void setTravelAgencyId(String travelAgencyId) {
		this.travelAgencyId = travelAgencyId;
	}

	public String getOpBy() {
		return opBy;
	}

	public void setOpBy(String opBy) {
		this.opBy = opBy;
	}

	public TheRapyRecuperationTravelAgency getTravelAgency() {
		return travelAgency;
	}

	public void setTravelAgency(TheRapyRecuperationTravelAgency travelAgency) {
		this.travelAgency = travelAgency;
	}

	public String opBy() {
		return (String) ShiroUtil.getPrincipalProperty("id");
	}
}
