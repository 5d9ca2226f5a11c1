/*
 * The enrollment service's jobs, with validSignUpInfo's outcomes and enrollPageData's
 * types.
 */
package io.v.nutz.therapyRecuperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.base.utils.DateUtil;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationLineCreateMode;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationProvinceType;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationSignUpMode;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationState;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationType;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnroll;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollBed;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollChangeRecord;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollCompanion;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLine;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLineUnionSelect;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationTravelAgency;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationEnrollService;

import java.util.List;

import org.junit.Test;
import org.nutz.dao.Cnd;
import org.nutz.lang.util.NutMap;

/**
 * Checks the enrollment service against the shared database with member1 signed in. It covers
 * which lines and agencies a union may sign up for by type, and storing, checking, changing,
 * listing, fetching and deleting a sign-up. Sign-ups go through doSignUpForLine, so the stored
 * login, unit and union come from the signed-in user and not from the test. validSignUpInfo is
 * judged only by whether its map has the key true. Rows from earlier tests stay in the tables, so
 * some checks use contains, or a union or login unique to the test, instead of comparing whole
 * lists.
 */
public class EnrollServiceTest extends ServiceTestBase {

	/**
	 * The two regional natures, the school create mode and the two sign-up modes, read once from
	 * the constants so that the line helper calls stay short.
	 */
	private static final String IN = TheRapyRecuperationProvinceType.provinceIn.getValue();
	private static final String OUT = TheRapyRecuperationProvinceType.provinceOut.getValue();
	private static final int SCHOOL = TheRapyRecuperationLineCreateMode.SCHOOL.getValue();
	private static final int FREE = TheRapyRecuperationSignUpMode.FREE.getValue();
	private static final int UNION = TheRapyRecuperationSignUpMode.UNION.getValue();

	private final TheRapyRecuperationEnrollService service = ioc.getByType(TheRapyRecuperationEnrollService.class);

	private static TheRapyRecuperationEnrollCompanion companion(String userName) {
		TheRapyRecuperationEnrollCompanion companion = new TheRapyRecuperationEnrollCompanion();
		companion.setUserName(userName);
		return companion;
	}

	/** A sign-up for the line, not yet stored. */
	private static TheRapyRecuperationEnroll on(String lineId) {
		TheRapyRecuperationEnroll enroll = new TheRapyRecuperationEnroll();
		enroll.setTakePartInLineId(lineId);
		// union-1 is the signed-in user's union, and also the union whose selection the window
		// test narrows.
		enroll.setTakePartInUnionId("union-1");
		return enroll;
	}

	/** The signed-in user's sign-up for the line, with one companion and a bed. */
	private TheRapyRecuperationEnroll signUp(String lineId, String companionName) {
		TheRapyRecuperationEnroll enroll = on(lineId);
		// One companion and a fresh bed, so tests can check that both are stored with the
		// enrollment and later replaced or removed.
		enroll.setCompanionList(List.of(companion(companionName)));
		enroll.setBedInfo(new TheRapyRecuperationEnrollBed());
		// Tests then read enroll.getId() and getBedInfoId(), so the service is expected to fill
		// those ids into this same object.
		service.doSignUpForLine(enroll);
		return enroll;
	}

	/**
	 * validSignUpInfo answers with a map keyed by outcome; a sign-up passes when the key true is
	 * present.
	 */
	private boolean valid(String loginName, TheRapyRecuperationEnroll enroll) {
		return service.validSignUpInfo(loginName, enroll).containsKey(true);
	}

	private static TheRapyRecuperationEnrollChangeRecord changed(String enrollId) {
		TheRapyRecuperationEnrollChangeRecord record = new TheRapyRecuperationEnrollChangeRecord();
		record.setEnrollId(enrollId);
		// Returns the stored record; one such record is enough for validSignUpInfoChecksAChange to
		// expect a further change to be refused.
		return dao.insert(record);
	}

