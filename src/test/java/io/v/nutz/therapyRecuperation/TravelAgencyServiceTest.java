/*
 * Jobs J1 to J4 of the travel agency service, taken from the Ioc.
 */
package io.v.nutz.therapyRecuperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationTravelAgency;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationTravelAgencyService;

import org.junit.Before;
import org.junit.Test;

public class TravelAgencyServiceTest extends ServiceTestBase {

	private TheRapyRecuperationTravelAgencyService service;

	@Before
	public void setUp() {
		service = ioc.getByType(TheRapyRecuperationTravelAgencyService.class);
	}

	private TheRapyRecuperationTravelAgency agency(String name, int year) {
		TheRapyRecuperationTravelAgency agency = new TheRapyRecuperationTravelAgency();
		agency.setTravelAgencyName(name);
		agency.setYear(year);
		service.addTravelAgency(agency);
		return agency;
	}

	@Test
	public void addEditAndDeleteAnAgency() {
		TheRapyRecuperationTravelAgency agency = agency("Sea trips", 2026);
		assertEquals("Sea trips", dao.fetch(TheRapyRecuperationTravelAgency.class, agency.getId()).getTravelAgencyName());

		agency.setTravelAgencyName("Mountain trips");
		service.editTravelAgency(agency);
		assertEquals("Mountain trips", dao.fetch(TheRapyRecuperationTravelAgency.class, agency.getId()).getTravelAgencyName());

		service.deleteTravelAgency(agency.getId());
		assertNull(dao.fetch(TheRapyRecuperationTravelAgency.class, agency.getId()));
	}
}
