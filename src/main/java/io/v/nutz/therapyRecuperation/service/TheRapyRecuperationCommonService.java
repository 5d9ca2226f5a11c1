/*
 * Declares the check that decides whether a login may sign up for a given recuperation type.
 */
package io.v.nutz.therapyRecuperation.service;

import io.v.nutz.service.ViService;
import io.v.nutz.therapyRecuperation.constant.TheRapyRecuperationType;

public interface TheRapyRecuperationCommonService extends ViService {

	/**
	 * 该用户年度休养是否能报名
	 */
	boolean canSignUp(String loginName, TheRapyRecuperationType trrt);

}
