/*
 * Declares enrollment operations. Several paged listings each take a PageForm plus filters and
 * return a Pagination: enrollments, lines, school-free entries and a user's own sign-ups. It also
 * covers signing up, updating, validating, fetching by id and deleting a single enrollment.
 */
package io.v.nutz.therapyRecuperation.service;

import cn.wizzer.framework.page.Pagination;

import io.v.nutz.modules.models.PageForm;
import io.v.nutz.service.ViService;
import io.v.nutz.therapyRecuperation.model.TheRapyRecuperationEnroll;

import java.util.Map;

import org.nutz.dao.Cnd;

public interface TheRapyRecuperationEnrollService extends ViService<TheRapyRecuperationEnroll> {

	Pagination enrollPageData(PageForm pageForm, Integer year, String unionId, int trrt);

	Pagination linePageData(PageForm pageForm, Cnd cnd);

	Pagination schoolFreePageData(PageForm pageForm, Cnd cnd);

	void doSignUpForLine(TheRapyRecuperationEnroll trre);

	void updateSignUpLine(TheRapyRecuperationEnroll trre);

	Map<Boolean, String> validSignUpInfo(String loginName, TheRapyRecuperationEnroll trre);

	Pagination mySignUpPageData(PageForm pageForm, Cnd cnd, int trrt);

	TheRapyRecuperationEnroll findSignUpInfoById(String id);

	void deleteMyEnrollInfoById(String id);
}
