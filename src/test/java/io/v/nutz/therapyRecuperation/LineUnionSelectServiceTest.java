/*
 * The union line selection service's jobs.
 */
package io.v.nutz.therapyRecuperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationLineCreateMode;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationProvinceType;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationSignUpMode;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLineUnionSelect;
import io.v.nutz.therapyRecuperation.service.TheRapyRecuperationLineUnionSelectService;

import org.junit.Test;
import org.nutz.dao.Cnd;
import org.nutz.lang.util.NutMap;

/**
 * Checks how a union's selections of lines are stored, changed and read, with member1 of union-1
 * signed in. selectLine fills in the union and the selecting user itself; given an existing id, it
 * changes only the fields that are set. setLineInfo likewise changes only the given dates. The
 * readers are checked for the selecting union, for an unknown union and for the string "null".
 */
public class LineUnionSelectServiceTest extends ServiceTestBase {

	private final TheRapyRecuperationLineUnionSelectService service = ioc.getByType(TheRapyRecuperationLineUnionSelectService.class);

	/**
	 * A fresh province-in, school-made line with union sign-up on each call.
	 */
	private static String lineId() {
		return line(TheRapyRecuperationProvinceType.provinceIn.getValue(), TheRapyRecuperationLineCreateMode.SCHOOL.getValue(),
				TheRapyRecuperationSignUpMode.UNION.getValue()).getId();
	}

	@Test
	public void pageDataMarksTheLinesTheUserSelected() {
		String selected = lineId();
		String other = lineId();
		// No union or user is set; selectLine is expected to take both from the signed-in user.
		TheRapyRecuperationLineUnionSelect select = new TheRapyRecuperationLineUnionSelect();
		select.setLineId(selected);
		service.selectLine(select);

		assertTrue(service.getHasSelectLineIds().contains(selected));
		for (NutMap row : service.pageData(page(), Cnd.where("line.id", "in", new String[]{selected, other})).<NutMap>getList()) {
			// isSelect is expected to be true only on the selected line's row.
			assertEquals(row.getString("id").equals(selected), row.getBoolean("isSelect"));
		}
	}

	@Test
	public void selectLineInsertsThenUpdatesOnlyTheGivenFields() {
		TheRapyRecuperationLineUnionSelect select = new TheRapyRecuperationLineUnionSelect();
		select.setLineId(lineId());
		select.setSignUpStartTime(days(-3));
		service.selectLine(select);
		TheRapyRecuperationLineUnionSelect stored = dao.fetch(TheRapyRecuperationLineUnionSelect.class, select.getId());
		assertEquals("union-1", stored.getUnionId());
		assertEquals(user.getId(), stored.getSelectUserId());

		// Only the id and a new end date are set, so the stored line and start date must survive
		// the update.
		TheRapyRecuperationLineUnionSelect change = new TheRapyRecuperationLineUnionSelect();
		change.setId(select.getId());
		change.setSignUpEndTime(days(20));
		service.selectLine(change);
		stored = dao.fetch(TheRapyRecuperationLineUnionSelect.class, select.getId());
		assertEquals(select.getLineId(), stored.getLineId());
		// The start was three days back; comparing with two days back leaves room for the time
		// that passes during the test.
		assertTrue(stored.getSignUpStartTime().before(days(-2)));
		assertTrue(stored.getSignUpEndTime().after(days(19)));
	}

	@Test
	public void selectLineInfoGivesTheUnionsDatesOrTheLinesForNull() {
		String lineId = lineId();
		TheRapyRecuperationLineUnionSelect select = select(lineId, "union-dates");
		assertEquals(select.getId(), ((NutMap) service.selectLineInfo(lineId, "union-dates")).getString("id"));
		// For the string "null", the line's own row is expected instead of a union's selection.
		assertEquals(lineId, ((NutMap) service.selectLineInfo(lineId, "null")).getString("id"));
	}

	@Test
	public void setLineInfoChangesOnlyTheGivenDates() {
		TheRapyRecuperationLineUnionSelect select = select(lineId(), "union-set");
		TheRapyRecuperationLineUnionSelect change = new TheRapyRecuperationLineUnionSelect();
		change.setId(select.getId());
		change.setChangeEndTime(days(30));
		service.setLineInfo(change);
		TheRapyRecuperationLineUnionSelect stored = dao.fetch(TheRapyRecuperationLineUnionSelect.class, select.getId());
		assertTrue(stored.getChangeEndTime().after(days(29)));
		// The end date set by the select helper, ten days on, is kept.
		assertTrue(stored.getSignUpEndTime().before(days(11)));
	}

	@Test
	public void findUsLineInfoTakesTheUnionThenTheLine() {
		String lineId = lineId();
		TheRapyRecuperationLineUnionSelect select = select(lineId, "union-find");
		assertEquals(select.getId(), service.findUsLineInfo("union-find", lineId).getId());
		// A union with no selection of the line gives null.
		assertNull(service.findUsLineInfo("union-none", lineId));
	}
}
