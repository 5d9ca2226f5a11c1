/*
 * Declares travel agency management: adding, editing, deleting and opening an agency, paged
 * listing by Cnd, and listing every agency that matches a condition, which by its name is filtered
 * by year.
 */
package io.v.nutz.therapyRecuperation.service;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.ViService;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationTravelAgency;

import java.util.List;

import org.nutz.dao.Cnd;

public interface TheRapyRecuperationTravelAgencyService extends ViService<TheRapyRecuperationTravelAgency> {

	void deleteTravelAgency(String id);

	void addTravelAgency(TheRapyRecuperationTravelAgency travelAgency);

	void editTravelAgency(TheRapyRecuperationTravelAgency travelAgency);

	void openTravelAgency(String id);

	Pagination pageData(PageForm pageForm, Cnd cnd);

	List<TheRapyRecuperationTravelAgency> selectAllTravelAgencyByYear(Cnd cnd);
}
