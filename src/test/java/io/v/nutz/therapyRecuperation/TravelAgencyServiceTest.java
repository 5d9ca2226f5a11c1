/*
 * The travel agency service's jobs.
 */
package io.v.nutz.therapyRecuperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationTravelAgency;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationTravelAgencyService;

import java.util.List;

import org.junit.Test;
import org.nutz.dao.Cnd;
import org.nutz.lang.util.NutMap;

public class TravelAgencyServiceTest extends ServiceTestBase {

	private final TheRapyRecuperationTravelAgencyService service = ioc.getByType(TheRapyRecuperationTravelAgencyService.class);

	/**
	 * Builds an agency with the given name and year and a files JSON array, saves it through the
	 * service's add, and returns that same instance, so later steps use the id it carries after
	 * the add.
	 */
	private TheRapyRecuperationTravelAgency agency(String name, int year) {
		TheRapyRecuperationTravelAgency agency = new TheRapyRecuperationTravelAgency();
		agency.setTravelAgencyName(name);
		agency.setYear(year);
		// The first array entry's id, "brochure", is the value pageDataGivesTheFirstFileId expects
		// back as fileId.
		agency.setFiles("[{\"id\": \"brochure\"}, {\"id\": \"prices\"}]");
		service.addTravelAgency(agency);
		return agency;
	}

	/**
	 * Reads the row straight from the dao, not the service, so assertions check what the database
	 * holds; null once the row is deleted.
	 */
	private TheRapyRecuperationTravelAgency stored(TheRapyRecuperationTravelAgency agency) {
		return dao.fetch(TheRapyRecuperationTravelAgency.class, agency.getId());
	}

	@Test
	public void addEditAndDeleteAnAgency() {
		TheRapyRecuperationTravelAgency agency = agency("Sea trips", 2026);
		assertEquals("Sea trips", stored(agency).getTravelAgencyName());

		agency.setTravelAgencyName("Mountain trips");
		service.editTravelAgency(agency);
		assertEquals("Mountain trips", stored(agency).getTravelAgencyName());

		service.deleteTravelAgency(agency.getId());
		assertNull(stored(agency));
	}

	@Test
	public void openTravelAgencyFlipsIsDisabled() {
		TheRapyRecuperationTravelAgency agency = agency("Lake trips", 2026);
		// The assertions expect a new agency to start at 0: the first open sets 1 and the second
		// sets 0 again.
		service.openTravelAgency(agency.getId());
		assertEquals(1, stored(agency).getIsDisabled());
		service.openTravelAgency(agency.getId());
		assertEquals(0, stored(agency).getIsDisabled());
	}

	@Test
	public void pageDataGivesTheFirstFileId() {
		TheRapyRecuperationTravelAgency agency = agency("River trips", 2026);
		// Filtering on the new id keeps the total at one row, whatever else the table holds.
		Pagination page = service.pageData(page(), Cnd.where("id", "=", agency.getId()));
		assertEquals(1, page.getTotalCount());
		assertEquals("brochure", page.<NutMap>getList().get(0).getString("fileId"));
	}

	@Test
	public void selectAllTravelAgencyByYearKeepsThatYear() {
		// The other tests use 2026, so a 1999 filter should match only this row, not the 1998 one.
		agency("Old trips", 1999);
		agency("Older trips", 1998);
		List<TheRapyRecuperationTravelAgency> agencies = service.selectAllTravelAgencyByYear(Cnd.where("year", "=", 1999));
		assertEquals(1, agencies.size());
		assertEquals("Old trips", agencies.get(0).getTravelAgencyName());
	}
}