	@Test
	public void enrollPageDataListsWhatAUnionCanSignUpForByType() {
		String in = line(IN, SCHOOL, UNION).getId();
		String out = line(OUT, SCHOOL, UNION).getId();
		// Both lines are selected by union-enroll, while the free line below is not selected and
		// has FREE sign-up instead.
		select(in, "union-enroll");
		select(out, "union-enroll");
		String free = line(IN, SCHOOL, FREE).getId();
		TheRapyRecuperationTravelAgency agency = new TheRapyRecuperationTravelAgency();
		// The agency is found by asking for the year 2031 with the agency type, apart from the
		// lines, which carry the current year.
		agency.setYear(2031);
		dao.insert(agency);
		int year = DateUtil.getYear();

		assertEquals(List.of(in), ids(service.enrollPageData(page(), year, "union-enroll", TheRapyRecuperationType.provinceInLine.getValue())));
		assertEquals(List.of(out), ids(service.enrollPageData(page(), year, "union-enroll", TheRapyRecuperationType.provinceOutLine.getValue())));
		assertEquals(List.of(agency.getId()), ids(service.enrollPageData(page(), 2031, "union-enroll", TheRapyRecuperationType.provinceInTravelAgency.getValue())));
		// Uses contains rather than equality, because free lines stored by other tests in the same
		// year also qualify.
		List<String> schoolFree = ids(service.enrollPageData(page(), year, "union-enroll", TheRapyRecuperationType.schoolFree.getValue()));
		assertTrue(schoolFree.contains(free));
		assertFalse(schoolFree.contains(in));
		// 99 matches no type, so the page is expected to be empty with a total of 0.
		Pagination unknown = service.enrollPageData(page(), year, "union-enroll", 99);
		assertEquals(0, unknown.getTotalCount());
		assertTrue(unknown.getList().isEmpty());
	}

	@Test
	public void linePageDataAndSchoolFreePageDataFilterByTheCondition() {
		String in = line(IN, SCHOOL, UNION).getId();
		select(in, "union-lines");
		String free = line(IN, SCHOOL, FREE).getId();
		// The conditions name columns by the query's aliases: us for union selections, line for
		// lines.
		assertEquals(List.of(in), ids(service.linePageData(page(), Cnd.where("us.unionId", "=", "union-lines"))));
		assertEquals(List.of(free), ids(service.schoolFreePageData(page(), Cnd.where("line.id", "=", free))));
	}

	@Test
	public void doSignUpForLineStoresTheUserCompanionsAndBed() {
		TheRapyRecuperationEnroll out = signUp(line(OUT, SCHOOL, UNION).getId(), "Partner");
		TheRapyRecuperationEnroll stored = dao.fetchLinks(dao.fetch(TheRapyRecuperationEnroll.class, out.getId()), "companionList|bedInfo");
		// member1, Unit one and union-1 are the base class's signed-in user, its unit and its
		// union; none of them is set on the enrollment.
		assertEquals("member1", stored.getLoginName());
		assertEquals("Unit one", stored.getUnitName());
		assertEquals("union-1", stored.getSelfUnionId());
		// A province-out line puts the sign-up at the UNIT state; the province-in sign-up below
		// leaves the state null.
		assertEquals(TheRapyRecuperationState.UNIT, stored.getStateId());
		assertEquals("Partner", stored.getCompanionList().get(0).getUserName());
		assertNotNull(stored.getBedInfo());

		TheRapyRecuperationEnroll in = signUp(line(IN, SCHOOL, UNION).getId(), "Partner");
		assertNull(dao.fetch(TheRapyRecuperationEnroll.class, in.getId()).getStateId());
	}

	@Test
	public void validSignUpInfoChecksTheSignUpWindow() {
		TheRapyRecuperationLine early = line(IN, SCHOOL, FREE);
		// Sign-up opens tomorrow, so the check must refuse.
		early.setSignUpStartTime(days(1));
		dao.update(early);
		assertFalse(valid("window", on(early.getId())));

		TheRapyRecuperationLine late = line(IN, SCHOOL, FREE);
		// Sign-up closed yesterday.
		late.setSignUpEndTime(days(-1));
		dao.update(late);
		assertFalse(valid("window", on(late.getId())));

		String unionLine = line(IN, SCHOOL, UNION).getId();
		// The line itself is open, but union-1's selection opens tomorrow, and the selection's
		// window is expected to decide.
		TheRapyRecuperationLineUnionSelect select = select(unionLine, "union-1");
		select.setSignUpStartTime(days(1));
		dao.update(select);
		assertFalse(valid("window", on(unionLine)));

		// A fresh line with the helper's open window passes, which shows that the refusals above
		// come from the dates.
		assertTrue(valid("window", on(line(IN, SCHOOL, FREE).getId())));
	}

	@Test
	public void validSignUpInfoChecksTheYearlyCountAndTheProvinceOutLookBack() {
		String out = line(OUT, SCHOOL, FREE).getId();
		// Each login has one trip: this year, one year ago or three years ago; only the trip three
		// years ago is expected to allow a province-out line.
		taken("this-year", "line-x", 0);
		assertFalse(valid("this-year", on(out)));
		taken("last-year", "line-x", 1);
		assertFalse(valid("last-year", on(out)));
		taken("long-ago", "line-x", 3);
		assertTrue(valid("long-ago", on(out)));
	}

