/*
 * Declares how unions select lines: paged listing by Cnd, recording a selection, listing the ids
 * of lines already selected, reading or setting one union's info for a line, and fetching a
 * union's selection.
 */
package io.v.nutz.therapyRecuperation.service;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.ViService;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationLineUnionSelect;

import java.util.List;

import org.nutz.dao.Cnd;

public interface TheRapyRecuperationLineUnionSelectService extends ViService<TheRapyRecuperationLineUnionSelect> {

	Pagination pageData(PageForm pageForm, Cnd cnd);

	void selectLine(TheRapyRecuperationLineUnionSelect trrlus);

	List<String> getHasSelectLineIds();

	Object selectLineInfo(String lineId, String unionId);

	void setLineInfo(TheRapyRecuperationLineUnionSelect trrlus);

	TheRapyRecuperationLineUnionSelect findUsLineInfo(String unionId, String lineId);
}
