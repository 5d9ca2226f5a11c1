/*
 * The audit service's jobs.
 */
package io.v.nutz.therapyRecuperation;

import static org.junit.Assert.assertEquals;

import io.v.nutz.modules.models.Audit;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationLineCreateMode;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationProvinceType;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationSignUpMode;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnroll;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollBed;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollCompanion;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLine;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationTravelAgency;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationAuditService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.nutz.lang.util.NutMap;

/**
 * Checks the audit service against a real database through the shared base class. It covers
 * getXlByUnion's listing of the lines a union selected, filtered by regional nature and year, and
 * findOne's assembled view of one enrollment. Each test stores its own lines, selections, agency,
 * audit, bed and companions, then compares what the service returns. Union ids such as
 * "union-audit" appear only in these tests, because the tables are shared with the other test
 * classes and keep their rows.
 */
public class AuditServiceTest extends ServiceTestBase {

	private final TheRapyRecuperationAuditService service = ioc.getByType(TheRapyRecuperationAuditService.class);

	/**
	 * Stores a school-made line with union sign-up, then overwrites the current year that the base
	 * helper sets, so the year filter has different years to tell apart.
	 */
	private TheRapyRecuperationLine line(String regionalNature, int year) {
		TheRapyRecuperationLine line = line(regionalNature, TheRapyRecuperationLineCreateMode.SCHOOL.getValue(), TheRapyRecuperationSignUpMode.UNION.getValue());
		line.setYear(year);
		dao.update(line);
		return line;
	}

	/**
	 * Sorted, so comparisons ignore the order in which the service returns rows.
	 */
	private List<String> lineIds(List<NutMap> rows) {
		return rows.stream().map(row -> row.getString("lineId")).sorted().collect(Collectors.toList());
	}

	@Test
	public void getXlByUnionListsTheSelectedLinesByNatureAndYear() {
		String in = TheRapyRecuperationProvinceType.provinceIn.getValue();
		TheRapyRecuperationLine wanted = line(in, 2030);
		TheRapyRecuperationLine otherYear = line(in, 2029);
		TheRapyRecuperationLine otherNature = line(TheRapyRecuperationProvinceType.provinceOut.getValue(), 2030);
		// Because wanted is selected twice, the first assertion's single expected row shows that
		// duplicate selections must not repeat a line.
		for (TheRapyRecuperationLine line : List.of(wanted, wanted, otherYear, otherNature)) {
			select(line.getId(), "union-audit");
		}
		// A selection by another union, which must not show in union-audit's listing.
		select(wanted.getId(), "union-other");

		assertEquals(List.of(wanted.getId()), lineIds(service.getXlByUnion("union-audit", in, "2030")));
		// Empty nature and year are expected to drop both filters: all three lines come back, and
		// wanted still comes back only once.
		assertEquals(List.of(wanted.getId(), otherYear.getId(), otherNature.getId()).stream().sorted().collect(Collectors.toList()),
				lineIds(service.getXlByUnion("union-audit", "", "")));
	}

	@Test
	public void findOneGivesTheEnrollmentWithItsLineAgencyCompanionsAuditsAndBed() {
		TheRapyRecuperationTravelAgency agency = new TheRapyRecuperationTravelAgency();
		agency.setTravelAgencyName("Audit travel");
		dao.insert(agency);
		TheRapyRecuperationLine line = line(TheRapyRecuperationProvinceType.provinceIn.getValue(), 2030);
		line.setTravelAgencyId(agency.getId());
		dao.update(line);
		Audit audit = dao.insert(new Audit());
		TheRapyRecuperationEnrollBed bed = dao.insert(new TheRapyRecuperationEnrollBed());
		TheRapyRecuperationEnroll enroll = new TheRapyRecuperationEnroll();
		enroll.setTakePartInLineId(line.getId());
		enroll.setSelfUnionId("union-1");
		enroll.setTakePartInUnionId("union-2");
		enroll.setSelfUnionAuditId(audit.getId());
		enroll.setBedInfoId(bed.getId());
		dao.insert(enroll);
		// Two companions, one with the escaped relation value and one "colleague"; with these, the
		// view is expected to report isFamily as 1.
		for (String relation : List.of("\u4eb2\u5c5e", "colleague")) {
			TheRapyRecuperationEnrollCompanion companion = new TheRapyRecuperationEnrollCompanion();
			companion.setTrreId(enroll.getId());
			companion.setRelation(relation);
			dao.insert(companion);
		}

		// findOne's result holds the assembled view under the key "viewData".
		NutMap view = (NutMap) service.findOne(enroll.getId()).get("viewData");
		// "Line" is the name the base line helper gives every line.
		assertEquals("Line", view.getString("lineName"));
		assertEquals("Audit travel", view.getString("travelAgencyName"));
		// Expected to be 1 here, where the enrollment's own union, union-1, differs from the union
		// taking part, union-2.
		assertEquals(1, view.getInt("isTransferIn"));
		assertEquals(1, view.getInt("isFamily"));
		assertEquals(2, view.getList("companionList", TheRapyRecuperationEnrollCompanion.class).size());
		assertEquals(audit.getId(), ((Audit) view.get("selfUnionAudit")).getId());
		assertEquals(bed.getId(), ((TheRapyRecuperationEnrollBed) view.get("bedInfo")).getId());
	}
}
