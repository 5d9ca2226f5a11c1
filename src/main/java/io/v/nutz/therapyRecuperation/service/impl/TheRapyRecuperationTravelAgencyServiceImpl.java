/*
 * Plain create, edit, delete and paging for travel agencies through the inherited DAO helpers. The
 * disabled flag is flipped in SQL. The paged list adds the id of each agency's first attached
 * file.
 */
package io.v.nutz.therapyRecuperation.service.impl;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationTravelAgency;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationTravelAgencyService;

import java.util.List;

import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(args = {"refer:dao"})
public class TheRapyRecuperationTravelAgencyServiceImpl extends ViServiceImpl<TheRapyRecuperationTravelAgency> implements TheRapyRecuperationTravelAgencyService {

	public TheRapyRecuperationTravelAgencyServiceImpl(Dao dao) {
		super(dao);
	}

	@Override
	public void deleteTravelAgency(String travelAgencyId) {
        delete(travelAgencyId);
	}

	@Override
	public void addTravelAgency(TheRapyRecuperationTravelAgency travelAgency) {
		insert(travelAgency);
	}

	@Override
	public void editTravelAgency(TheRapyRecuperationTravelAgency travelAgency) {
		update(travelAgency);
	}

	@Override
	public void openTravelAgency(String travelAgencyId) {
		// isDisabled ^ 1 toggles 0 and 1 in one statement without reading the row first.
		update(Chain.makeSpecial("isDisabled", "isDisabled ^ 1"),Cnd.where("id","=",travelAgencyId));
	}

	@Override
	public Pagination pageData(PageForm pageForm, Cnd cnd) {
		// Every agency column is returned, plus fileId taken from the first entry of the files
		// JSON array.
		Sql sql = Sqls.create("select\n    *,\n    cast(files ->> '$[0].id' as char) as fileId\nfrom\n    the_rapy_recuperation_travel_agency $condition\n");
		sql.setCondition(cnd);
		return listPageMap(pageForm.getPageNumber(),pageForm.getPageSize(), sql);
	}

	@Override
	public List<TheRapyRecuperationTravelAgency> selectAllTravelAgencyByYear(Cnd cnd) {
		// Any year filtering comes only from the supplied cnd; this method adds no condition of
		// its own.
		return dao().query(TheRapyRecuperationTravelAgency.class,cnd);
	}


}
