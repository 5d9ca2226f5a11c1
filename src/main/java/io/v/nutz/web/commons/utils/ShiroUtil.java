/*
 * The signed-in user through Shiro's SecurityUtils: the principal, a property of it, and its roles.
 */
package io.v.nutz.web.commons.utils;

import java.util.List;

import org.apache.shiro.SecurityUtils;
import org.nutz.lang.Mirror;

public final class ShiroUtil {

	private ShiroUtil() {
	}

	public static Object getPrincipal() {
		return SecurityUtils.getSubject().getPrincipal();
	}

	/** A property of the principal by its name, or null when no one is signed in. */
	public static Object getPrincipalProperty(String property) {
		Object principal = getPrincipal();
		return principal == null ? null : Mirror.me(principal).getValue(principal, property);
	}

	public static boolean hasRole(String role) {
		return SecurityUtils.getSubject().hasRole(role);
	}

	public static boolean hasAnyRoles(List<String> roles) {
		for (boolean has : SecurityUtils.getSubject().hasRoles(roles)) {
			if (has) {
				return true;
			}
		}
		return false;
	}
}
