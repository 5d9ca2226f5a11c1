/*
 * The common service's job: canSignUp's yearly cap, its province-out look-back and the pass.
 */
package io.v.nutz.therapyRecuperation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationType;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationCommonService;

import org.junit.Test;

/**
 * Checks canSignUp by line type: a login with no trips passes for both types, one trip this year
 * refuses, and a trip one year back refuses a province-out line but not a province-in one.
 */
public class CommonServiceTest extends ServiceTestBase {

	private final TheRapyRecuperationCommonService service = ioc.getByType(TheRapyRecuperationCommonService.class);

	@Test
	public void underTheYearlyCountALoginMaySignUp() {
		assertTrue(service.canSignUp("common-new", TheRapyRecuperationType.provinceInLine));
		assertTrue(service.canSignUp("common-new", TheRapyRecuperationType.provinceOutLine));
	}

	@Test
	public void theYearlyCountRefuses() {
		// Each test uses its own login, because trips stored by earlier tests stay in the shared
		// tables.
		taken("common-this-year", "line-x", 0);
		assertFalse(service.canSignUp("common-this-year", TheRapyRecuperationType.provinceInLine));
	}

	@Test
	public void aLineTakenLastYearRefusesOnlyAProvinceOutLine() {
		taken("common-last-year", "line-x", 1);
		assertFalse(service.canSignUp("common-last-year", TheRapyRecuperationType.provinceOutLine));
		assertTrue(service.canSignUp("common-last-year", TheRapyRecuperationType.provinceInLine));
	}
}