	@Test
	public void validSignUpInfoChecksAChange() {
		TheRapyRecuperationEnroll enroll = signUp(line(IN, SCHOOL, FREE).getId(), "Pal");
		// An existing sign-up passes while no change is recorded; one change record makes it fail.
		assertTrue(valid("member1", enroll));
		changed(enroll.getId());
		assertFalse(valid("member1", enroll));

		TheRapyRecuperationLine closed = line(IN, SCHOOL, FREE);
		// A change window that ended yesterday refuses a change even when no change has been
		// recorded.
		closed.setChangeEndTime(days(-1));
		dao.update(closed);
		assertFalse(valid("member1", signUp(closed.getId(), "Pal")));
	}

	@Test
	public void updateSignUpLineReplacesCompanionsAndBedAndRecordsTheChange() {
		TheRapyRecuperationLine line = line(IN, SCHOOL, FREE);
		// The line's creating union, union-2, is expected to replace the sign-up's union-1 on
		// update.
		line.setCreateUnionId("union-2");
		dao.update(line);
		TheRapyRecuperationEnroll enroll = signUp(line.getId(), "Old friend");
		// Kept so the test can check that the old bed row is deleted, not just unlinked.
		String oldBed = enroll.getBedInfoId();
		enroll.setCompanionList(List.of(companion("New friend")));
		enroll.setBedInfo(new TheRapyRecuperationEnrollBed());
		service.updateSignUpLine(enroll);

		TheRapyRecuperationEnroll stored = dao.fetchLinks(dao.fetch(TheRapyRecuperationEnroll.class, enroll.getId()), "companionList|bedInfo");
		assertEquals(1, stored.getCompanionList().size());
		assertEquals("New friend", stored.getCompanionList().get(0).getUserName());
		assertNull(dao.fetch(TheRapyRecuperationEnrollBed.class, oldBed));
		assertNotNull(stored.getBedInfo());
		assertEquals("union-2", stored.getTakePartInUnionId());
		// Exactly one change record is expected for the one update.
		assertEquals(1, dao.count(TheRapyRecuperationEnrollChangeRecord.class, Cnd.where("enrollId", "=", enroll.getId())));
	}

	@Test
	public void mySignUpPageDataListsLineOrAgencySignUpsByType() {
		// A sign-up on a union line, listed by the province-in line type, with its companions
		// joined into companionUserNames.
		String id = signUp(line(IN, SCHOOL, UNION).getId(), "Pal").getId();
		Pagination lines = service.mySignUpPageData(page(), Cnd.where("e.id", "=", id), TheRapyRecuperationType.provinceInLine.getValue());
		assertEquals("Pal", lines.<NutMap>getList().get(0).getString("companionUserNames"));
		// The same sign-up under the school-free type is expected to give nothing.
		assertEquals(0, service.mySignUpPageData(page(), Cnd.where("e.id", "=", id), TheRapyRecuperationType.schoolFree.getValue()).getTotalCount());

		TheRapyRecuperationTravelAgency agency = new TheRapyRecuperationTravelAgency();
		agency.setTravelAgencyName("Mine travel");
		dao.insert(agency);
		// An enrollment tied only to an agency, listed by the agency type with the agency's name
		// joined in.
		TheRapyRecuperationEnroll enroll = new TheRapyRecuperationEnroll();
		enroll.setTakePartInTravelAgencyId(agency.getId());
		dao.insert(enroll);
		Pagination agencies = service.mySignUpPageData(page(), Cnd.where("e.id", "=", enroll.getId()), TheRapyRecuperationType.provinceInTravelAgency.getValue());
		assertEquals("Mine travel", agencies.<NutMap>getList().get(0).getString("travelAgencyName"));
	}

	@Test
	public void findSignUpInfoByIdGivesCompanionsAndBed() {
		TheRapyRecuperationEnroll enroll = signUp(line(IN, SCHOOL, FREE).getId(), "Friend");
		TheRapyRecuperationEnroll found = service.findSignUpInfoById(enroll.getId());
		assertEquals("Friend", found.getCompanionList().get(0).getUserName());
		assertEquals(enroll.getBedInfoId(), found.getBedInfo().getId());
	}

	@Test
	public void deleteMyEnrollInfoByIdRemovesCompanionsBedAndChanges() {
		TheRapyRecuperationEnroll enroll = signUp(line(IN, SCHOOL, FREE).getId(), "Friend");
		// A change record is added so the test can see that the delete removes change records as
		// well.
		changed(enroll.getId());
		service.deleteMyEnrollInfoById(enroll.getId());
		assertNull(dao.fetch(TheRapyRecuperationEnroll.class, enroll.getId()));
		assertEquals(0, dao.count(TheRapyRecuperationEnrollCompanion.class, Cnd.where("trreId", "=", enroll.getId())));
		assertNull(dao.fetch(TheRapyRecuperationEnrollBed.class, enroll.getBedInfoId()));
		assertEquals(0, dao.count(TheRapyRecuperationEnrollChangeRecord.class, Cnd.where("enrollId", "=", enroll.getId())));
	}
}
