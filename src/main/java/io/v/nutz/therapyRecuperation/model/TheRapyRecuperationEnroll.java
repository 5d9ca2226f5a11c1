/*
 * A member's sign-up: who signed up (copied from the signed-in user), the line or travel agency
 * and union taken part with, its state and audits, and its companions and bed.
 */
package io.v.nutz.therapyRecuperation.model;

import java.util.Date;
import java.util.List;

import org.nutz.dao.entity.annotation.EL;
import org.nutz.dao.entity.annotation.Many;
import org.nutz.dao.entity.annotation.Name;
import org.nutz.dao.entity.annotation.One;
import org.nutz.dao.entity.annotation.Prev;
import org.nutz.dao.entity.annotation.Table;

@Table("the_rapy_recuperation_enroll")
public class TheRapyRecuperationEnroll {

	@Name
	@Prev(els = @EL("uuid()"))
	private String id;

	/**
	 * This and the next four fields are plain strings, so they keep the values copied at sign-up
	 * even if the user, unit or union is renamed later.
	 */
	private String loginName;

	private String userName;

	private String sex;

	private String unitName;

	private String unionName;

	/**
	 * This is the member's own union, separate from takePartInUnionId, the union the line is taken
	 * through; Example sets the latter to the member's own union.
	 */
	private String selfUnionId;

	private String selfUnitId;

	private Date signingUptime;

	/**
	 * As a primitive boolean this field is never null and starts false until set.
	 */
	private boolean isTakePartIn;

	private Date takePartInTime;

	/**
	 * A sign-up names either a line or a travel agency; the other id can stay null.
	 */
	private String takePartInLineId;

	private String takePartInUnionId;

	private String takePartInTravelAgencyId;

	/**
	 * This holds a constant from TheRapyRecuperationState, such as "unit".
	 */
	private String stateId;

	/**
	 * This and joinLineUnionAuditId hold Audit ids.
	 */
	private String selfUnionAuditId;

	private String joinLineUnionAuditId;

	private String bedInfoId;

	/**
	 * Each companion's trreId holds this sign-up's id; that column is how the companions are
	 * matched to it.
	 */
	@Many(field = "trreId")
	private List<TheRapyRecuperationEnrollCompanion> companionList;

	@One(field = "bedInfoId")
	private TheRapyRecuperationEnrollBed bedInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getUnionName() {
		return unionName;
	}

	public void setUnionName(String unionName) {
		this.unionName = unionName;
	}

	public String getSelfUnionId() {
		return selfUnionId;
	}

	public void setSelfUnionId(String selfUnionId) {
		this.selfUnionId = selfUnionId;
	}

	public String getSelfUnitId() {
		return selfUnitId;
	}

	public void setSelfUnitId(String selfUnitId) {
		this.selfUnitId = selfUnitId;
	}

	public Date getSigningUptime() {
		return signingUptime;
	}

	public void setSigningUptime(Date signingUptime) {
		this.signingUptime = signingUptime;
	}

	public boolean isTakePartIn() {
		return isTakePartIn;
	}

	public void setTakePartIn(boolean isTakePartIn) {
		this.isTakePartIn = isTakePartIn;
	}

	public Date getTakePartInTime() {
		return takePartInTime;
	}

	public void setTakePartInTime(Date takePartInTime) {
		this.takePartInTime = takePartInTime;
	}

	public String getTakePartInLineId() {
		return takePartInLineId;
	}

	public void setTakePartInLineId(String takePartInLineId) {
		this.takePartInLineId = takePartInLineId;
	}

	public String getTakePartInUnionId() {
		return takePartInUnionId;
	}

	public void setTakePartInUnionId(String takePartInUnionId) {
		this.takePartInUnionId = takePartInUnionId;
	}

	public String getTakePartInTravelAgencyId() {
		return takePartInTravelAgencyId;
	}

	public void setTakePartInTravelAgencyId(String takePartInTravelAgencyId) {
		this.takePartInTravelAgencyId = takePartInTravelAgencyId;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}

	public String getSelfUnionAuditId() {
		return selfUnionAuditId;
	}

	public void setSelfUnionAuditId(String selfUnionAuditId) {
		this.selfUnionAuditId = selfUnionAuditId;
	}

	public String getJoinLineUnionAuditId() {
		return joinLineUnionAuditId;
	}

	public void setJoinLineUnionAuditId(String joinLineUnionAuditId) {
		this.joinLineUnionAuditId = joinLineUnionAuditId;
	}

	public String getBedInfoId() {
		return bedInfoId;
	}

	public void setBedInfoId(String bedInfoId) {
		this.bedInfoId = bedInfoId;
	}

	public List<TheRapyRecuperationEnrollCompanion> getCompanionList() {
		return companionList;
	}

	public void setCompanionList(List<TheRapyRecuperationEnrollCompanion> companionList) {
		this.companionList = companionList;
	}

	public TheRapyRecuperationEnrollBed getBedInfo() {
		return bedInfo;
	}

	public void setBedInfo(TheRapyRecuperationEnrollBed bedInfo) {
		this.bedInfo = bedInfo;
	}
}
