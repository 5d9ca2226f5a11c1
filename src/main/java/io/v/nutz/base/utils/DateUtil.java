/*
 * Date helpers of the services.
 */
package io.v.nutz.base.utils;

import java.time.Year;

public final class DateUtil {

	private DateUtil() {
	}

	/** The current year. */
	public static int getYear() {
		return Year.now().getValue();
	}
}
