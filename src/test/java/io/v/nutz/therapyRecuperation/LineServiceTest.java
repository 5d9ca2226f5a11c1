/*
 * The line service's jobs: addLine's role branches, the Redis-cached detail and its
 * eviction, the disabled flag, and the listings.
 */
package io.v.nutz.therapyRecuperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationLineCreateMode;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationProvinceType;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationSignUpMode;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnroll;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnrollCompanion;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLine;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLineUnionSelect;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationTravelAgency;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationLineService;

import java.util.List;

import org.junit.Test;
import org.nutz.dao.Chain;
import org.nutz.dao.Cnd;
import org.nutz.lang.util.NutMap;

/**
 * Checks the line service against the shared database with member1 signed in. It covers addLine's
 * choice of create mode from the signed-in roles, selectLineInfoById's cached answer and when that
 * answer is refreshed or removed, openClosedLine's toggle, and the joined listings. Roles are set
 * per test through the base class's shared set, which is cleared after each test. The cache test
 * reads through both the service and the Dao, because a Dao write alone is expected not to reach
 * the cached answer.
 */
public class LineServiceTest extends ServiceTestBase {

	private final TheRapyRecuperationLineService service = ioc.getByType(TheRapyRecuperationLineService.class);

	private TheRapyRecuperationTravelAgency agency() {
		TheRapyRecuperationTravelAgency agency = new TheRapyRecuperationTravelAgency();
		agency.setTravelAgencyName("Line travel");
		return dao.insert(agency);
	}

	/**
	 * Not stored yet; addLine or dao.insert stores it. It is created by union-1, the signed-in
	 * user's union.
	 */
	private TheRapyRecuperationLine newLine() {
		TheRapyRecuperationLine line = new TheRapyRecuperationLine();
		line.setLineName("New line");
		line.setRegionalNature(TheRapyRecuperationProvinceType.provinceIn.getValue());
		line.setCreateUnionId("union-1");
		return line;
	}

	/**
	 * How many union selections point at the line.
	 */
	private int selections(String lineId) {
		return dao.count(TheRapyRecuperationLineUnionSelect.class, Cnd.where("lineId", "=", lineId));
	}

	@Test
	public void addLineTakesItsCreateModeFromTheRoles() {
		// With both A06 and H04, the line is expected to be school-made and to get no selection.
		roles.add("A06");
		roles.add("H04");
		TheRapyRecuperationLine school = newLine();
		service.addLine(school);
		assertEquals(TheRapyRecuperationLineCreateMode.SCHOOL.getValue(), (int) dao.fetch(TheRapyRecuperationLine.class, school.getId()).getCreateMode());
		assertEquals(0, selections(school.getId()));

		// With H04 alone the line is union-made, and addLine also stores a selection by union-1,
		// made by the signed-in user.
		roles.remove("A06");
		TheRapyRecuperationLine union = newLine();
		service.addLine(union);
		assertEquals(TheRapyRecuperationLineCreateMode.UNION.getValue(), (int) dao.fetch(TheRapyRecuperationLine.class, union.getId()).getCreateMode());
		TheRapyRecuperationLineUnionSelect select = dao.fetch(TheRapyRecuperationLineUnionSelect.class, Cnd.where("lineId", "=", union.getId()));
		assertEquals("union-1", select.getUnionId());
		assertEquals(user.getId(), select.getSelectUserId());

		// With no roles, addLine is expected to store nothing, so the line count stays the same.
		roles.clear();
		int lines = dao.count(TheRapyRecuperationLine.class);
		service.addLine(newLine());
		assertEquals(lines, dao.count(TheRapyRecuperationLine.class));
	}

