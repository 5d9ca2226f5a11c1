/*
 * Manages recuperation lines: creating them with a create mode chosen from the caller's roles,
 * editing, deleting together with their union selections, toggling the disabled flag, and paged
 * queries that join each line's travel agency, creating union and last operator.
 * selectLineInfoById is cached per line id in a hash cache. Edits, toggles and deletes call
 * deleteLineInfoCache, whose body is empty, so the call only evicts that key through CacheRemove.
 * Line writes run in READ_COMMITTED transactions.
 */
package io.v.nutz.therapyRecuperation.service.impl;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationLineCreateMode;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLine;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLineUnionSelect;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationLineService;
import io.v.nutz.web.commons.utils.ShiroUtil;

import java.util.Date;
import java.util.List;

import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.aop.Aop;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.plugins.wkcache.annotation.CacheDefaults;
import org.nutz.plugins.wkcache.annotation.CacheRemove;
import org.nutz.plugins.wkcache.annotation.CacheResult;

@IocBean(args = {"refer:dao"})
@CacheDefaults(cacheName = "budwk5mini:wkcache:TheRapyRecuperationLine",isHash = true)
public class TheRapyRecuperationLineServiceImpl extends ViServiceImpl<TheRapyRecuperationLine> implements TheRapyRecuperationLineService {

	public TheRapyRecuperationLineServiceImpl(Dao dao) {
		super(dao);
	}

	@Override
	@Aop(value = "txREAD_COMMITTED")
	public void deleteLine(String lineId) {
		// The line row and its union selections are removed in the same transaction, so a failure
		// while clearing the selections also rolls back the line delete.
		delete(lineId);
		//清除关联的 线路-单位中间表
		dao().clear(TheRapyRecuperationLineUnionSelect.class,Cnd.where("lineId","=",lineId));
		// Eviction comes after the writes; without it selectLineInfoById would keep returning the
		// deleted line from the cache.
		deleteLineInfoCache(lineId);
	}

	@Override
	@Aop(value = "txREAD_COMMITTED")
	public void addLine(TheRapyRecuperationLine line) {
		// The sysadmin/A06 branch is checked first, so a user holding both A06 and H04 gets SCHOOL
		// mode and no automatic selection. A caller with neither role inserts nothing and gets no
		// error.
		boolean hasSchoolAdminRole = ShiroUtil.hasAnyRoles(List.of("sysadmin", "A06"));
		if (hasSchoolAdminRole) {
			line.setCreateMode(TheRapyRecuperationLineCreateMode.SCHOOL.getValue());
			insert(line);
		} else if (ShiroUtil.hasRole("H04")) {
			line.setCreateMode(TheRapyRecuperationLineCreateMode.UNION.getValue());
			// The selection below reads line.getId() after this insert, so it uses the id the line
			// holds once stored.
			insert(line);
			//如果单位发布路线，则自动为单位选择该路线
			TheRapyRecuperationLineUnionSelect unionSelect = new TheRapyRecuperationLineUnionSelect();
			// The union comes from the createUnionId the caller set on the line, not from the
			// session.
			unionSelect.setUnionId(line.getCreateUnionId());
			unionSelect.setLineId(line.getId());
			unionSelect.setSelectTime(new Date());
			unionSelect.setSelectUserId((String) ShiroUtil.getPrincipalProperty("id"));
			insert(unionSelect);
		}
	}

	@Override
	@Aop(value = "txREAD_COMMITTED")
	public void editLine(TheRapyRecuperationLine line) {
		// A full update writes every field, nulls included, before the cached copy is evicted.
		update(line);
		deleteLineInfoCache(line.getId());
	}

	@Override
	public void openClosedLine(String lineId) {
		// The flip is computed in SQL in one statement, with no read first: 0 becomes 1 and 1
		// becomes 0. The cached copy is evicted after it.
		update(Chain.makeSpecial("isDisabled", "isDisabled ^ 1"), Cnd.where("id", "=", lineId));
		deleteLineInfoCache(lineId);
	}

	@Override
	public Pagination pageData(PageForm pageForm, Cnd cnd) {
		// $condition is replaced by cnd. fileId is the id of the first element of the files JSON
		// array, or null when the array is empty.
		Sql sql = Sqls.create("SELECT\n\tline.id,\n\tline.serialNumber,\n\tline.lineName,\n\tline.regionalNature,\n\tline.minimumGroupSize,\n\tline.year,\n\tline.isDisabled,\n\tline.playNumberOfDays,\n\tline.createUnionId,\n\tline.signUpStartTime,\n\tline.signUpEndTime,\n\tline.changeEndTime,\n\tline.signUpMode,\n\tline.createMode,\n\tline.files,\n\tcast( line.files ->> '$[0].id' AS CHAR ) AS fileId,\n\tgh.unionname AS createUnionName,\n\tu.username AS createUserName,\n\tta.travelAgencyName,\n\tta.contact,\n\tta.contactMobileNumber,\n\tta.officialWebsite\nFROM\n\tthe_rapy_recuperation_line line\n\tLEFT JOIN the_rapy_recuperation_travel_agency ta ON ta.id = line.travelAgencyId\n\tLEFT JOIN sys_union gh ON gh.id = line.createUnionid\n\tLEFT JOIN sys_user u ON u.id = line.opBy\n$condition\n");
		sql.setCondition(cnd);
		return listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), sql);
	}

	@Override
	@CacheResult(cacheKey = "${args[0]}_selectLineInfoById")
	public TheRapyRecuperationLine selectLineInfoById(String lineId) {
		TheRapyRecuperationLine line = fetch(lineId);
		// The line is returned with its travelAgency link loaded, and that combined object is what
		// gets cached under lineId_selectLineInfoById.
		return fetchLinks(line,"travelAgency");
	}

	@Override
	public Pagination selectLineUser(PageForm pageForm, String lineId) {
		// Only enrollments whose takePartInLineId equals lineId are listed. isFamily counts that
		// enrollment's companion rows with the given relation value, so 0 means none and 2 means
		// two such companions.
		Sql sql = Sqls.create("SELECT\n\tline.lineName,\n\tenroll.id,\n\tenroll.loginName,\n\tenroll.userName,\n\tenroll.unionName,\n\tenroll.unitName,\n\t( SELECT COUNT( 1 ) FROM the_rapy_recuperation_enroll_companion WHERE trreId = enroll.id AND relation = '\u4eb2\u5c5e' ) isFamily\nFROM\n\t`the_rapy_recuperation_enroll` enroll\n\tLEFT JOIN the_rapy_recuperation_line line ON line.id = enroll.takePartInLineId\nWHERE\n\tenroll.takePartInLineId = @takePartInLineId\n").setParam("takePartInLineId", lineId);
		return listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), sql);
	}

	// The result of selectLineInfoById is cached under this same key pattern, so calling this with
	// a line id drops that entry.
	@Override
	@CacheRemove(cacheKey = "${args[0]}_selectLineInfoById")
	public void deleteLineInfoCache(String lineId) {
	}
}
