/*
 * Declares line management: adding, editing, deleting and opening or closing a line, paged listing
 * by Cnd, lookup by id, paged listing of a line's users, and clearing a line's cached info.
 */
package io.v.nutz.therapyRecuperation.service;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.ViService;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLine;

import org.nutz.dao.Cnd;

public interface TheRapyRecuperationLineService extends ViService<TheRapyRecuperationLine> {

	void deleteLine(String id);

	void addLine(TheRapyRecuperationLine line);

	void editLine(TheRapyRecuperationLine line);

	void openClosedLine(String id);

	Pagination pageData(PageForm pageForm, Cnd cnd);

	TheRapyRecuperationLine selectLineInfoById(String id);

	Pagination selectLineUser(PageForm pageForm, String id);

	void deleteLineInfoCache(String lineId);
}
