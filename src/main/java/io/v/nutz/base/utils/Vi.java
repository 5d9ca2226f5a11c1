/*
 * Reads of the signed-in user that the services share.
 */
package io.v.nutz.base.utils;

import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.web.commons.utils.ShiroUtil;

public final class Vi {

	private Vi() {
	}

	/** The id of the signed-in user's union. */
	public static String getUnionId() {
		return ((Sys_user) ShiroUtil.getPrincipal()).getUnion().getId();
	}
}