	@Test
	public void selectLineInfoByIdIsCachedUntilEditLineOrDeleteLine() {
		TheRapyRecuperationLine line = newLine();
		line.setTravelAgencyId(agency().getId());
		dao.insert(line);
		// The first call fills the cache and joins in the line's travel agency.
		assertEquals("Line travel", service.selectLineInfoById(line.getId()).getTravelAgency().getTravelAgencyName());

		// Written straight through the Dao, so the cached detail still gives the old name.
		dao.update(TheRapyRecuperationLine.class, Chain.make("lineName", "Changed behind"), Cnd.where("id", "=", line.getId()));
		assertEquals("New line", service.selectLineInfoById(line.getId()).getLineName());

		line.setLineName("Edited");
		// editLine is expected to write the line and also refresh the cached detail.
		service.editLine(line);
		assertEquals("Edited", dao.fetch(TheRapyRecuperationLine.class, line.getId()).getLineName());
		assertEquals("Edited", service.selectLineInfoById(line.getId()).getLineName());

		// A selection is added so the test can see that deleteLine removes the line's selections
		// too.
		select(line.getId(), "union-1");
		service.deleteLine(line.getId());
		assertNull(dao.fetch(TheRapyRecuperationLine.class, line.getId()));
		assertEquals(0, selections(line.getId()));
		// After deleteLine the cached detail is gone and the service gives null.
		assertNull(service.selectLineInfoById(line.getId()));
	}

	@Test
	public void openClosedLineFlipsIsDisabled() {
		TheRapyRecuperationLine line = dao.insert(newLine());
		// A new line starts with isDisabled 0; each openClosedLine call flips it, and the cached
		// detail follows.
		assertEquals(0, service.selectLineInfoById(line.getId()).getIsDisabled());
		service.openClosedLine(line.getId());
		assertEquals(1, dao.fetch(TheRapyRecuperationLine.class, line.getId()).getIsDisabled());
		assertEquals(1, service.selectLineInfoById(line.getId()).getIsDisabled());
		service.openClosedLine(line.getId());
		assertEquals(0, dao.fetch(TheRapyRecuperationLine.class, line.getId()).getIsDisabled());
	}

	@Test
	public void pageDataJoinsAgencyCreatingUnionAndOperator() {
		roles.add("H04");
		TheRapyRecuperationLine line = newLine();
		line.setTravelAgencyId(agency().getId());
		// Two files; the listing's fileId is expected to be the id of the first one.
		line.setFiles("[{\"id\": \"plan\"}, {\"id\": \"map\"}]");
		service.addLine(line);

		Pagination page = service.pageData(page(), Cnd.where("line.id", "=", line.getId()));
		assertEquals(1, page.getTotalCount());
		NutMap row = page.<NutMap>getList().get(0);
		assertEquals("Line travel", row.getString("travelAgencyName"));
		// Union one and Member one are the base class's union and user, which addLine is expected
		// to record as creator under the H04 role.
		assertEquals("Union one", row.getString("createUnionName"));
		assertEquals("Member one", row.getString("createUserName"));
		assertEquals("plan", row.getString("fileId"));
	}

	@Test
	public void selectLineUserListsTheLinesMembersWithIsFamily() {
		TheRapyRecuperationLine line = line(TheRapyRecuperationProvinceType.provinceIn.getValue(),
				TheRapyRecuperationLineCreateMode.SCHOOL.getValue(), TheRapyRecuperationSignUpMode.FREE.getValue());
		for (String loginName : List.of("alone", "with-family")) {
			TheRapyRecuperationEnroll enroll = new TheRapyRecuperationEnroll();
			enroll.setLoginName(loginName);
			enroll.setTakePartInLineId(line.getId());
			dao.insert(enroll);
			if (loginName.equals("with-family")) {
				TheRapyRecuperationEnrollCompanion companion = new TheRapyRecuperationEnrollCompanion();
				companion.setTrreId(enroll.getId());
				// Only this member gets a companion with the escaped relation value, and only this
				// member is expected to have isFamily 1.
				companion.setRelation("\u4eb2\u5c5e");
				dao.insert(companion);
			}
		}
		// A trip on another line, which must not be counted among this line's members.
		taken("elsewhere", "another-line", 0);

		Pagination page = service.selectLineUser(page(), line.getId());
		assertEquals(2, page.getTotalCount());
		for (NutMap row : page.<NutMap>getList()) {
			assertEquals(row.getString("loginName").equals("with-family") ? 1 : 0, row.getInt("isFamily"));
		}
	}
}
