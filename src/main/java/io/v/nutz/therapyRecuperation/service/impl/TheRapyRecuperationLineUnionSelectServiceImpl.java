/*
 * Records which lines a union has picked and the sign-up and change dates that union sets for each
 * line. pageData lists lines and marks each row isSelect by checking getHasSelectLineIds, which is
 * keyed by the current session user. selectLine stamps the union, time and user from the session
 * before storing. selectLineInfo returns either the union's own dates or the line's default dates.
 */
package io.v.nutz.therapyRecuperation.service.impl;

import cn.hutool.core.util.StrUtil;
import cn.wizzer.framework.page.Pagination;

import io.v.nutz.base.utils.Vi;
import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLineUnionSelect;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationLineUnionSelectService;
import io.v.nutz.web.commons.utils.ShiroUtil;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.dao.util.Daos;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.util.NutMap;

@IocBean(args = {"refer:dao"})
public class TheRapyRecuperationLineUnionSelectServiceImpl extends ViServiceImpl<TheRapyRecuperationLineUnionSelect> implements TheRapyRecuperationLineUnionSelectService {

	public TheRapyRecuperationLineUnionSelectServiceImpl(Dao dao) {
		super(dao);
	}

	@Override
	public Pagination pageData(PageForm pageForm, Cnd cnd) {
		Sql sql = Sqls.create("select\n    line.id,\n\tline.serialNumber,\n\tline.lineName,\n\tline.regionalNature,\n\tline.minimumGroupSize,\n\tline.year,\n\tline.isDisabled,\n\tline.playNumberOfDays,\n\tline.createUnionId,\n\tline.signUpStartTime,\n\tline.signUpEndTime,\n\tline.changeEndTime,\n\tline.createMode,\n\tline.signUpMode,\n\tgh.unionname AS createUnionName,\n\tu.username AS createUserName,\n\tta.travelAgencyName,\n\tta.contact,\n\tta.contactMobileNumber,\n\tta.officialWebsite\nfrom\n    the_rapy_recuperation_line line\n    LEFT JOIN the_rapy_recuperation_travel_agency ta on ta.id = line.travelAgencyId\n    LEFT JOIN sys_union gh ON gh.id = line.createUnionid\n\tLEFT JOIN sys_user u ON u.id = line.opBy\n$condition\n");
		sql.setParam("userId",ShiroUtil.getPrincipalProperty("id"));
		sql.setCondition(cnd);
		// Rows come back as NutMap, so the flag below can be added as a plain extra key.
		Pagination pagination = listPageMap(pageForm.getPageNumber(), pageForm.getPageSize(), sql);
		List<NutMap> list = pagination.getList();
		// The selected ids are loaded once per page. Each row then does a linear contains check
		// against that list.
		List<String> hasSelectLineIds = getHasSelectLineIds();
		//标记为以选择的线路
		for (NutMap m : list) {
			// isSelect is true when the current user, not the current union, has a selection row
			// for this line.
			m.setv("isSelect",hasSelectLineIds.contains(m.getString("id")));
		}
		return pagination;
	}

	@Override
	public void selectLine(TheRapyRecuperationLineUnionSelect us) {
		// Union, time and user always overwrite whatever the caller sent.
		us.setUnionId(Vi.getUnionId());
		us.setSelectTime(new Date());
		us.setSelectUserId((String) ShiroUtil.getPrincipalProperty("id"));
		// A blank id inserts a new selection. Otherwise only the non-null fields of the existing
		// row are updated.
		if (StrUtil.isBlank(us.getId())) {
			insert(us);
		} else {
			updateIgnoreNull(us);
		}
	}


	@Override
	public List<String> getHasSelectLineIds() {
		Sql sql = Sqls.create("select lineId from the_rapy_recuperation_line_union_select\nwhere selectUserId = @userId\n");
		sql.setParam("userId",ShiroUtil.getPrincipalProperty("id"));
		List<NutMap> lineIdsMap = (List) Daos.query(dao(), sql.toString(),Sqls.callback.maps());
		// The result has one entry per selection row, so the same lineId can appear more than
		// once.
		return lineIdsMap.stream().map(v -> v.getString("lineId")).collect(Collectors.toList());
	}


	@Override
	public Object selectLineInfo(String lineId,String unionId) {
		Sql sql;
		// The literal text "null", not a Java null, chooses the line's own dates; any other value
		// looks up that union's selection row for the line.
		if(!unionId.equals("null")){
			sql = Sqls.create("select\n    id,\n    lineId,\n    signUpStartTime,\n    signUpEndTime,\n    changeEndTime\nfrom\n    the_rapy_recuperation_line_union_select\nwhere unionId = @unionId\nand lineId = @lineId\n");
			sql.setParam("unionId", unionId);
			sql.setParam("lineId",lineId);
		}else{
			sql = Sqls.create("select\n    id,\n    signUpStartTime,\n    signUpEndTime,\n    changeEndTime\nfrom\n    the_rapy_recuperation_line\nwhere  id = @lineId\n");
			sql.setParam("lineId",lineId);
		}
		return fetch(sql);
	}
	@Override
	public void setLineInfo(TheRapyRecuperationLineUnionSelect unionSelect) {
		// Null fields are skipped, so a caller can send only the dates it changes. The id must be
		// set to find the row.
		dao().updateIgnoreNull(unionSelect);
	}

	@Override
	public TheRapyRecuperationLineUnionSelect findUsLineInfo(String usUnionId, String lineId) {
		// Looks up the single selection for this line and union pair. It yields null when that
		// union has not selected the line.
		return dao().fetch(TheRapyRecuperationLineUnionSelect.class,Cnd.where("lineId","=",lineId).and("unionId","=",usUnionId));
	}


}
